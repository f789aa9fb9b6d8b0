/*
 * Shows one event's details. onCreate reads the hdid and img extras, loads the cover image unless
 * the saving setting is on while on a mobile network, and requests fun_active_details for hdid.
 * json() fills the title, category, time and content views from the reply, or shows the reply's
 * msg when status is 0. MyDialog opens a progress dialog when the request starts and closes it
 * when the request finishes, whether it succeeded or failed.
 */
package com.example.huodong.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 活动详情. Opened from the event list with "hdid" (the event id) and "img" (its cover, without
 * scheme).
 */
public class HuodongXiangxi_intro_main extends Activity {

	TextView close;
	ImageView image1;
	TextView title, fenlei, time, content;

	/**
	 * Both are read once in onCreate; missing extras are null and go into the URLs as the text
	 * "null".
	 */
	String hdid, img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_huodongxiangqing_main_layout);

		Intent intent = getIntent();
		hdid = intent.getStringExtra("hdid");
		img = intent.getStringExtra("img");

		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so that the closing uses the zoom animations.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		image1 = (ImageView) findViewById(R.id.image1);
		title = (TextView) findViewById(R.id.title);
		fenlei = (TextView) findViewById(R.id.fenlei);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);

		// 省流量模式且为3G时不加载图片
		if (Config.getNET(getApplicationContext()) == null || !Config.getNET(getApplicationContext()).equals("开启") || !SplashActivity.net.equals("3G")) {
			LoadImgUtils.loadImage("http://" + img, image1, HuodongXiangxi_intro_main.this);
		}

		json(HomepageFragment.htp + "/Home/Iface/Indexface/fun_active_details?id=" + hdid);
	}

	public void json(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// 活动不存在时返回 {status:0, msg}
				if (response.has("status") && response.optInt("status") == 0) {
					Toast.makeText(getApplicationContext(), response.optString("msg"), 300).show();
				} else {
					// optString gives an empty string for a missing key, so an absent field blanks
					// its view instead of throwing.
					title.setText(response.optString("title"));
					fenlei.setText(response.optString("cate"));
					time.setText(response.optString("add_time"));
					content.setText(response.optString("content"));
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the progress dialog closes either
				// way.
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(HuodongXiangxi_intro_main.this);
				super.onStart();
			}
		});
	}
}
