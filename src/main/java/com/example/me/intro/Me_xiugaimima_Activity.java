/*
 * Changes the signed-in user's password. On each start the nickname field is filled from stored
 * settings. Pressing enter calls json(), which POSTs the uid, token and the three entered
 * passwords as form parameters and reports the server's reply. A progress dialog shows from the
 * request's start to its finish, and back simply closes the screen.
 */
package com.example.me.intro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Me_xiugaimima_Activity extends Activity {

	TextView back;
	TextView enter;
	/**
	 * Sent as oldpassword. xmm and qmm below are sent as password and repassword.
	 */
	EditText ymm;
	EditText xmm;
	EditText qmm;

	// 昵称
	EditText more_settxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_xiugaimima_activity);

		enter = (TextView) findViewById(R.id.enter);
		ymm = (EditText) findViewById(R.id.ymm);
		xmm = (EditText) findViewById(R.id.xmm);
		qmm = (EditText) findViewById(R.id.qmm);

		more_settxt = (EditText) findViewById(R.id.more_settxt);
		back = (TextView) findViewById(R.id.back);

		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				json();

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

	}

	public static String formatString(String text) {
		// Removes every U+FEFF character from the text, and null stays null.
		return null == text ? null : text.replaceAll("\uFEFF", "");
	}

	public void json() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String uid = Config.getUid(Me_xiugaimima_Activity.this);
		String tokey = Config.getTOKEY(Me_xiugaimima_Activity.this);
		String oldpassword = ymm.getText().toString();
		String password = xmm.getText().toString();
		String repassword = qmm.getText().toString();
		params.put("uid", uid);
		params.put("tokey", tokey);
		params.put("oldpassword", oldpassword);
		params.put("password", password);
		// The fields are sent exactly as entered, empty or not. The reply's status and msg report
		// the outcome.
		params.put("repassword", repassword);

		String url = HomepageFragment.htp
				+ "/Home/Iface/Userface/fun_editpassword";
		// Built with null params, so the logged URL is the bare endpoint and none of the passwords
		// reach the log.
		String fullUrl = AsyncHttpClient
				.getUrlWithQueryString(true, url, null);
		Log.i("Tag", fullUrl);
		client.post(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getString throws if "status" or "msg" is missing. That skips any later toast
					// and only prints the trace.
					String status = response.getString("status");
					Log.i("Tag", status + "`````````");
					// On status "1" the screen finishes, but the msg toast below still follows, so
					// a success shows two messages.
					if (status.equals("1")) {
						Toast.makeText(getApplicationContext(), "修改成功", 300)
								.show();
						finish();
					}
					String msg = response.getString("msg");
					Toast.makeText(getApplicationContext(), msg + "", 300)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Handles failures whose body arrives as text. The JSON-bodied failure overloads
				// keep the handler's default behaviour.
				Toast.makeText(getApplicationContext(), "没有数据", 300).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog opened in onStart below, whatever the outcome.
				MyDialog.dgn();
			}

			@Override
			public void onStart() {
				super.onStart();
				MyDialog.dg(Me_xiugaimima_Activity.this);
			}
		});
	}

	@Override
	protected void onStart() {
		// Refreshed on every start, so a nickname changed elsewhere shows when the user returns.
		more_settxt
				.setText(Config.getNICKNAME(Me_xiugaimima_Activity.this
						.getApplicationContext()));
		super.onStart();
	}
}
