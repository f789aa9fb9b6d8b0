/*
 * Lists the user's coupons of another kind with the same flow as Me_youhuijuan_youhuijuanFragment,
 * but sends type value 182 with the request. Starting the screen calls json(). The response
 * handler rebuilds woYouhuijuans and sets a new MyAdapter, and onFinish attaches the click
 * listener and closes the MyDialog loading dialog. A tapped row opens YouhuiXiangxi_intro_main
 * with its coupos_id. The adapter, the handler and the click listener all read the one shared
 * list, so row positions match between them.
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

public class Me_youhuijuan_zhekoujuanFragment extends Activity {
	private RelativeLayout no;
	/**
	 * Null until the first successful response; each response swaps in a freshly built list.
	 */
	List<WoYouhuijuan> woYouhuijuans;
	WoYouhuijuan woYouhuijuan;
	ListView youhui_list ;
	private MyAdapter adapter ;
	Button new_xiaoxi;
	TextView btn1,btn2,btn3,btn4,btn5;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		no= (RelativeLayout) findViewById(R.id.no);
		setContentView(R.layout.fragment_me_youhuijuan_layout);
		youhui_list = (ListView) findViewById(R.id.youhui_list);
		}
		
	/**
	 * The URL joins HomepageFragment.htp, the uid and token from Config, and the fixed type value
	 * 182. Each call creates its own client.
	 */
	public void json(){
		String uid =  Config.getUid(getApplicationContext());
		String key = Config.getTOKEY(getApplicationContext());
		url=HomepageFragment.htp+"/Home/Iface/Userface/fun_mycoupos?uid="+uid+"&tokey="+key+"&type=182";
		final AsyncHttpClient client=new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler(){
			@Override
					public void onStart() {
				MyDialog.dg(Me_youhuijuan_zhekoujuanFragment.this);
						super.onStart();
					}
					 @Override
						public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
						 // An empty reply still falls through to install an empty adapter after
						 // the toast, which clears rows from an earlier fetch.
						 if(response.length()<=0){
						        Toast.makeText(getApplicationContext(), "搜索结果为空！", 300).show();
						    }								
									// A fresh list per response keeps repeated onStart fetches
									// from piling up duplicate rows.
									woYouhuijuans = new ArrayList<WoYouhuijuan>();
									for(int i=0;i<response.length();i++){
										JSONObject object=response.optJSONObject(i);				
										// optString gives a default value for an absent key
										// instead of throwing, so incomplete records still produce
										// rows.
										String coupos_id=object.optString("coupos_id");
										String coupos_title=object.optString("coupos_title");
										String image=object.optString("image");
										String price=object.optString("price");
										String type_val=object.optString("type_val");
										String end_time=object.optString("end_time");
										woYouhuijuan = new WoYouhuijuan(coupos_id,image,coupos_title,price,type_val,end_time);
										woYouhuijuans.add(woYouhuijuan);
							}    
						 super.onSuccess(statusCode, headers, response);
					 // Creating the adapter only after the list is built guarantees getCount never
					 // sees a null woYouhuijuans.
					 adapter = new MyAdapter();
					 youhui_list.setAdapter(adapter);
					 adapter.notifyDataSetChanged();			
		            }	
		 			  @Override  
		 			    public void onFinish() {
		 				  // Attached whether the request succeeded or failed. The position maps
		 				  // straight into woYouhuijuans because the adapter's rows come from that
		 				  // same list.
		 				  youhui_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 						@Override
		 						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
		 								Intent intent = new Intent(getApplicationContext(),YouhuiXiangxi_intro_main.class);
		 								intent.putExtra("youhuijuanid",woYouhuijuans.get(position).getCoupos_id());
		 								intent.putExtra("type", "2");
		 								startActivity(intent);
		 								overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
		 						}
		 					}); 
					    	// Closes the loading dialog opened when the request started.
					    	MyDialog.dgn();
					    	 super.onFinish();
					       }	
								});
							}
		

		/**
		 * Called on every return to the screen, so the data is refetched and the list replaced
		 * each time.
		 */
		@Override
				protected void onStart() {
		 json();
				super.onStart();
			}
		 /**
		  * An inner class, so it sees the activity's current woYouhuijuans and its layout
		  * inflater.
		  */
		 class MyAdapter  extends BaseAdapter {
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
					if(convertView == null){
						vh = new ViewHolder();
						convertView = getLayoutInflater().inflate(R.layout.fragment_me_youhuijuan_item, null);
						vh.tv1=(TextView) convertView.findViewById(R.id.te1);
						vh.tv2=(TextView) convertView.findViewById(R.id.te2);
						vh.tv3=(TextView) convertView.findViewById(R.id.te3);
						vh.image1=(ImageView) convertView.findViewById(R.id.image1);
						convertView.setTag(vh);}
					  vh=(ViewHolder) convertView.getTag();
					  vh.tv1.setText(woYouhuijuans.get(position).getCoupos_title());
					  // For example, price 5 and type_val Y give ￥5  Y, with two spaces separating
					  // the parts.
					  vh.tv2.setText("￥"+woYouhuijuans.get(position).getPrice()+"  "+woYouhuijuans.get(position).getType_val());
					  vh.tv3.setText("截止时间:"+woYouhuijuans.get(position).getEnd_time());
					  // images are skipped only when the setting is on and the connection is 3G
					  if (Config.getNET(getApplicationContext())!=null&&Config.getNET(getApplicationContext()).equals("开启")&&SplashActivity.net.equals("3G")) {
								}else{
				          LoadImgUtils.loadImage("http://"+woYouhuijuans.get(position).getImage(), vh.image1, Me_youhuijuan_zhekoujuanFragment.this);	
							}
				          return convertView;
				}
		}
			/**
			 * One holder per inflated row; being static, it holds no reference to the activity.
			 */
			static class ViewHolder {
				TextView tv1,tv2,tv3;
				ImageView image1;
			}
}
