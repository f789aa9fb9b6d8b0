/*
 * Lists the user's orders of type 1. On a tap it fetches that order's details and opens
 * Lesson_baomingFragment with them. onStart shows a loading dialog, which a Timer closes after
 * 2000 ms, and calls json(). json() reloads two parallel lists from fun_order: ddids holds each
 * row's "_id", and woDingdans holds the WoDingdan built from the other fields. Both are filled in
 * the same loop, so index i in each refers to the same order. MyAdapter draws rows from
 * woDingdans, and the click handler passes the same position to json_dd(), which looks the id up
 * in ddids and fetches the detail synchronously.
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

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.example.lesson.intro.Lesson_baomingFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;
import com.calnodor.WoDingdan;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Me_dingdan_payFragment extends Activity {
	
	private ListView me_order_yi_oder_list;
	
    private ImageView order_img;
	private TextView txt1,txt2,txt3,txt4,txt5;
	
	private MyAdapter adapter;
	/**
	 * Parallel to woDingdans: entry i is the "_id" of the order shown in row i.
	 */
	List<String> ddids;
	 Dialog dialog;
	List<WoDingdan> woDingdans;
	WoDingdan woDingdan;
	String url;
	private RelativeLayout no;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fragment_me_dingdan_nopay_layout);
		no =(RelativeLayout) findViewById(R.id.no);
		
		me_order_yi_oder_list = (ListView) findViewById(R.id.me_order_yi_oder_list);
		
		me_order_yi_oder_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The raw row position is used as an index into ddids.
				json_dd(position);
			}
		});
	}
	class MyAdapter extends BaseAdapter
	{

		public int getCount() {
			return woDingdans.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(R.layout.fragment_me_dingdan_item_layout, null);
			order_img = (ImageView)v.findViewById(R.id.order_img);
			txt1 = (TextView)v.findViewById(R.id.txt1);
			txt2 = (TextView)v.findViewById(R.id.txt2);
			txt3 = (TextView)v.findViewById(R.id.txt3);
			txt4 = (TextView)v.findViewById(R.id.txt4);
			txt5 = (TextView)v.findViewById(R.id.txt5);
			if (Config.getNET(getApplicationContext()) == null
					|| !Config.getNET(getApplicationContext()).equals("开启")
					|| !SplashActivity.net.equals("3G")) {
			// The same rule applies as in the other order list: the image is skipped only when the
			// setting equals "开启" and SplashActivity.net equals "3G".
			LoadImgUtils.loadImage("http://"+woDingdans.get(position).getCover_img(), order_img, Me_dingdan_payFragment.this);
			}
				txt1.setText(woDingdans.get(position).getTitle());
				txt2.setText(woDingdans.get(position).getCourse_number()+"课时");
				txt3.setText("总价:"+"￥"+woDingdans.get(position).getPrice());
				txt4.setText(woDingdans.get(position).getStatus_val());
				txt5.setText(woDingdans.get(position).getUpdate_time());
			
			return v;
		}
		
	}
	/**
	 * Fetches one order's detail by its "_id" and forwards chosen fields of the detail object as
	 * Intent extras.
	 */
	public void json_dd(int position)
	{
		String useid = Config.getUid(this);
		String key = Config.getTOKEY(this);
		// The order id comes from ddids, not from the table_id stored in WoDingdan.
		url=HomepageFragment.htp +"/Home/Iface/Userface/fun_order_info?uid="+useid+"&id="+ddids.get(position)+"&tokey="+key;
		// 日志中不输出tokey
		Log.i("Tag",url.substring(0, url.indexOf("&tokey=")));
		HttpGet get = new HttpGet(url);
		HttpClient hc = new DefaultHttpClient();
		try {
			// execute waits for the full response on the calling thread. A status other than 200
			// does nothing, with neither a toast nor navigation.
			HttpResponse hr = hc.execute(get);
			if (hr.getStatusLine().getStatusCode() == 200) {

				HttpEntity orderEntity = hr.getEntity();
				String result = EntityUtils.toString(orderEntity, "utf-8");

				// Each getString below throws JSONException if its key is missing. The catch turns
				// that into the failure toast without starting the next screen.
				JSONObject json = new JSONObject(result);

				Intent intents = new Intent(this, Lesson_baomingFragment.class);
				intents.putExtra("id", json.getString("table_id"));
				intents.putExtra("jg_title", json.getString("com_title"));
				intents.putExtra("kc_js", json.getString("course_content"));
				intents.putExtra("cover_img",json.getString("cover_img"));
				intents.putExtra("title", json.getString("title"));
				intents.putExtra("course_number",json.getString("course_number"));
				// The price extra is the detail's enroll_price, not the price shown in the list.
				intents.putExtra("price", json.getString("enroll_price"));
				intents.putExtra("order_code", json.getString("order_code"));
				startActivity(intents);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		} catch (Exception e) {
			Toast.makeText(this, "请求失败", 300).show();
			e.printStackTrace();
		} finally {
			// Runs on every path, success included, so the client created for this one call
			// releases its connections.
			hc.getConnectionManager().shutdown();
		}
	}
	public void json()
	{
		// ddids and woDingdans are reset together, so indexes stay aligned on every reload. A shown
		// list is told at once, so it drops the old rows.
		ddids = new ArrayList<String>();
				String uid =Config.getUid(getApplicationContext());
				String tokey =Config.getTOKEY(getApplicationContext());
				url =HomepageFragment.htp +"/Home/Iface/Userface/fun_order?uid="+uid+"&tokey="+tokey+"&type=1";
				
				woDingdans = new ArrayList<WoDingdan>();
				if (adapter != null) adapter.notifyDataSetChanged();
				AsyncHttpClient client = new AsyncHttpClient();
				
				// 日志中不输出tokey
				Log.i("Tag",AsyncHttpClient.getUrlWithQueryString(true, url.substring(0, url.indexOf("&tokey=")), null));
				client.get(url, new JsonHttpResponseHandler(){
					
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						
					}
					
					public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
						// An empty array still sets an adapter below, then swaps the list for the
						// "no" layout; a later reply with rows swaps them back.
						if(response.length() <= 0){
							Toast.makeText(getApplicationContext(), "搜索结果为空！", 300).show();
						}
						for(int i=0;i<response.length();i++){
							JSONObject jsong = response.optJSONObject(i);
							
							String table_id = jsong.optString("table_id");
							// A missing "_id" adds an empty string, which json_dd then sends as
							// the order id.
							String ddid = jsong.optString("_id");
							ddids.add(ddid);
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
						super.onSuccess(statusCode, headers, response);
						adapter=new MyAdapter();
						me_order_yi_oder_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						if(woDingdans.size() ==0){
							me_order_yi_oder_list.setVisibility(View.GONE);
							no.setVisibility(View.VISIBLE);
						}else{
							me_order_yi_oder_list.setVisibility(View.VISIBLE);
							no.setVisibility(View.GONE);
						}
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
		// The dialog is shown on every onStart, including returns from Lesson_baomingFragment, and
		// each of these also reloads the orders.
		dialog = new Dialog(Me_dingdan_payFragment.this,R.style.loading);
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
			// The dialog closes after 2000 ms whether or not the request has answered; the task
			// cancels the Timer so its thread ends after the one run.
			timer.schedule(task, 2000);
		json();
		super.onStart();
	}
}
