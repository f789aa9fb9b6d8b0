/*
 * Shows a terms text fetched from the server. onCreate binds the back button and two text views,
 * then jsonxy() requests the single item with cid 5. It puts "title" into xz_tk and "content",
 * rendered as HTML, into xz_tt.
 */
package com.example.me.intro;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 * 服务条款及使用协议
 */
public class Me_tiaokuanFragment extends Activity {

	private TextView back;
	TextView xz_tk;
	TextView xz_tt;

	String title;
	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_tiaokuan_layout);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
		xz_tk = (TextView) findViewById(R.id.xz_tk);
		xz_tt = (TextView) findViewById(R.id.xz_tt);

		// The request runs synchronously, so both texts are set before onCreate returns.
		jsonxy();
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	public void jsonxy() {
		String urlxy = HomepageFragment.htp
				+ "/Home/Iface/Commonface/fun_single?cid=" + 5;

		HttpGet get = new HttpGet(urlxy);

		HttpClient hc = new DefaultHttpClient();

		try {
			HttpResponse hr = hc.execute(get);

			// On any status other than 200, nothing is set and no message appears. A network error
			// or missing key goes to the catch instead.
			if (hr.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(hr.getEntity(), "utf-8");

				JSONObject object1 = new JSONObject(result);
				title = object1.getString("title");
				content = object1.getString("content");

				xz_tk.setText(title);
				xz_tt.setText(Html.fromHtml(content));

			}
		} catch (Exception e) {
			Toast.makeText(this, "请求失败", 300).show();
			e.printStackTrace();
		} finally {
			// A new DefaultHttpClient is made per call, and shutting down its connection manager
			// in finally releases its connections on every path.
			hc.getConnectionManager().shutdown();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// The zoom transition is applied right after finish() so that it covers the
				// closing of this screen.
				finish();
				overridePendingTransition(com.cylara.cn.R.anim.zoomin,
						com.cylara.cn.R.anim.zoomout);
				break;
			}
		}
	};
}
