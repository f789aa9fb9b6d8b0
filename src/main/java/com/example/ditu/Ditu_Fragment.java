/*
 * Shows a map page for a course or a company inside a WebView, picking the server path from the
 * intent's "j_" extra and appending the "j_id" extra as the id query. JavaScript, file access and
 * zoom are turned on before loading. Links open in the same view, the back key walks the page
 * history, and the back label closes the screen.
 */
package com.example.ditu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;

public class Ditu_Fragment extends Activity {
	WebView webview;
	String id;
	String type;
	TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_ditu_layout);
		webview = (WebView) findViewById(R.id.webview);
        back = (TextView) findViewById(R.id.back);
		Intent intent = getIntent();
		id = intent.getStringExtra("j_id");
		type = intent.getStringExtra("j_");
		WebSettings webSetting = webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setBuiltInZoomControls(true);
		// Only "kc" and "jg" load a page; any other value leaves the WebView empty, and a missing
		// "j_" extra makes equals throw a NullPointerException. For example, type "kc" with id "7"
		// loads htp followed by ".../course_map?id=7".
		if (type.equals("kc")) {
			Log.i("Tag", HomepageFragment.htp+"/Home/Iface/Indexface/course_map?id="+id);
			webview.loadUrl(HomepageFragment.htp+"/Home/Iface/Indexface/course_map?id="+id);
		}
		else if(type.equals("jg")) {
			Log.i("Tag", HomepageFragment.htp+"/Home/Iface/Indexface/company_map?id="+id);
			webview.loadUrl(HomepageFragment.htp+ "/Home/Iface/Indexface/company_map?id="+id);
		}
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		 back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Ditu_Fragment.this.finish();		
				}
			});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history; only when there is no earlier page does
		// the key reach the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
