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
import com.example.sortlistview.City_nameActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 注册：填写资料
 */
public class Me_ziliaoFragment extends Activity {

	/**
	 * 昵称
	 */
	EditText ziliao_ed1;
	/**
	 * 密码
	 */
	EditText ziliao_ed2;
	/**
	 * 确认密码
	 */
	EditText ziliao_ed3;
	/**
	 * 城市
	 */
	TextView city_xz;
	/**
	 * 提交
	 */
	Button ziliao_bu;
	/**
	 * 返回
	 */
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_ziliao_layout);

		ziliao_ed1 = (EditText) findViewById(R.id.ziliao_ed1);
		ziliao_ed2 = (EditText) findViewById(R.id.ziliao_ed2);
		ziliao_ed3 = (EditText) findViewById(R.id.ziliao_ed3);
		city_xz = (TextView) findViewById(R.id.city_xz);
		city_xz.setOnClickListener(clickListener);
		ziliao_bu = (Button) findViewById(R.id.ziliao_bu);
		ziliao_bu.setOnClickListener(clickListener);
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
			case R.id.city_xz:
				Intent intent = new Intent(Me_ziliaoFragment.this, City_nameActivity.class);
				intent.putExtra("ta", "3");
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.ziliao_bu:
				json();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 1000 && data != null) {
			String result_value = data.getStringExtra("result");
			if (result_value != null) {
				city_xz.setText(result_value);
			}
		}
	}

	public void json() {
		String url = HomepageFragment.htp + "/Home/Iface/Userface/fun_register";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", Me_regFragment.mobile);
		params.put("nickname", ziliao_ed1.getText().toString());
		params.put("password", ziliao_ed2.getText().toString());
		params.put("repassword", ziliao_ed3.getText().toString());
		params.put("cityname", city_xz.getText().toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				int status = response.optInt("status");
				String msg = response.optString("msg");
				Toast.makeText(getApplicationContext(), msg, 300).show();
				if (status == 1) {
					finish();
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
				MyDialog.dg(Me_ziliaoFragment.this);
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
