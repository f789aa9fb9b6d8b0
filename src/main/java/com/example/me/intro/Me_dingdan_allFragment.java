/*
 * Lists the user's orders. onStart calls json(), which fetches the order array asynchronously
 * using the uid and tokey from Config, rebuilds woDingdans together with the parallel ddids list,
 * and sets a fresh adapter. Tapping an order whose status is "未付款" (unpaid) calls json_dd, which
 * synchronously fetches that order's details by its _id and opens Lesson_baomingFragment. Orders
 * with any other status open Me_evaluationFragment with the fields of that row.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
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

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Me_dingdan_allFragment extends Activity {
	String url;
	public ListView me_order_list;
	private ImageView order_img;
	private TextView txt1,txt2,txt3,txt4,txt5;
	List<WoDingdan> woDingdans;
	WoDingdan woDingdan;
	/**
	 * ddids holds each order's _id at the same index as its WoDingdan, because both lists are
	 * appended to in the same loop iteration.
	 */
	List<String> ddids;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_dingdan_quanbu_layout);
		
		me_order_list=(ListView) findViewById(R.id.me_order_list);
		
		me_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The status must match the exact text "未付款". Any other value, including an empty
				// one, goes to the evaluation screen.
				if (woDingdans.get(position).getStatus_val().equals("未付款")) {
					json_dd(position);
				}else {
					Intent intent=new Intent(getApplicationContext(),Me_evaluationFragment.class);
					intent.putExtra("title", woDingdans.get(position).getTitle());
					intent.putExtra("price", woDingdans.get(position).getPrice());
					intent.putExtra("course_number", woDingdans.get(position).getCourse_number());
					intent.putExtra("id", woDingdans.get(position).getId());
					intent.putExtra("company_id_val", woDingdans.get(position).getCompany_id_val());
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}

				
			}
		});


	}
	/**未付款订单详情*/
