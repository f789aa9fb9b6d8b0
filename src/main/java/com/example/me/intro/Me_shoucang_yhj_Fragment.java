/*
 * Shows the signed-in user's collected coupons as a list. Each time the activity starts, json()
 * requests the collection for the stored uid and token, rebuilds shoucangyouhuijuans from the
 * "coupos" array and attaches a fresh MyAdapter over it. MyAdapter reads that shared list by
 * position. When the request finishes, a click listener opens the detail screen for the clicked
 * row, and a progress dialog stays up from the request's start to its finish.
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
import com.calnodor.ShoucangYouhuijuan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 收藏的优惠券
 */
public class Me_shoucang_yhj_Fragment extends Activity {

	ListView youhui_list;
	Button new_xiaoxi;

	TextView btn1;
	TextView btn2;
	TextView btn3;
	TextView btn4;
	TextView btn5;

	private MyAdapter adapter;
	/**
	 * Replaced by a new list on every successful response. The adapter and the click listener both
	 * index into whichever list is current, so list positions line up with rows.
	 */
	List<ShoucangYouhuijuan> shoucangyouhuijuans;
	String url;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_youhuijuan_layout);

		// Only the list view is bound here. The data load happens in onStart, so it runs again
		// whenever the screen returns to the foreground.
		youhui_list = (ListView) findViewById(R.id.youhui_list);

	}

	// 获取收藏的优惠券列表
	public void json() {

		String uid = Config.getUid(Me_shoucang_yhj_Fragment.this
				.getApplicationContext());
		String key = Config.getTOKEY(Me_shoucang_yhj_Fragment.this
				.getApplicationContext());

		url = HomepageFragment.htp + "/Home/Iface/Userface/fun_collect?uid="
				+ uid + "&tokey=" + key;

		AsyncHttpClient client = new AsyncHttpClient();
		// No params are passed, so the logged URL is the bare endpoint, and the uid and token do
		// not appear in the log.
		Log.i("Tag", AsyncHttpClient.getUrlWithQueryString(true,
				HomepageFragment.htp + "/Home/Iface/Userface/fun_collect", null));

		client.get(url, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {

				// A new list is made before parsing, so an empty or malformed array leaves an
				// empty or partly filled list rather than the previous one.
				shoucangyouhuijuans = new ArrayList<ShoucangYouhuijuan>();

				JSONArray coupos = null;
				try {
					// getJSONArray throws if "coupos" is absent or not an array. That lands in the
					// catch below, and the adapter is still attached afterwards.
					coupos = response.getJSONArray("coupos");
					if (coupos.length() <= 0) {
						Toast.makeText(
								Me_shoucang_yhj_Fragment.this
										.getApplicationContext(), "搜索结果为空！",
								300).show();
					}
					for (int i = 0; i < coupos.length(); i++) {
						JSONObject coupos_obj = coupos.getJSONObject(i);

						// optString does not throw for a missing key, so a coupon with missing
						// fields still produces a row.
						String id = coupos_obj.optString("id");
						String image = coupos_obj.optString("image");
						String coupos_title = coupos_obj
								.optString("coupos_title");
						String type_val = coupos_obj.optString("type_val");
						String price = coupos_obj.optString("price");
						Log.i("Tag", price);

						// The constructor takes price before type_val, the reverse of the order in
						// which they are read above.
						ShoucangYouhuijuan shoucangyouhuijuan = new ShoucangYouhuijuan(
								id, image, coupos_title, price, type_val);

						shoucangyouhuijuans.add(shoucangyouhuijuan);
					}
				} catch (JSONException e) {
					Toast.makeText(Me_shoucang_yhj_Fragment.this.getApplicationContext(), "请求失败", 300).show();
					e.printStackTrace();
				}

				// This runs whether or not parsing threw, so the list shows whatever entries were
				// parsed before any error.
				super.onSuccess(statusCode, headers, response);
				adapter = new MyAdapter();
				youhui_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				// Set in onFinish, which follows success and failure alike. arg2 is the clicked
				// row position and is used directly as an index into shoucangyouhuijuans.
				youhui_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(
								Me_shoucang_yhj_Fragment.this
										.getApplicationContext(),
								YouhuiXiangxi_intro_main.class);
						intent.putExtra("youhuijuanid",
								shoucangyouhuijuans.get(arg2).getId());
						intent.putExtra("type", "1");
						startActivity(intent);
						overridePendingTransition(
								com.cylara.cn.R.anim.zoomin,
								com.cylara.cn.R.anim.zoomout);
					}
				});
				// Closes the dialog opened in onStart below once the request has ended, whatever
				// the outcome.
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(Me_shoucang_yhj_Fragment.this);
				super.onStart();
			}
		});
	}

	@Override
	protected void onStart() {

		// Called before super.onStart, so the list reloads on every start, including on return
		// from the detail screen.
		json();

		super.onStart();
	}

	/*
	 * 收藏列表适配器
	 */

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shoucangyouhuijuans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the coupon. Code that needs the coupon reads
			// shoucangyouhuijuans directly, as the click listener does.
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Inflation and view lookups happen once per new row. The holder stored as the tag
			// spares the findViewById calls when convertView is recycled.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.fragment_me_youhuijuan_item, null);
				vh.tv1 = (TextView) convertView.findViewById(R.id.te1);
				vh.tv2 = (TextView) convertView.findViewById(R.id.te2);
				vh.tv3 = (TextView) convertView.findViewById(R.id.te3);

				vh.image1 = (ImageView) convertView.findViewById(R.id.image1);

				convertView.setTag(vh);
			}
			vh = (ViewHolder) convertView.getTag();
			vh.tv1.setText(shoucangyouhuijuans.get(position).getCoupos_title());
			vh.tv2.setText("￥" + shoucangyouhuijuans.get(position).getPrice());
			vh.tv3.setText(shoucangyouhuijuans.get(position).getType_val());
			if (Config.getNET(Me_shoucang_yhj_Fragment.this
					.getApplicationContext()) == null
					|| !Config.getNET(
							Me_shoucang_yhj_Fragment.this
									.getApplicationContext()).equals("开启")
					|| !SplashActivity.net.equals("3G")) {
				LoadImgUtils.loadImage(
						"http://" + shoucangyouhuijuans.get(position).getImg(),
						vh.image1, Me_shoucang_yhj_Fragment.this);
			}

			return convertView;
		}

	}

	static class ViewHolder {
		TextView tv1, tv2, tv3;
		ImageView image1;
	}

}
