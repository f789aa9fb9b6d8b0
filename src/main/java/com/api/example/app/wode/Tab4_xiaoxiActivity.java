/*
 * Shows the signed-in user's messages in a swipeable list, and opens or deletes them through HTTP
 * GET calls to the server at HomepageFragment.htp. onCreate runs json() first, which fills four
 * parallel lists (subject, content, time, id) from the "lists" array. Then initView() turns the
 * first three lists into MessageItemaa rows for SlideAdapter. The id list is indexed by row
 * position to build the delete request and the extra handed to the detail screen. onSlide closes
 * the previously opened row when another row reports a slide, by remembering the last SlideView
 * reported as open.
 */
package com.api.example.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.test.xiaoxi.SlideView;
import com.calnodor.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表界面
 * 
 */
public class Tab4_xiaoxiActivity extends Activity implements AdapterView.OnItemClickListener, SlideView.OnSlideListener {
	
	/**
	 * Scratch fields overwritten for each entry json() parses, so after the loop they hold the
	 * last entry's values.
	 */
	String sid,subject,content,add_time ;

	private static final String TAG = "MainActivity";
	
	/** @see 自定义ListView组件 */
	private ListViewCompataa mListView1 ;
	
	/**
	 * The row whose delete menu was last reported open; onSlide shrinks it when a different row
	 * slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	
	/** @see 消息列表数据 */
	private final List<MessageItemaa> mMessageItems = new ArrayList<MessageItemaa>();

	/**
	 * Index i in list1 to list4 describes the same message. Only list4 is read after initView, by
	 * row position, so the delete handler removes from it and from mMessageItems at the same
	 * index.
	 */
	List<String> list1 = new ArrayList<String>();
	List<String> list2 = new ArrayList<String>();
	List<String> list3 = new ArrayList<String>();
	List<String> list4 = new ArrayList<String>();
	
	TextView fanhui;
	TextView wode_tv ;
	/**
	 * Row model for one message; getView sets slideView to the view that currently displays it.
	 */
	public class MessageItemaa {
		/** @see 每项的图标 */
		public int iconRes;
		/** @see 每项的标题 */
		public String title;
		/** @see 每项的消息内容 */
		public String msg;
		/** @see 每项的时间 */
		public String time;		
		/** @see 每项的滑动视图 */
		public SlideView slideView;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be called before setContentView, because requestWindowFeature throws once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题    
		setContentView(R.layout.example4_wodexiaoxi_activity_main);
		
		fanhui = (TextView)findViewById(R.id.fanhui);
		fanhui.setOnClickListener(clickListener);
		

		
		// json() has to run before initView(), because initView builds rows only from what json()
		// has already put into list1 to list3. If the request fails, the lists stay empty and the
		// list shows no rows.
		json();//从服务器获取消息列表
		
		initView();//初始化视图
		
	}
	
	/**
	 * @see 初始化视图
	 */
	private void initView() {
		/**@see 实例化自定义ListView组件 */
		mListView1 = (ListViewCompataa) findViewById(R.id.list1);
		//填充列表项数据
		for(int i =0;i<list1.size();i++){
			 	MessageItemaa item = new MessageItemaa();
	            // Every row uses the same icon; title, msg and time come from list1, list2 and
	            // list3 at the same index.
	            item.iconRes = R.drawable.teach_wang;
	            item.title = list1.get(i);
	            item.msg = list2.get(i);
	            item.time = list3.get(i);
	            mMessageItems.add(item);
		}
	
		//适配器
		mListView1.setAdapter(new SlideAdapter());
		//设置列表项的OnItemClickListener
		mListView1.setOnItemClickListener(this);

	}

