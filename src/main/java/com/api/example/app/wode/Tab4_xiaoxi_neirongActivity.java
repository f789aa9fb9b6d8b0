/*
 * Shows one message's subject, content and time, fetched from the server by the id passed in the
 * "sbname" extra. onCreate binds the three text views first, because json() writes into them as
 * soon as the response is parsed. It then sets the back button to close the screen with a zoom
 * transition.
 */
package com.api.example.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.calnodor.Config;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Tab4_xiaoxi_neirongActivity extends Activity {

	private TextView back;
	
	TextView xiaoxixiangqing_biaoti_tv ;
	TextView xiaoxixiangqing_neirong_tv ;
	TextView xiaoxixiangqing_shijian_tv ;
	
	TextView shanchu_btn;
	
	/**
	 * id is never assigned here; sbid holds the message id read from the launching intent.
	 */
	String id,sbid ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.example4_wodexiaoxi_neirong_activity);
		
		xiaoxixiangqing_biaoti_tv = (TextView)findViewById(R.id.xiaoxixiangqing_biaoti_tv);
		xiaoxixiangqing_neirong_tv = (TextView)findViewById(R.id.xiaoxixiangqing_neirong_tv);
		xiaoxixiangqing_shijian_tv = (TextView)findViewById(R.id.xiaoxixiangqing_shijian_tv);
		
		
	    json();
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				Tab4_xiaoxi_neirongActivity.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);

			}
		});
	}
	
	
	/**
	 * Removes U+FEFF characters so the body parses as JSON; null passes through unchanged.
	 */
	public static String formatString(String text){
		   if(text==null){
		    return null;
		   }
		   return text.replaceAll("\ufeff", "");  
		  }
	
	public  void  json(){
		

    	String uid = Config.getUid(Tab4_xiaoxi_neirongActivity.this);
    	String tokey = Config.getTOKEY(Tab4_xiaoxi_neirongActivity.this);
    	
    	Intent intent = getIntent();
    	
    	// If the extra is missing, sbid is null and string concatenation puts "id=null" into the
    	// URL.
    	sbid = intent.getStringExtra("sbname");
    	
    	
    	 String url =HomepageFragment.htp + "/Home/Iface/Userface/fun_message_details?id="+sbid+"&uid="+uid+"&tokey="+tokey; 	 	 
    	
	       HttpGet request2=new HttpGet(url);
	       HttpResponse response2=null;
	       HttpClient httpClient=new DefaultHttpClient();
	       // A non-200 status leaves the text views empty with no message. An exception, such as a
	       // missing "info" object or key, shows a toast, and the client is shut down either way.
	       try {
	        response2=httpClient.execute(request2);
	        if(response2.getStatusLine().getStatusCode()==200){
	               
	               HttpEntity entity=response2.getEntity();
	               String result = EntityUtils.toString(entity,"utf-8");
	               
	              
	              String obj=formatString(result);
	              
	               JSONObject object1= new JSONObject(obj);
       
	               // The details are read from the nested "info" object, not from the top level of
	               // the response.
	               JSONObject info = object1.getJSONObject("info");

            	   String subject=info.getString("subject");
            	   String content=info.getString("content");
            	   String add_time=info.getString("add_time");
            	   
            	   xiaoxixiangqing_biaoti_tv.setText(subject);
            	   xiaoxixiangqing_neirong_tv.setText(content);
            	   xiaoxixiangqing_shijian_tv.setText(add_time);
	            	   
	               
               
	               }

	   } catch (Exception e) {
	        Toast.makeText(this, "无法获取，请检查数据库是否存在本信息", 300).show();
	        e.printStackTrace();
	   } finally {
	        httpClient.getConnectionManager().shutdown();
	   }
	}
	


	
}
