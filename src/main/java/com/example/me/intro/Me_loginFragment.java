/*
 * Signs a user in. A login tap strips spaces from the name and sends name and password to the
 * login endpoint. A reply with status 1 caches name, uid, token and nickname through Config and
 * closes the screen. The private userInfo preferences back the remember box: ISCHECK is written on
 * every toggle, while USER_NAME and PASSWORD are written only on a login tap with the box ticked.
 * onCreate refills the fields from them when ISCHECK is set.
 */
package com.example.me.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;

import org.apache.http.Header;
import org.json.JSONObject;

public class Me_loginFragment extends Activity {

	/**
	 * 登录注册的用户
	 */
	EditText me_eTxtUser;
	/**
	 * 登录注册的密码
	 */
	EditText me_eTxtPassword;
	/**
	 * 登录
	 */
	Button login;
	/**
	 * 返回
	 */
	private TextView back;

	/**
	 * 注册机构
	 */
	TextView instution_reg;

	Intent intent;

	String url;
	Bundle bundle;

	String nickname, password;

	CheckBox checkBox1;
	/***************************************记住密码的方法*/
	private String userNameValue, passwordValue;

	/**
	 * Opened in onCreate before any listener can use it.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_login_layout);

		intent = getIntent();

		/***************************************记住密码的方法*/

		sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);

		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(clickListener);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);

		instution_reg = (TextView) findViewById(R.id.instution_reg);
		instution_reg.setOnClickListener(clickListener);

		me_eTxtUser = (EditText) findViewById(R.id.me_eTxtUser);
		me_eTxtPassword = (EditText) findViewById(R.id.me_eTxtPassword);

		/***************************************记住密码的方法*/

		checkBox1 = (CheckBox) findViewById(R.id.cb_auto);

		// The saved name also goes to Config here, so it is cached before any new login succeeds.
		if (sp.getBoolean("ISCHECK", false)) {
			me_eTxtUser.setText(sp.getString("USER_NAME", ""));
			me_eTxtPassword.setText(sp.getString("PASSWORD", ""));
			checkBox1.setChecked(true);
			Config.cacheNAME(Me_loginFragment.this,sp.getString("USER_NAME", ""));
			boolean isAutoLogin = sp.getBoolean(
					"AUTO_ISCHECK", false);
		}

		/***************************************记住密码的状态*/
		checkBox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Unticking only clears ISCHECK; the stored name and password stay in the
						// file but are no longer filled in on the next start.
						if (checkBox1.isChecked()) {
							System.out.println("记住密码已选中");
							sp.edit().putBoolean("ISCHECK", true).commit();

						} else {
							System.out.println("记住密码没有选中");
							sp.edit().putBoolean("ISCHECK", false).commit();
						}
					}
				});

	}

	/**
	 * Reads both fields at call time, so it must run after the click handler has written the
	 * space-free name back into me_eTxtUser.
	 */
	public void json() {

		url = HomepageFragment.htp + "/Home/Iface/Userface/fun_login";
		// Sent as parameters, which the client encodes, so "&", "+" or a space stay in the value.
		RequestParams params = new RequestParams();
		params.put("username", me_eTxtUser.getText().toString());
		params.put("password", me_eTxtPassword.getText().toString());

		AsyncHttpClient client = new AsyncHttpClient();
		String url2 = client.getUrlWithQueryString(
				true,
				HomepageFragment.htp + "/Home/Iface/Userface/fun_login?"
						+ "username=" + me_eTxtUser.getText().toString(), // base url without the password
				null// http parameters AsyncHttpClient
				);
		Log.i("Tag", url2);
		client.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				// optInt yields 0 when status is absent, so such a reply takes the status 0
				// branch. Any value other than 1 or 0 does nothing visible, and the screen stays
				// open.
				int status = response.optInt("status");
				if (status == 1) {
					String uid = response.optString("uid");
					String tokey = response.optString("tokey");
					nickname = response.optString("nickname");
					String mycol = response.optString("mycol");
					String cournum = response.optString("cournum");
					String avatar = "http://" + response.optString("avatar");

					// This caches the trimmed text now in the field, not the value saved under
					// USER_NAME, which may still hold spaces.
					Config.cacheNAME(Me_loginFragment.this,me_eTxtUser.getText().toString());
					Config.cacheUID(Me_loginFragment.this, uid);
					Config.cacheTOKEY(Me_loginFragment.this, tokey);
					Config.cacheNICKNAME(Me_loginFragment.this, nickname);

					Log.i("Tag", avatar);
					// Returns to the screen that opened login; other screens, such as the course
					// list, read the cached uid and tokey from Config.
					finish();

				} else if (status == 0) {
					String info = response.optString("info");
					Toast.makeText(getApplicationContext(), info,
							300).show();
				}

				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(Me_loginFragment.this);
				super.onStart();
			}

		});
	}

	/**
	 * 监听事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.login:

				userNameValue = me_eTxtUser.getText().toString();
				passwordValue = me_eTxtPassword.getText().toString();

				// Saving happens before spaces are removed, so a remembered name keeps its spaces
				// and is stripped again on the next tap.
				if (checkBox1.isChecked()) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("USER_NAME", userNameValue);
					editor.putString("PASSWORD", passwordValue);
					editor.commit();
				}

				String yhm = me_eTxtUser.getText().toString();

				// This must happen before json(), which reads the name from the field: " ab c " is
				// sent as abc.
				String  res  = removeAllSpace(yhm);

				me_eTxtUser.setText(res);

				json();
				break;

			case R.id.back:// 后退
				finish();
				break;

			case R.id.instution_reg:// 注册
				Intent intent = new Intent(Me_loginFragment.this,
						Me_regFragment.class);
				startActivity(intent);
				// Finishing after starting registration means leaving registration does not return
				// to login.
				finish();

				break;

			}

		}
	};

	private static final char SPACE = ' ';

	/**
	 * Copies every character except the plain space ' ', so tabs and other whitespace are kept.
	 */
	public String removeAllSpace(String s) {
		String endString = "";
		StringBuilder builder = new StringBuilder(endString);
		for (int i = 0, len = s.length(); i < len; i++) {
			char c = s.charAt(i);
			if (c != SPACE) {
				builder.append(String.valueOf(c));
			}
		}
		return builder.toString();

	}

}
