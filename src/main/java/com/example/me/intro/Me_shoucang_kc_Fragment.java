/*
 * Shows the signed-in user's saved courses in a list. json() sends the same fun_collect GET
 * request as the institution screen, built from the uid, token and stored position in Config, but
 * reads the response's course array into ShoucangKecheng objects for MyAdapter. shoucangkechengs
 * is shared by the handler, the adapter and the click listener, which index it by list position to
 * open the course detail screen. The request reruns on every onStart, with a progress dialog shown
 * while it is in flight.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.example.lesson.intro.Lesson_detailsFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;
import com.calnodor.ShoucangKecheng;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_shoucang_kc_Fragment extends Activity {
	 private ListView me_order_no_pingjia_list;
		private MyAdapter adapter;
		private String url;
		 /**
		  * Null until the first successful response; each success replaces it with a new list.
		  */
		 List<ShoucangKecheng> shoucangkechengs;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.fragment_me_dingdan_nopingjia_layout);
			me_order_no_pingjia_list=(ListView) findViewById(R.id.me_order_no_pingjia_list);
		}
		
		public void json() {
			String uid = Config.getUid(getApplicationContext());
			String key=Config.getTOKEY(getApplicationContext());
	    	url=HomepageFragment.htp+ "/Home/Iface/Userface/fun_collect?uid=" + uid + "&tokey=" +key +"&lng=" + Config.getJ(getApplicationContext()) + "&lat=" + Config.getW(getApplicationContext());
			AsyncHttpClient client = new AsyncHttpClient();
			
			client.get(url, new JsonHttpResponseHandler() {

				// 连接失败时
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {

					// A failure leaves the list and adapter as they were; onFinish still runs and
					// dismisses the dialog.
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}

				// 连接成功
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					shoucangkechengs=new ArrayList<ShoucangKecheng>();
					try {
						// Each course entry needs id, cover_img, title, distance, msrp_price and
						// price. distance is read as a double, so a missing or non-numeric value
						// throws JSONException, which stops the loop and keeps the entries already
						// added.
						JSONArray course = response.getJSONArray("course");
						// The empty-result toast does not stop processing; an empty adapter is
						// still installed.
						if (course.length()<=0) {
							Toast.makeText(getApplicationContext(), "搜索结果为空！",
                                    300).show();
						}
						for (int i = 0; i < course.length(); i++) {
							JSONObject course_obj=course.getJSONObject(i);
							String id = course_obj.getString("id");
							String cover_img = course_obj.getString("cover_img");
							String title = course_obj.getString("title");
							double distance = course_obj.getDouble("distance");
							String	msrp_price = course_obj.getString("msrp_price");
							String price = course_obj.getString("price");
							
							
							 ShoucangKecheng shoucangkecheng=new ShoucangKecheng(distance, id, price, msrp_price, title, cover_img);
							 shoucangkechengs.add(shoucangkecheng);
						}
						} catch (JSONException e) {
						e.printStackTrace();
					}

					super.onSuccess(statusCode, headers, response);
					// Set even after a parse error, so a partially filled list is shown.
					adapter=new MyAdapter();
					me_order_no_pingjia_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				

				@Override
				public void onFinish() {
					// Reattached after every request; it reads shoucangkechengs at click time and
					// passes the id, the current city from Config and the numeric distance as
					// extras to Lesson_detailsFragment.
					me_order_no_pingjia_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent=new Intent(getApplicationContext(),Lesson_detailsFragment.class);
							intent.putExtra("id", shoucangkechengs.get(position).getId());//id
							intent.putExtra("cityname", Config.getCITY(getApplicationContext()));
							intent.putExtra("juli", shoucangkechengs.get(position).getDistance());
							startActivity(intent);
							overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
						}
					});
					MyDialog.dgn();
					super.onFinish();
				}

				@Override
				public void onStart() {
					MyDialog.dg(Me_shoucang_kc_Fragment.this);
					super.onStart();
				}

				
				
			});

		}
		
		@Override
		protected void onStart() {
			// Reloading here refreshes the saved courses each time the screen becomes visible.
			json();
			super.onStart();
		}
		
		
		class MyAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return shoucangkechengs.size();
			}

			@Override
			public String getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// New rows inflate and cache their views, hiding text4 once; recycled rows reuse
				// the ViewHolder from their tag.
				if (convertView==null) {
					ViewHolder vh=new ViewHolder();
					convertView=getLayoutInflater().inflate(R.layout.fragment_cainixihuan_intro_item_layout, null);
					vh.text1=(TextView) convertView.findViewById(R.id.text1);
					vh.text2=(TextView) convertView.findViewById(R.id.text2);
					vh.text3=(TextView) convertView.findViewById(R.id.text3);
					vh.images1=(ImageView) convertView.findViewById(R.id.images1);
					vh.text4=(TextView) convertView.findViewById(R.id.text4);
					vh.text4.setVisibility(View.GONE);
					convertView.setTag(vh);
				}
				ViewHolder vh=(ViewHolder) convertView.getTag();
				vh.text1.setText(shoucangkechengs.get(position).getTitle());
				// The current price and the msrp price are both prefixed with ￥, so a price of 99
				// shows as ￥99.
				vh.text2.setText("￥"+shoucangkechengs.get(position).getPrice());
				vh.text3.setText("￥"+shoucangkechengs.get(position).getMsrp_price());
				
				if (Config.getNET(getApplicationContext())==null|| !Config.getNET(getApplicationContext()).equals("开启")
				          || !SplashActivity.net.equals("3G")) {
							 
				LoadImgUtils.loadImage("http://"+shoucangkechengs.get(position).getCover_img(), vh.images1, Me_shoucang_kc_Fragment.this);
				  }
				return convertView;
			}
			
		}
			
		/**
		 * Caches the row views found once at inflation so rebinding skips findViewById.
		 */
		static class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			ImageView images1;
			TextView text4;
		}
}
