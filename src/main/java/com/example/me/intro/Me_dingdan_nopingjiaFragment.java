/*
 * Shows the user's orders of type 2 in a list and opens Me_evaluationFragment for a tapped row.
 * Each onStart shows a full-screen loading dialog, which a Timer closes after 2000 ms, and then
 * calls json(). json() rebuilds the shared woDingdans list from an asynchronous GET to fun_order.
 * On a reply with rows it installs a new MyAdapter, whose getView reads woDingdans by position.
 * The item click listener indexes the same list, so row positions and list indexes must stay in
 * the same order.
 */
package com.example.me.intro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;
import com.calnodor.WoDingdan;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Me_dingdan_nopingjiaFragment extends Activity{
	
	private ListView me_order_no_pingjia_list;
	
	private ImageView order_img;
	/**
	 * Every getView call reassigns these fields, so they only point at the views of the most
	 * recently inflated row; nothing else reads them.
	 */
	private TextView txt1,txt2,txt3,txt4,txt5;
	
	private MyAdapter adapter;
	 Dialog dialog;
	/**
	 * Each json() call replaces this list, and both MyAdapter and the click listener read it. It
	 * is non-null whenever an adapter exists, because MyAdapter is only created after json() has
	 * assigned it.
	 */
	List<WoDingdan> woDingdans;
	WoDingdan woDingdan;
	String url;
	private RelativeLayout no;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fragment_me_dingdan_nopingjia_layout);
		no =(RelativeLayout) findViewById(R.id.no);
	
		me_order_no_pingjia_list = (ListView) findViewById(R.id.me_order_no_pingjia_list);
		
		// position indexes woDingdans directly; this holds because the adapter's count and rows
		// come from that same list, in the same order.
		me_order_no_pingjia_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						Me_evaluationFragment.class);
				intent.putExtra("title", woDingdans.get(position).getTitle());
				intent.putExtra("price", woDingdans.get(position).getPrice());
				intent.putExtra("course_number", woDingdans.get(position)
						.getCourse_number());
				intent.putExtra("id", woDingdans.get(position).getId());
				intent.putExtra("company_id_val",woDingdans.get(position).getCompany_id_val());
				startActivity(intent);
				// Called right after startActivity so the zoom animations apply to this
				// transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
	}
	class MyAdapter extends BaseAdapter
	{

		public int getCount() {
			return woDingdans.size();
		}

		/**
		 * Returns the position itself rather than an order; the click listener reads woDingdans
		 * instead of calling getItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so scrolling
			// rebuilds each visible row.
			View v = getLayoutInflater().inflate(R.layout.fragment_me_dingdan_item_layout, null);
			order_img = (ImageView)v.findViewById(R.id.order_img);
			txt1 = (TextView)v.findViewById(R.id.txt1);
			txt2 = (TextView)v.findViewById(R.id.txt2);
			txt3 = (TextView)v.findViewById(R.id.txt3);
			txt4 = (TextView)v.findViewById(R.id.txt4);
			txt5 = (TextView)v.findViewById(R.id.txt5);
			// The image is skipped only when the stored setting equals "开启" and SplashActivity.net
			// equals "3G". For example, a setting of "开启" with a net value of "WIFI" still loads
			// the image, and a null setting short-circuits straight to loading.
			if (Config.getNET(getApplicationContext()) == null
					|| !Config.getNET(getApplicationContext()).equals("开启")
					|| !SplashActivity.net.equals("3G")) {
			LoadImgUtils.loadImage("http://"+woDingdans.get(position).getCover_img(), order_img, Me_dingdan_nopingjiaFragment.this);
			}
			txt1.setText(woDingdans.get(position).getTitle());
			txt2.setText(woDingdans.get(position).getCourse_number()+"课时");
			txt3.setText("总价:"+"￥"+woDingdans.get(position).getPrice());
			txt4.setText(woDingdans.get(position).getStatus_val());
			txt5.setText(woDingdans.get(position).getUpdate_time());
			
			return v;
		}
		
	}
	
	public void json()
	{
				String uid =Config.getUid(getApplicationContext());
				String tokey =Config.getTOKEY(getApplicationContext());
				url = HomepageFragment.htp+"/Home/Iface/Userface/fun_order?uid="+uid+"&tokey="+tokey+"&type=2";
				// A fresh list on each call, so an earlier onStart's rows are not repeated. A shown
				// list is told at once, so it drops the old rows.
				woDingdans = new ArrayList<WoDingdan>();
				if (adapter != null) adapter.notifyDataSetChanged();
				AsyncHttpClient client = new AsyncHttpClient();
				// 日志中不输出tokey
				Log.i("Tag",AsyncHttpClient.getUrlWithQueryString(true, url.substring(0, url.indexOf("&tokey=")), null));
				// AsyncHttpClient posts these callbacks back to the thread that made the request,
				// here the main thread, which lets them touch views.
				client.get(url, new JsonHttpResponseHandler(){
					
					// A failed request leaves woDingdans as the empty list assigned above; the
					// loading dialog still closes on its timer.
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
					
					public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
						if(response.length() <= 0){
							Toast.makeText(getApplicationContext(), "搜索结果为空！", 300).show();
						}
						// optString yields an empty string for a missing key, so an order with
						// absent fields still appears, with blank text.
						for(int i=0;i<response.length();i++){
							JSONObject jsong = response.optJSONObject(i);
							
							String table_id = jsong.optString("table_id");
							String cover_img = jsong.optString("cover_img");
							String company_id_val = jsong.optString("company_id_val");
							String course_number = jsong.optString("course_number");
							String title = jsong.optString("title");
							String price = jsong.optString("price");
							String status_val = jsong.optString("status_val");
							String update_time = jsong.optString("update_time");
							woDingdan = new WoDingdan(table_id, cover_img, company_id_val, course_number, title, price, status_val, update_time);
							woDingdans.add(woDingdan);
						}
						// On the empty branch the list is hidden, the "no" layout is shown, and
						// MyDialog.dgn() is called; a later reply with rows swaps them back.
						if(woDingdans!=null&&woDingdans.size() !=0){
							// Each reply with rows sets a new adapter rather than reusing the old
							// one.
							adapter=new MyAdapter();
							me_order_no_pingjia_list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							me_order_no_pingjia_list.setVisibility(View.VISIBLE);
							no.setVisibility(View.GONE);
						}else{
							me_order_no_pingjia_list.setVisibility(View.GONE);
							no.setVisibility(View.VISIBLE);
							MyDialog.dgn();
						}
						
						super.onSuccess(statusCode, headers, response);
					}
					public void onFinish() {
						super.onFinish();
					}
					
					public void onStart() {
						super.onStart();
					}
				});
	}
	@Override
	protected void onStart() {
		// onStart runs on each return to this screen, for example back from the evaluation screen,
		// so the dialog and the reload repeat every time.
		dialog = new Dialog(Me_dingdan_nopingjiaFragment.this,R.style.loading);
			dialog.setContentView(R.layout.loadinglayout);  
			dialog.setCancelable(true);  
			dialog.show();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;

			params.format = PixelFormat.RGBA_8888;
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			
			dialog.getWindow().setAttributes(params);
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					dialog.dismiss();
					timer.cancel();
					}
			};
			// The dialog closes 2000 ms after onStart whether or not the request has answered;
			// cancel inside the task ends the Timer's thread after its single run.
			timer.schedule(task, 2000);
		json();
		super.onStart();
	}
}
