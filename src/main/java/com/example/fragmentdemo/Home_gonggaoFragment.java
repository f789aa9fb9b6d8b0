/*
 * Shows one notice's web page. onCreate reads the id extra and turns on JavaScript. It installs a
 * client that loads every followed link in this same WebView and a chrome client that drives the
 * progress bar. It then loads the notice URL built from HomepageFragment.htp. The back key walks
 * the WebView's history before it closes the activity, while the back text view closes it at once.
 */
package com.example.fragmentdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylara.cn.R;

/**
 * 公告详情: the notice page (fun_notice) for the "id" extra, in a WebView with a progress bar.
 */
public class Home_gonggaoFragment extends Activity {
	WebView webview;
	ProgressBar pb;
	TextView back;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_home_gonggao_layout);
		webview = (WebView) findViewById(R.id.instution_details);
		pb = (ProgressBar) findViewById(R.id.pb);
		back = (TextView) findViewById(R.id.back);
		Intent intent = getIntent();
		// A missing extra gives null, which then goes into the URL as the text "null".
		id = intent.getStringExtra("id");
		WebSettings webSetting = webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		// 加载进度; the bar hides when the page is done.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// For example, progress 40 shows the bar at 40, and progress 100 hides it.
				pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.loadUrl(HomepageFragment.htp + "/Home/Iface/Indexface/fun_notice?id=" + id);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home_gonggaoFragment.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history, back steps one page back; only on the first page does the
		// key reach the activity and close it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
