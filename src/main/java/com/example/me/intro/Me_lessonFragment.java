/*
 * Shows the signed-in user's courses as a list. Each time the screen starts, it fetches them from
 * the server with the cached uid and token and turns each JSON entry into a MyKecheng in the
 * shared mykechengs list. It then binds a new adapter that draws rows from that list by position.
 * The click listener, attached once the request ends, opens Lesson_detailsFragment with the id at
 * the tapped position.
 */
package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.example.app.wode.Tab4_xiaoxiActivity;
import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.example.lesson.intro.Lesson_detailsFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;
import com.calnodor.MyKecheng;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_lessonFragment extends Activity {

	/**
	 * 我的课程列表
	 */
	private ListView me_lesson_list;
	/**
	 * 课程缩略图
	 */
	private ImageView me_lesson_img;
	/**
	 * Like me_lesson_img, these fields are reassigned by every getView call, so after layout they
	 * hold the views of the last row inflated.
	 */
	private TextView textView11;
	private TextView textView22;
	private TextView textView33;

	String uid, key, url;

	/**
	 * 消息
	 */
	Button new_xiaoxi;

	/**
	 * 后退
	 */
	private TextView back;

	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_lesson_layout);

		me_lesson_list = (ListView) findViewById(R.id.me_lesson_list);

		new_xiaoxi = (Button) findViewById(R.id.new_xiaoxi);
		new_xiaoxi.setOnClickListener(clickListener);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);

	}

	/**
	 * Null until the first successful reply; its order is the displayed order, because both the
	 * adapter and the item click listener index it by row position.
	 */
	List<MyKecheng> mykechengs;

	public void json() {

		// uid and token are read from Config on each call, so a login made on another screen is
		// used by the next fetch.
		uid = Config.getUid(Me_lessonFragment.this);
		key = Config.getTOKEY(Me_lessonFragment.this);

		// The values are joined into the query string as they are: uid 7 with token abc gives a
		// path ending in app_mycourse?uid=7&tokey=abc.
		url = HomepageFragment.htp
				+ "/Home/Iface/Userface/app_mycourse?uid=" + uid + "&"
				+ "tokey=" + key;

		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("Tag",
				client.getUrlWithQueryString(
						true,
						HomepageFragment.htp
								+ "/Home/Iface/Userface/app_mycourse?uid=" + uid, // base url without the token
						null// http parameters AsyncHttpClient
						));
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A fresh list is made only when the reply is here, right before the new adapter is
				// bound, so the list shown until then keeps its rows.
				mykechengs = new ArrayList<MyKecheng>();
				try {
					// getString throws when a field is missing, and the catch is outside the loop,
					// so one bad entry ends parsing. If the third of five entries lacks price, two
					// rows show, and the adapter is still bound below.
					JSONArray lists = response.getJSONArray("lists");
					for (int i = 0; i < lists.length(); i++) {
						JSONObject mykec = lists.getJSONObject(i);
						String id = mykec.getString("id");
						String cover_img = mykec.getString("cover_img");
						String title = mykec.getString("title");
						String price = mykec.getString("price");
						String course_number = mykec.getString("course_number");
						String company_id_val = mykec
								.getString("company_id_val");

						MyKecheng myKecheng = new MyKecheng(id, price,
								course_number, cover_img, title,
								company_id_val);
						mykechengs.add(myKecheng);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);

				adapter = new MyAdapter();
				me_lesson_list.setAdapter(adapter);

			}

			@Override
			public void onFinish() {
				// onFinish runs after success and failure alike. The listener reads mykechengs at
				// tap time, and positions match list indexes because getItem and getItemId echo
				// the position.
				me_lesson_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent = new Intent(
										getApplicationContext(),
										Lesson_detailsFragment.class);
								intent.putExtra("id", mykechengs
										.get(position).getId());
								startActivity(intent);
								overridePendingTransition(
										R.anim.zoomin,
										R.anim.zoomout);
							}
						});
				// Pairs with the MyDialog.dg call made when the request starts, whatever the
				// outcome.
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(Me_lessonFragment.this);
				super.onStart();
			}

		});

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mykechengs.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {

			view = getLayoutInflater().inflate(R.layout.fragment_me_lesson_item_layout, null);

			me_lesson_img = (ImageView) view.findViewById(R.id.me_lesson_img);
			textView11 = (TextView) view.findViewById(R.id.textView1);
			textView22 = (TextView) view.findViewById(R.id.textView2);
			textView33 = (TextView) view.findViewById(R.id.textView3);
			// The cover loads unless the stored network setting equals 开启 and SplashActivity.net
			// equals 3G; with the setting unset, it always loads.
			if (Config.getNET(getApplicationContext()) == null
					|| !Config.getNET(getApplicationContext()).equals("开启")
					|| !SplashActivity.net.equals("3G")) {
				LoadImgUtils.loadImage("http://" + mykechengs.get(i).getCover_img(), me_lesson_img, Me_lessonFragment.this);
			}

			textView11.setText(mykechengs.get(i).getTitle());
			textView22.setText(mykechengs.get(i).getCompany_id_val());
			// Price 199 with course_number 12 shows ¥199/12课时.
			textView33.setText("¥" + mykechengs.get(i).getPrice() + "/"
					+ mykechengs.get(i).getCourse_number() + "课时");

			return view;
		}
	}

	/**
	 * 监听事件
	 */

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.back://返回
					finish();
					break;
				case R.id.new_xiaoxi:
					Intent intent2 = new Intent(Me_lessonFragment.this,Tab4_xiaoxiActivity.class);
					startActivity(intent2);
					break;
			}

		}
	};

	@Override
	protected void onStart() {

		// Fetching here rather than in onCreate reloads the courses whenever the screen returns,
		// for example from course details or messages.
		json();


		super.onStart();
	}

}
