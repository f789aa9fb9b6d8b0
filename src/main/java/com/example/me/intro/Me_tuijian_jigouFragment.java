/*
 * Lets the user recommend an organization by name, phone and address. onStart reads the stored uid
 * and token into fields. The submit button calls json(), which sends them with the three encoded
 * form values as a GET query and turns the numeric "status" in the reply into a message. Back
 * closes the screen and the message button opens the messages screen, both with the zoom
 * transition.
 */
package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.api.example.app.wode.Tab4_xiaoxiActivity;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.calnodor.Config;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 * 推荐机构页面
 */
public class Me_tuijian_jigouFragment extends Activity {

	private TextView back;
	Button new_xiaoxi;
	String uid;
	String key;
	Button sbmit;
	EditText jigouming;
	EditText shoujihao;
	EditText dizhi;
	String url;

	String companyName;
	String companyMobile;
	String companyAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_tuijian_jigou_layout);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
		new_xiaoxi = (Button) findViewById(R.id.new_xiaoxi);
		new_xiaoxi.setOnClickListener(clickListener);
		sbmit = (Button) findViewById(R.id.sbmit);
		sbmit.setOnClickListener(clickListener);

		jigouming = (EditText) findViewById(R.id.jigouming);
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		dizhi = (EditText) findViewById(R.id.dizhi);

	}

	@Override
	protected void onStart() {
		// Read on every start rather than in onCreate, so a uid or token stored while the screen
		// was in the background is used by the next submit.
		uid = Config.getUid(Me_tuijian_jigouFragment.this);
		key = Config.getTOKEY(Me_tuijian_jigouFragment.this);

		super.onStart();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(com.cylara.cn.R.anim.zoomin,
						com.cylara.cn.R.anim.zoomout);
				break;
			case R.id.new_xiaoxi:
				intent = new Intent(Me_tuijian_jigouFragment.this
						.getApplicationContext(), Tab4_xiaoxiActivity.class);
				startActivity(intent);
				overridePendingTransition(com.cylara.cn.R.anim.zoomin,
						com.cylara.cn.R.anim.zoomout);
				break;
			case R.id.sbmit:
				json();
				break;
			}
		}
	};

	public static String formatString(String text) {
		// Removes every U+FEFF (byte order mark) character, and null passes through as null. A
		// leading mark would make JSONObject reject the reply.
		return null == text ? null : text.replaceAll("\uFEFF", "");
	}

	public void json() {

		companyName = jigouming.getText().toString();
		companyMobile = shoujihao.getText().toString();
		companyAddress = dizhi.getText().toString();
		// Echoes the three entered values before sending. Empty fields are still sent, and the
		// server's status reports them.
		Toast.makeText(
				getApplicationContext(),
				companyName + "" + companyMobile + "" + companyAddress,
				300).show();

		// Each user-entered value goes through Uri.encode, so spaces, '&' or non-ASCII text cannot
		// split the query. uid and key are appended as they are.
		url = HomepageFragment.htp
				+ "/Home/Iface/Userface/fun_position_company?uid=" + uid
				+ "&tokey=" + key + "&company_name=" + Uri.encode(companyName)
				+ "&company_mobile=" + Uri.encode(companyMobile) + "&company_address="
				+ Uri.encode(companyAddress);
		HttpGet get = new HttpGet(url);
		HttpClient hc = new DefaultHttpClient();
		try {
			// The call blocks until the server answers, so the result toast appears only after it
			// returns.
			HttpResponse hr = hc.execute(get);

			if (hr.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(hr.getEntity(), "utf-8");
				String st = formatString(result);

				JSONObject object1 = new JSONObject(st);
				int status = object1.getInt("status");

				// Only status 1 closes the screen. Statuses -1 to -4 each show their own message,
				// and any other value shows nothing and leaves the form as it is.
				if (status == 1) {
					Toast.makeText(getApplicationContext(), "提交成功", 300).show();
					finish();
				} else if (status == -1) {
					Toast.makeText(getApplicationContext(), "机构名为空", 300).show();
				} else if (status == -2) {
					Toast.makeText(getApplicationContext(), "机构地址为空", 300).show();
				} else if (status == -3) {
					Toast.makeText(getApplicationContext(), "机构电话为空", 300).show();
				} else if (status == -4) {
					Toast.makeText(getApplicationContext(), "提交数据失败", 300).show();
				}
			}
		} catch (Exception e) {
			// Network errors, a non-JSON reply, or a reply without an integer "status" all end
			// here.
			Toast.makeText(this, "请求失败", 300).show();
			e.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}
}
