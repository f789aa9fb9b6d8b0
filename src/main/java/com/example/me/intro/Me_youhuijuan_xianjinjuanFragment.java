/*
 * Activity listing the user's coupons fetched with the extra query parameter type=183; tapping a
 * row opens the coupon detail screen. Unlike the two sibling screens, json is started once from
 * onCreate, and onStart only delegates to the superclass. json builds the URL from the stored uid
 * and tokey, and its success handler rebuilds woYouhuijuans and attaches a new MyAdapter that
 * reads the list. The handler's onFinish installs the click listener, which reads the same list by
 * position.
 */
package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.example.youhuijuan.intro.YouhuiXiangxi_intro_main;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;
import com.calnodor.WoYouhuijuan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Me_youhuijuan_xianjinjuanFragment extends Activity {
	ListView youhui_list;

	WoYouhuijuan woYouhuijuan;
	List<WoYouhuijuan> woYouhuijuans;
	private MyAdapter adapter;

	String url;
	// 消息按钮
	Button new_xiaoxi;

	TextView btn1;
	TextView btn2;
	TextView btn3;
	TextView btn4;
	TextView btn5;
	/**
	 * Looked up by id in onCreate alongside the list view.
	 */
	private RelativeLayout no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		no= (RelativeLayout) findViewById(R.id.no);
		setContentView(R.layout.fragment_me_youhuijuan_layout);
		youhui_list = (ListView) findViewById(R.id.youhui_list);
		// The request starts once per creation; until it returns no adapter is attached, so the
		// list shows no rows.
		json();
	}

	public void json() {

		String uid = Config.getUid(getApplicationContext());
		String tokey = Config.getTOKEY(getApplicationContext());
		// The fixed type=183 parameter distinguishes this screen's query from the others.
		url = HomepageFragment.htp
				+ "/Home/Iface/Userface/fun_mycoupos?uid=" + uid + "&tokey="
				+ tokey+"&type=183";

		AsyncHttpClient client = new AsyncHttpClient();
		// Callbacks run in order: onStart, then onSuccess or onFailure, then onFinish.
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				// An empty array shows a toast, then still builds an empty list and attaches a
				// zero-row adapter.
				if (response.length() <= 0) {
					Toast.makeText(getApplicationContext(), "搜索结果为空！", 300)
							.show();
				}
				// Each response replaces the list instead of extending it.
				woYouhuijuans = new ArrayList<WoYouhuijuan>();
				for (int i = 0; i < response.length(); i++) {
					JSONObject obj = response.optJSONObject(i);

					String coupos_id = obj.optString("coupos_id");

					String coupos_title = obj.optString("coupos_title");
					String image = obj.optString("image");
					String price = obj.optString("price");
					String type_val = obj.optString("type_val");
					String end_time = obj.optString("end_time");

					woYouhuijuan = new WoYouhuijuan(coupos_id, image,
							coupos_title, price, type_val, end_time);

					woYouhuijuans.add(woYouhuijuan);

				}
				// Building the adapter after the loop ensures getCount sees the finished list.
				super.onSuccess(statusCode, headers, response);
				adapter = new MyAdapter();
				youhui_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}

			// Runs after success or failure; the listener reads woYouhuijuans at click time by row
			// position.
			public void onFinish() {
				youhui_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent in = new Intent(getApplicationContext(),
										YouhuiXiangxi_intro_main.class);
								// Passes the tapped coupon's id as youhuijuanid and type "2" to
								// the detail screen.
								in.putExtra("youhuijuanid",
										woYouhuijuans.get(position).getCoupos_id());
								in.putExtra("type", "2");
								startActivity(in);
								overridePendingTransition(R.anim.zoomin,
										R.anim.zoomout);
							}

						});
				// Paired with MyDialog.dg from onStart and reached whatever the request's outcome.
				MyDialog.dgn();
				
				super.onFinish();
			};

			@Override
			public void onStart() {
				MyDialog.dg(Me_youhuijuan_xianjinjuanFragment.this);
				super.onStart();
			}

		});

	}

	/**
	 * No reload here, so the coupons are fetched only when the activity is created, not on each
	 * return to it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Rows mirror woYouhuijuans; getItem and getItemId both hand back the position rather than a
	 * coupon.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return woYouhuijuans.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A new row inflates the item layout and tags itself with a ViewHolder; a recycled row
			// reuses the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.fragment_me_youhuijuan_item, null);

				vh.tv1 = (TextView) convertView.findViewById(R.id.te1);
				vh.tv2 = (TextView) convertView.findViewById(R.id.te2);
				vh.tv3 = (TextView) convertView.findViewById(R.id.te3);

				vh.image1 = (ImageView) convertView.findViewById(R.id.image1);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv1.setText(woYouhuijuans.get(position).getCoupos_title());

			// Example: price "50" and type_val "cash" render as "￥50  cash".
			vh.tv2.setText("￥" + woYouhuijuans.get(position).getPrice() + "  "
					+ woYouhuijuans.get(position).getType_val());
			vh.tv3.setText("截止时间:" + woYouhuijuans.get(position).getEnd_time());

			/**
			 * 图片处理
			 */
			if (Config.getNET(getApplicationContext()) == null) {
				LoadImgUtils.loadImage(
						"http://" + woYouhuijuans.get(position).getImage(),
						vh.image1, Me_youhuijuan_xianjinjuanFragment.this);
			} else if (Config.getNET(getApplicationContext()).equals("开启")
					&& SplashActivity.net.equals("3G")) {

			} else {
				// Loads the image in every case except the setting 开启 on a 3G network, where
				// nothing is loaded.
				LoadImgUtils.loadImage(
						"http://" + woYouhuijuans.get(position).getImage(),
						vh.image1, Me_youhuijuan_xianjinjuanFragment.this);
			}

			return convertView;
		}
	}

	/**
	 * Keeps one row's views so rebinding skips the view lookups.
	 */
	static class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		ImageView image1;
	}

}