	/**
	 * @see 适配器内部类
	 */
	private class SlideAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		SlideAdapter() {
			super();
			//获取LayoutInflater对象
			mInflater = getLayoutInflater();
		}
		//重写getCount()方法
		@Override
		public int getCount() {
			return mMessageItems.size();
		}
		//重写getItem()方法
		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}
		//重写getItemId()方法
		@Override
		public long getItemId(int position) {
			return position;
		}
		//重写getView()方法		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			//定义一个View
			SlideView slideView = (SlideView) convertView;
			
			 ViewHolder holder;
			// A null convertView means no recycled row is available. In that case a new SlideView
			// wrapping the inflated item layout is built, with its ViewHolder stored as the tag;
			// otherwise the holder is read back from that tag.
			if (slideView == null) {
				//对于一个没有被载入或者想要动态载入的界面，都需要使用LayoutInflater.inflate()来载入
				//实例化视图
				View itemView = mInflater.inflate(R.layout.example4_wodexiaoxi_list_item, null);

				
				//初始化slideView
				slideView = new SlideView(Tab4_xiaoxiActivity.this);
				slideView.setContentView(itemView);

				//初始化ViewHolder类
				holder = new ViewHolder(slideView);
				//设置OnSlideListener
				slideView.setOnSlideListener(Tab4_xiaoxiActivity.this);
				//设置setTag(holder)
				slideView.setTag(holder);
			} else {
				//复用已保存的ViewHolder
				holder = (ViewHolder) slideView.getTag();
			}
			//获取当前项的数据
			MessageItemaa item = mMessageItems.get(position);
			// Recycled SlideViews are rebound to new positions, so the item is pointed at the
			// current view and the view is shrunk. This stops a row reused from an opened one from
			// still showing its delete menu.
			item.slideView = slideView;
			//收缩
			item.slideView.shrink();

			//设置组件列表项的内容
			holder.icon.setImageResource(item.iconRes);
			holder.title.setText(item.title);
			holder.msg.setText(item.msg);
			holder.time.setText(item.time);

			//为删除按钮设置点击监听器
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {	

				@Override
				public void onClick(View v) {
					
					// position is the one captured when this row was bound; it indexes list4 to
					// get the server id of the message.
					String id = list4.get(position);
					
					Log.i("Tag",id+"aaaa");
					// The row is removed only when the server has deleted the message.
					if (!jsonshanchu(list4.get(position))) {
						return;
					}

					//移除数据
					mMessageItems.remove(position);
					// The id is removed from list4 at the same index, so later positions keep
					// matching mMessageItems. For example, deleting row 1 of three moves the old
					// row 2 and its id down to index 1.
					list4.remove(position);
					//通知改变
						notifyDataSetChanged();
						// notifyDataSetChanged rebinds the rows with their new positions, and
						// closeOpenedItems then closes any row left showing its delete menu.
						mListView1.closeOpenedItems();						

				}
			});
			
			return slideView;
		}

	}
	//内部类
	private static class ViewHolder {
		//列表图标
		public ImageView icon;
		//列表标题
		public TextView title;
		//列表内容
		public TextView msg;
		//列表显示时间
		public TextView time;
		//显示删除控件
		public ViewGroup deleteHolder;

		/**
		 * The ids are looked up inside the SlideView, which contains the inflated item layout.
		 */
		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			title = (TextView) view.findViewById(R.id.title);
			msg = (TextView) view.findViewById(R.id.msg);
			time = (TextView) view.findViewById(R.id.time);
			deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
		}
	}
	

