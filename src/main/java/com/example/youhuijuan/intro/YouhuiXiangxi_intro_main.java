/*
 * Reads the coupon id and type from the starting intent, binds the detail views, and then makes
 * one GET request whose answer fills them. The uid and tokey are read from Config, so the answer
 * can depend on who is logged in. A loading dialog is opened in the handler's onStart and closed
 * in onFinish. loopj calls onFinish after a success and after a failure, so the dialog closes on
 * either outcome.
 */
package com.example.youhuijuan.intro;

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
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 优惠卷详情. Opened with "youhuijuanid" and "type": "1" for a public coupon (the coupon list, the
 * collected coupons), "2" for a coupon the user holds (my coupons, by coupos_id).
 */
public class YouhuiXiangxi_intro_main extends Activity {

	TextView close;
	ImageView yhjxq_img;
	TextView yhjm, yhjxq_text1, youhl, jgm, dqsj, yhjxq_text2;

	String youhuijuanid, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_youhuixiangqing_main_layout);

		Intent intent = getIntent();
		youhuijuanid = intent.getStringExtra("youhuijuanid");
		type = intent.getStringExtra("type");

		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so that this screen closes with the zoom animations
				// instead of the default transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		yhjxq_img = (ImageView) findViewById(R.id.yhjxq_img);
		yhjm = (TextView) findViewById(R.id.yhjm);
		yhjxq_text1 = (TextView) findViewById(R.id.yhjxq_text1);
		youhl = (TextView) findViewById(R.id.youhl);
		jgm = (TextView) findViewById(R.id.jgm);
		dqsj = (TextView) findViewById(R.id.dqsj);
		yhjxq_text2 = (TextView) findViewById(R.id.yhjxq_text2);

		// Runs last because the response handler writes into the view fields bound above; if it
		// ran earlier those fields could still be null when the answer arrives.
		json();
	}

	public void json() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", youhuijuanid);
		params.put("type", type);
		params.put("uid", Config.getUid(getApplicationContext()));
		params.put("tokey", Config.getTOKEY(getApplicationContext()));
		String url = HomepageFragment.htp + "/Home/Iface/Indexface/fun_coupos_details";

		// The handler is created on the main thread, so loopj delivers these callbacks there and
		// they may touch the views directly.
		client.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// 未登录或优惠卷不存在时返回 {status:0, msg}
				if (response.has("status") && response.optInt("status") == 0) {
					Toast.makeText(getApplicationContext(), response.optString("msg"), 300).show();
				} else {
					yhjm.setText(response.optString("coupos_title"));
					yhjxq_text1.setText("￥" + response.optString("price"));
					youhl.setText(response.optString("type_val"));
					jgm.setText(response.optString("company_name"));
					dqsj.setText("截止时间:" + response.optString("end_time"));
					yhjxq_text2.setText(response.optString("content"));
					// 省流量模式且为3G时不加载图片
					if (Config.getNET(getApplicationContext()) == null || !(Config.getNET(getApplicationContext()).equals("开启")) || !(SplashActivity.net.equals("3G"))) {
						LoadImgUtils.loadImage("http://" + response.optString("image"), yhjxq_img, YouhuiXiangxi_intro_main.this);
					}
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failure shows nothing to the user; the loading dialog is still closed because
				// onFinish runs afterwards.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(YouhuiXiangxi_intro_main.this);
				super.onStart();
			}
		});
	}
}