public void json_dd(int position){
	String useid=Config.getUid(this);
	 String key=Config.getTOKEY(this);
	 // The position indexes ddids, so the request uses the _id of the tapped order. The logged
	 // line leaves out the tokey parameter.
	 url=HomepageFragment.htp+"/Home/Iface/Userface/fun_order_info?uid="+useid+"&id="+ddids.get(position)+"&tokey="+key;
	 Log.i("Tag", HomepageFragment.htp+"/Home/Iface/Userface/fun_order_info?uid="+useid+"&id="+ddids.get(position));
	 HttpGet get = new HttpGet(url);
     HttpClient hc = new DefaultHttpClient();
     try {
         HttpResponse hr = hc.execute(get);
         // A response other than 200 does nothing: it shows no toast and opens no screen.
         if (hr.getStatusLine().getStatusCode() == 200) {

             String result = EntityUtils.toString(hr.getEntity(),"utf-8");
            JSONObject object1=new JSONObject(result);
             Intent intents=new Intent(Me_dingdan_allFragment.this,Lesson_baomingFragment.class);
             // getString throws if a key is missing, which lands in the catch and shows the
             // failure toast. All eight keys must therefore be present before the next screen
             // opens.
             intents.putExtra("id", object1.getString("table_id"));
             intents.putExtra("jg_title", object1.getString("com_title"));
             intents.putExtra("kc_js", object1.getString("course_content"));
             intents.putExtra("cover_img", object1.getString("cover_img"));
             intents.putExtra("title", object1.getString("title"));
             intents.putExtra("course_number", object1.getString("course_number"));
             
             // The "price" extra is taken from enroll_price, not from the price shown in the list
             // row.
             intents.putExtra("price", object1.getString("enroll_price"));
             intents.putExtra("order_code", object1.getString("order_code"));
             startActivity(intents);
             overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
         }

     } catch (final Exception e) {
         Toast.makeText(Me_dingdan_allFragment.this, "请求失败", 300).show();
         e.printStackTrace();
     } finally {
         hc.getConnectionManager().shutdown();
     }
}	
	/**
	 * Both lists are replaced before the request, so each reload starts from empty instead of
	 * appending to the previous results. A shown list is told at once, so it drops the old rows.
	 */
	public void json() {
		ddids=new ArrayList<String>();
		String uid=Config.getUid(getApplicationContext());
		String key=Config.getTOKEY(getApplicationContext());
		 url=HomepageFragment.htp+"/Home/Iface/Userface/fun_order?uid="+uid+"&tokey="+key;
		    woDingdans=new ArrayList<WoDingdan>();
		    if (adapter!=null) adapter.notifyDataSetChanged();
	        AsyncHttpClient client = new AsyncHttpClient();
	        Log.i("Tag", HomepageFragment.htp+"/Home/Iface/Userface/fun_order?uid="+uid);
	        client.get(url,new JsonHttpResponseHandler() {

				// The dialog is shown when the request starts and dismissed in onFinish, so it
				// closes after both success and failure.
				public void onStart() {
					MyDialog.dg(Me_dingdan_allFragment.this);
					super.onStart();
				}

				public void onFinish() {
					MyDialog.dgn();
					super.onFinish();
				}
	        	@Override
	        	public void onFailure(int statusCode, Header[] headers,
	        			String responseString, Throwable throwable) {
	        		 MyDialog.dgn();
	        		super.onFailure(statusCode, headers, responseString, throwable);
	        	}
	        	@Override
	        	public void onSuccess(int statusCode, Header[] headers,
	        			JSONArray response) {
	            	 // An empty array shows a toast but still falls through, so an empty adapter
	            	 // replaces the old one.
	            	 if (response.length()<=0) {
	 					Toast.makeText(getApplicationContext(), "搜索结果为空！", 300).show();
	 				}
					for (int i = 0; i <response.length(); i++) {
						JSONObject  object = response.optJSONObject(i);
						// optString returns "" for a missing key, so an incomplete order still
						// becomes a row instead of aborting the loop.
						String table_id=object.optString("table_id");
						String ddid=object.optString("_id");
						ddids.add(ddid);
						String cover_img=object.optString("cover_img");
						String company_id_val=object.optString("company_id_val");
						String course_number=object.optString("course_number");
						String title=object.optString("title");
						String price=object.optString("price");
						String status_val=object.optString("status_val");
						String update_time=object.optString("update_time");
					woDingdan=new WoDingdan(table_id, cover_img, company_id_val, course_number, title, price, status_val, update_time);
						woDingdans.add(woDingdan);						
					}
					
					super.onSuccess(statusCode, headers, response);
					  // A new adapter is built on each success and bound to the list, which also
					  // sets the field that json() checks at its start.
					  adapter=new MyAdapter();
					 me_order_list.setAdapter(adapter);
					 adapter.notifyDataSetChanged();
	        		
	        	}
	        	    	
	        	
	        
			});
	}

	/**
	 * The adapter stays null until the first successful load, so the list has no adapter before
	 * then.
	 */
	private MyAdapter adapter;
	@Override
	protected void onStart() {
		// onStart runs every time the activity becomes visible, for example when returning from
		// the detail or evaluation screen, so the orders are fetched again each time.
		json();
		super.onStart();
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return woDingdans.size();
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
			View view=getLayoutInflater().inflate(R.layout.fragment_me_dingdan_item_layout, null);
			order_img=(ImageView) view.findViewById(R.id.order_img);
			txt1=(TextView) view.findViewById(R.id.txt1);
			txt2=(TextView) view.findViewById(R.id.txt2);
			txt3=(TextView) view.findViewById(R.id.txt3);
			txt4=(TextView) view.findViewById(R.id.txt4);
			txt5=(TextView) view.findViewById(R.id.txt5);
			// The cover image is skipped only when the network setting is "开启" and
			// SplashActivity.net is "3G". With any other combination, including a null setting,
			// the image is loaded.
			if (Config.getNET(getApplicationContext())!=null
					&&Config.getNET(getApplicationContext()).equals("开启")&&SplashActivity.net.equals("3G")) {
				
			}else {
				 LoadImgUtils.loadImage("http://"+woDingdans.get(position).getCover_img(), order_img, Me_dingdan_allFragment.this);
			}
			 txt1.setText(woDingdans.get(position).getTitle());
			 // The course number is shown with the suffix "课时" added; for example, "12" is
			 // displayed as "12课时".
			 txt2.setText(woDingdans.get(position).getCourse_number()+"课时");
			 txt3.setText("总价:￥"+woDingdans.get(position).getPrice());
			 txt4.setText(woDingdans.get(position).getStatus_val());
			 txt5.setText(woDingdans.get(position).getUpdate_time());
			 
			return view;
		}
		
	}

}