// 单击事件，当单击某条时，跳转到相对应的消息详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(TAG, "onItemClick position="+position);

		Intent intent = new Intent(getApplicationContext(),Tab4_xiaoxi_neirongActivity.class);
		// The message id at this position is passed under the key "sbname", which
		// Tab4_xiaoxi_neirongActivity reads to request the details.
		intent.putExtra("sbname", list4.get(position));
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}

	@Override
	public void onSlide(View view, int status) {
		// The previous row is shrunk only when a different view slides, so the same row can open
		// and close without shrinking itself.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		//2：滑动菜单处于打开状态
		if (status == SlideView.SLIDE_STATUS_ON) {
			// Only an open status is stored; a closed status leaves the field pointing at the last
			// opened row.
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	/**
	 * @see 单击监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			   // finish() closes the screen, and the overridePendingTransition call right after it
			   // sets the zoom animation for that exit.
			   case R.id.fanhui:
				finish();
				//过渡动画
				Tab4_xiaoxiActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Strips every U+FEFF byte order mark character so the response body parses as JSON; null
	 * input returns null.
	 */
	public static String formatString(String text){
		   if(text==null){
		    return null;
		   }
		   return text.replaceAll("\ufeff", "");  
		  }
	
	//解析json
	public  void  json(){
		

    	String uid = Config.getUid(Tab4_xiaoxiActivity.this);
    	String tokey = Config.getTOKEY(Tab4_xiaoxiActivity.this);
    	
    	 // The token is sent as a query parameter, while the log line below prints the URL without
    	 // it.
    	 String url =HomepageFragment.htp + "/Home/Iface/Userface/fun_message?uid="+uid+"&tokey="+tokey; 	 	 
    	 Log.i("Tag", HomepageFragment.htp + "/Home/Iface/Userface/fun_message?uid="+uid);
    	 
		 //执行
	       HttpGet request2=new HttpGet(url);
	      //声明对象
	       HttpResponse response2=null;
	      //执行
	       HttpClient httpClient=new DefaultHttpClient();
	       // A non-200 status skips parsing without any message. An exception, such as malformed
	       // JSON or a missing key, shows a failure toast and leaves the entries parsed before it
	       // in the lists. The connection manager is shut down in every case.
	       try {
	        response2=httpClient.execute(request2);
	        //判断是否请求成功
	        if(response2.getStatusLine().getStatusCode()==200){
	                //获得响应内容
	               
	               HttpEntity entity=response2.getEntity();
	               String result = EntityUtils.toString(entity,"utf-8");
	               
	              
	              String obj=formatString(result);
	              
	                 //下面是解析json的内容
	               JSONObject object1= new JSONObject(obj);
       
	               JSONArray lists = object1.getJSONArray("lists");
	               
	               // Each element must carry id, subject, content and add_time, because getString
	               // throws on a missing key and that ends the loop.
	               for(int i =0;i<lists.length();i++){
	            	   
	            	   JSONObject lists_object =lists.getJSONObject(i);
	            	   
	            	    sid=lists_object.getString("id");
	            	    subject=lists_object.getString("subject");
	            	    content=lists_object.getString("content");
	            	    add_time=lists_object.getString("add_time");
	            	    
	            	    list1.add(subject);
	            	    list2.add(content);
	            	    list3.add(add_time);
	            		list4.add(sid);
	                  
	            	   
	               }

	        }
	   } catch (Exception e) {
	        Toast.makeText(this, "请求失败", 300).show();
	        e.printStackTrace();
	   } finally {
	        httpClient.getConnectionManager().shutdown();
	   }
	}
	
	//删除接口
	public boolean jsonshanchu(String id){
		
		
    	String uid = Config.getUid(Tab4_xiaoxiActivity.this);
    	String tokey = Config.getTOKEY(Tab4_xiaoxiActivity.this);
    	
    	 // The message id, user id and token all go in the query string of a GET request.
    	 String urla =HomepageFragment.htp + "/Home/Iface/Userface/fun_message_del?id="+id+"&uid="+uid+"&tokey="+tokey; 
    	 
	     Log.i("Tag", HomepageFragment.htp + "/Home/Iface/Userface/fun_message_del?id="+id+"&uid="+uid);	 
	
		 //执行
	       HttpGet request2=new HttpGet(urla);
	      //声明对象
	       HttpResponse response2=null;
	      //执行
	       HttpClient httpClient=new DefaultHttpClient();
	       try {
	        response2=httpClient.execute(request2);
	        //判断是否请求成功
	        if(response2.getStatusLine().getStatusCode()==200){
	                //获得响应内容	               
	               HttpEntity entity=response2.getEntity();
	               String result = EntityUtils.toString(entity,"utf-8");              
	              String obj=formatString(result);		              
	              
	              JSONObject object= new JSONObject(obj);
	              
	              // getString throws if the response has no status key; that lands in the catch
	              // block and the method returns false.
	              String status=object.getString("status");
	              
	              // Shows the raw status value before the success or failure message.
	              Toast.makeText(getApplicationContext(), status+"", 300).show();
	              
	              System.out.println(status+"");
	              
	              // A status of "1" counts as a successful delete and returns true. Anything else
	              // counts as failure.
	              if(status.equals("1")){
	            	  Toast.makeText(getApplicationContext(), "删除成功", 300).show(); 
	            	  return true;
	              }else{
	            	  Toast.makeText(getApplicationContext(), "删除失败", 300).show(); 
	              }  
	     
	        }
	        } catch (Exception e) {
	        Toast.makeText(this, "无法获取，请检查数据库是否存在本信息", 300).show();
	        e.printStackTrace();
	      } finally {
	        httpClient.getConnectionManager().shutdown();
	      }
	      // Reached on a non-200 response, on a status other than "1", or after any exception.
	      return false;

	}

}
