package com.example.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 意见反馈页面
 */
public class More_yijianfankui_Fragment extends Activity {

	private TextView back;
	EditText fankuixingming, fankuihaoma, fankuidiqu, fankuineirong;
	Button tijiaofankui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_more_yijianfankui_layout);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
		fankuixingming = (EditText) findViewById(R.id.fankuixingming);
		fankuihaoma = (EditText) findViewById(R.id.fankuihaoma);
		fankuidiqu = (EditText) findViewById(R.id.fankuidiqu);
		fankuineirong = (EditText) findViewById(R.id.fankuineirong);
		tijiaofankui = (Button) findViewById(R.id.tijiaofankui);
		tijiaofankui.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.tijiaofankui:
				json();
				break;
			}
		}
	};

	/**
	 * Posts the feedback with the stored login. Status 1 shows the server's message and closes the
	 * page; any other status only shows the message.
	 */
	void json() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", Config.getUid(getApplicationContext()));
		params.put("tokey", Config.getTOKEY(getApplicationContext()));
		params.put("name", fankuixingming.getText().toString());
		params.put("mobile", fankuihaoma.getText().toString());
		params.put("area", fankuidiqu.getText().toString());
		params.put("content", fankuineirong.getText().toString());
		String url = HomepageFragment.htp + "/Home/Iface/Userface/fun_feedback";
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Toast.makeText(getApplicationContext(), response.optString("msg"), 300).show();
				if (response.optInt("status") == 1) {
					finish();
				}
			}
		});
	}
}
