package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 注册：输入手机号获取验证码
 */
public class Me_regFragment extends Activity {

	/**
	 * 服务器发来的验证码，Me_yzmFragment 用它比对
	 */
	public static String yzm;
	/**
	 * 获取验证码的手机号，Me_ziliaoFragment 用它注册
	 */
	public static String mobile;

	/**
	 * 手机号
	 */
	EditText reg_ed;
	/**
	 * 获取验证码
	 */
	Button bbu;
	/**
	 * 返回
	 */
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_reg_layout);

		reg_ed = (EditText) findViewById(R.id.reg_ed);
		bbu = (Button) findViewById(R.id.bbu);
		bbu.setOnClickListener(clickListener);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.bbu:
				json();
				break;
			default:
				break;
			}
		}
	};

	public void json() {
		final String phone = reg_ed.getText().toString().trim();
		String url = HomepageFragment.htp + "/Home/Iface/Userface/fun_sendcode";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		client.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				int status = response.optInt("status");
				if (status == 1) {
					yzm = response.optString("code");
					mobile = phone;
					Toast.makeText(getApplicationContext(), "验证码已发送", 300).show();
					Intent intent = new Intent(Me_regFragment.this, Me_yzmFragment.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), 300).show();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "请求失败", 300).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onStart() {
				MyDialog.dg(Me_regFragment.this);
				super.onStart();
			}

			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}
		});
	}
}
