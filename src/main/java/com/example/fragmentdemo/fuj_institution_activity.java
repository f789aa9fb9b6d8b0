/*
 * Shows a searchable, filterable list of institutions loaded from a server, with area, category
 * and sort drop-downs, pull-to-refresh and load-more paging, and a location client that caches the
 * device's coordinates. Filter state lives in the keyword, area, type and ord fields, and each
 * search path builds the comindex query from them plus the city and cached lng/lat, then hands it
 * to json(), which replaces jigous and the list adapter. One popup serves all three drop-downs:
 * json_quyu, jsonfl or the sort button fill namearray and idarray, set tag and call
 * showPupupWindow. A pick in the popup writes into the field chosen by tag and reruns json().
 * Load-more raises addid and addjson appends that page to jigous, and tapping a row opens the
 * detail screen with the entry's id, title and distance.
 */
package com.example.fragmentdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.institution.details.Institution_detailsFragment;
import com.example.pultorefreshlist.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;
import com.calnodor.Jigou;
import com.calnodor.Quyu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fuj_institution_activity extends Activity{

	private XListView fj_institution_list;
	private TextView back;
	private TextView quyu;
	private EditText select_edit;
	private TextView fenlei;
	private TextView paixu;
    /**
     * Static client created in onCreate and stopped in onDestroy; MyLocationListener receives its
     * fixes.
     */
    public static LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    PopupWindow mPopupWindow;
    /**
     * Written only by json_quyu; json's parameter of the same name shadows it.
     */
    private  static	String url;
    TranslateAnimation animation;
    private Context context;
    private MyAdapter adapter;
    StringBuffer sb;
    private Handler mHandler;
    /**
     * Sort labels for the third drop-down; the picked position, 0 to 3, becomes ord.
     */
    String[] s={"默认排序","按时间排序","按规模排序","按评论排序"};
    /**
     * namearray and idarray are parallel arrays that back the shared popup list; each drop-down
     * rewrites namearray before showing the popup, and the sort drop-down leaves idarray as it was
     * because its pick uses the position instead.
     */
    String[] namearray = null;
    String[] idarray = null;
    View showPupWindow = null;
    PopupWindow pPopupWindow = null;
    ListView listview = null;
    private l_MyAdapter l_adapter;
    ImageView img_ss;
    /**
     * Set in onCreate from the display metrics and used as the popup's full-screen size.
     */
    public static int screen_width = 0;
    public static int screen_height = 0;
    /**
     * Which drop-down the popup belongs to: 1 area, 2 category, 3 sort; the popup's click handler
     * branches on it.
     */
    int tag = 0;
    /**
     * Number of the last page loaded; json resets it to 1 and getmoreList raises it before each
     * addjson, so the first load-more after a search asks for page 2.
     */
    int addid = 1;
    /**
     * Rows read by MyAdapter; json replaces the list on success and addjson appends to it.
     */
    private List<Jigou>jigous;
    List<Jigou> addjigous;
    List<Quyu>quyus;
    /**
     * Filter defaults: empty keyword, page "1" and "0" for area, type and ord; every assignment to
     * page in this class sets "1", and load-more sends its own page number instead.
     */
    String keyword = "";
    String page = "1";
    String area = "0";
    String type = "0";
    String ord = "0";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_fujin_institution_layout);
		 //定位
		 mLocationClient = new LocationClient(getApplicationContext());
	     mLocationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
	     mLocationClient.registerLocationListener( myListener );
	     setLocationOption();
	     mLocationClient.start();
	     mLocationClient.requestLocation(); 
		 context = getApplicationContext();
		 // The screen size is read here because initPopuWindow later sizes the popup to it.
		 DisplayMetrics dm = new DisplayMetrics(); 
		 getWindowManager().getDefaultDisplay().getMetrics(dm); 
		 screen_width = dm.widthPixels;
		 screen_height = dm.heightPixels;
		 //获取控件坐标
		int []location = new int[2];
		 fj_institution_list = (XListView) findViewById(R.id.fj_institution_list);
		 back = (TextView) findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		quyu = (TextView) findViewById(R.id.quyu);
		quyu.getLocationOnScreen(location);
		//分类下拉列表动画
	    animation = new TranslateAnimation(0, 0, -700, location[1]);
        animation.setDuration(500);
	    quyu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// tag is set before the request because the popup's click handler reads it only
				// later, when the user picks an entry.
				tag = 1;
				json_quyu();
			}
		});
	    img_ss = (ImageView) findViewById(R.id.img_ss);
	    img_ss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// select_edit is assigned further down in onCreate, which finishes before any
				// click can run this.
				keyword = select_edit.getText().toString();
				// A non-empty keyword sends the full filter set; an empty one sends only city and
				// coordinates and resets every filter field, so later drop-down picks start from
				// the defaults.
				if (keyword.length()!=0) {
					
					json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
				
				}else {
					json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					keyword = "";
					page = "1";
					area = "0";
					type = "0";
					ord = "0";
				}
			}
		});
		select_edit= (EditText) findViewById(R.id.ed_ss);
	    select_edit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 // Only Enter on key down is handled: it hides the soft keyboard and runs the same
				 // search as the search icon.
				 if (KeyEvent.KEYCODE_ENTER == keyCode  && event.getAction() == KeyEvent.ACTION_DOWN) {  //修改回车键功能
					 InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					 if (imm != null) {  
						 imm.hideSoftInputFromWindow(fuj_institution_activity.this.getWindow().getDecorView().getWindowToken(), 0);  
					 }  
					 keyword = select_edit.getText().toString();
						if (keyword.length()!=0) {
							
							json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
						
						}else {
							json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
							keyword = "";
							page = "1";
							area = "0";
							type = "0";
							ord = "0";
						}
					 // Returning true consumes Enter so the EditText does not also act on it.
					 return true;  
				 }  
				 // All other keys return false and reach the EditText as usual.
				 return false;
			}
        });
	    fenlei = (TextView) findViewById(R.id.fenlei);
	    fenlei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tag = 2;
				jsonfl();
				
			}
		});
	    paixu = (TextView) findViewById(R.id.paixu);
	    paixu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sort labels are copied into namearray because l_MyAdapter draws whatever
				// namearray holds; the sort pick uses the position, so idarray is not touched.
				namearray = new String[s.length];;
				 for(int i=0;i<s.length;i++){
					 namearray[i] = s[i];
				 }
				 tag = 3;
				 showPupupWindow();
			}
		});
		// The first load uses whatever coordinates Config holds at this moment; the location
		// callback updates them asynchronously.
		json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
		select_edit.setText("");
	}

	
     /**
      * Runs a list search and rebuilds the list from the result; addid is reset so the next
      * load-more after a new search fetches page 2.
      */
     public void json(String url){
    	 addid = 1;
    	 System.out.println(url);
    	 		AsyncHttpClient client = new AsyncHttpClient();
				String fullUrl = AsyncHttpClient.getUrlWithQueryString(true, url, null);
				Log.i("Tag", fullUrl);
				client.get(url, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A fresh list on each success drops the previous results; a new adapter
						// over it is set below.
						jigous = new ArrayList<Jigou>();
						try {
							// A missing "list" or a missing key in any entry throws JSONException,
							// which ends the loop; entries parsed before the error are still
							// shown.
							JSONArray list_ary = response.getJSONArray("list");
                            // An empty result only shows a toast; the code still goes on to set an
                            // empty adapter.
                            if(list_ary.length()<=0){
                            	Toast.makeText(getApplicationContext(), "搜索结果为空！", 300).show();
                            }
							for(int j = 0;j<list_ary.length();j++){
								JSONObject list_obj = list_ary.getJSONObject(j);
								String id = list_obj.getString("member_id");
								String title = list_obj.getString("title");
								String area_id_val = list_obj.getString("area_id_val");
								String comment = list_obj.getString("comment_num");
								String lo = list_obj.getString("logo");
								String logo = "http://"+lo;
								String comment_num = comment+"条";
								String star_num = list_obj.getString("star_num");
								String distance = list_obj.getString("distance");
								// num and grade from grow_up_val decide which badge images
								// MyAdapter shows.
								JSONObject grow_up_val_obj = list_obj.getJSONObject("grow_up_val");
								int num = grow_up_val_obj.getInt("num");
								String grade = grow_up_val_obj.getString("grade");
								Jigou jigou = new Jigou(id, area_id_val, comment_num, title, star_num, num, grade, logo, distance);
								jigous.add(jigou);
								
								// These run inside the loop, so the pull listener, load-more and
								// mHandler are set up only once some response has had at least one
								// entry; onRefresh and onLoadMore post to mHandler.
								fj_institution_list.setXListViewListener(xListViewListener);
								fj_institution_list.setPullLoadEnable(true);
								mHandler = new Handler();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					adapter = new MyAdapter(context, jigous);
					fj_institution_list.setAdapter(adapter);
					super.onSuccess(statusCode, headers, response);
					
				}
          @Override
        public void onFinish() {
			
        	// onFinish runs after success or failure, so the row click listener is registered on
        	// every request.
        	fj_institution_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(fuj_institution_activity.this,Institution_detailsFragment.class);
					// The clicked position minus one indexes jigous: position 1 opens jigous[0].
					String id = jigous.get(arg2-1).getId();
					intent.putExtra("member_id", id);
					intent.putExtra("member_title", jigous.get(arg2-1).getTitle());
					intent.putExtra("member_juli", jigous.get(arg2-1).getDistance());
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
					
				}
			});
        	
			// MyDialog.dg is called in onStart and MyDialog.dgn here, so the two bracket each
			// request.
			MyDialog.dgn();
			super.onFinish();
		}
		@Override
		public void onStart() {
			MyDialog.dg(fuj_institution_activity.this);
			super.onStart();
		}
	});
     }

	//通过网络访问获取json数据
   public void  json_quyu(){
	   // Fetches the area list for the current city, passed as the cityname request parameter.
	   AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		params.put("cityname", Config.getCITY(getApplicationContext()));
		url = HomepageFragment.htp+"/Home/Iface/Commonface/fun_areaall2";
		client.get(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				quyus = new ArrayList<Quyu>();
				System.out.println("`````````````````````````");
				for (int i = 0; i < response.length(); i++) {
					JSONObject objectjo=response.optJSONObject(i);
					// The try sits inside the loop, so an entry missing id or title is skipped
					// while the others are kept.
					try {
						String id =objectjo.getString("id");
						String title=objectjo.getString("title");
						Quyu qu = new Quyu(id,title);
						
						quyus.add(qu);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
                 // The arrays are built in the same order as quyus, so the popup handler can index
                 // quyus, namearray and idarray by the same position.
                 namearray = new String[quyus.size()];
				 idarray = new String[quyus.size()];
				 for(int i=0;i<quyus.size();i++){
					 namearray[i] = quyus.get(i).getTitle();
					 idarray[i] = quyus.get(i).getId();
				 }
				 // The popup opens only from this success callback; a failed request shows
				 // nothing.
				 showPupupWindow();
			}
		      @Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
   }
 //分类访问网络

	void jsonfl(){
   		 // Fetches the category list; each entry gives a title for the popup and an id that
   		 // becomes type.
   		 String url = HomepageFragment.htp+"/Home/Iface/Commonface/fun_big_type";
   		 AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
                  namearray = new String[response.length()];
  				  idarray = new String[response.length()];
				  for (int a = 0; a < response.length(); a++) {
						  JSONObject obj = response.optJSONObject(a);
						  // optString yields an empty string for a missing title or id instead of
						  // throwing.
						  namearray[a] = obj.optString("title");
						  idarray[a] = obj.optString("id");
						  }
				  showPupupWindow();
				  super.onSuccess(statusCode, headers, response);	
			}
			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}
			@Override
			public void onStart() {
				MyDialog.dg(fuj_institution_activity.this);
				super.onStart();
			}
  	});
       }
    
	
     /**
      * The page parameter shadows the String field, so this request carries the load-more page
      * number with the current keyword, type, ord and area.
      */
     public void addjson(int page){
	         String addurl = HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext());
    		 AsyncHttpClient client = new AsyncHttpClient();
			 String fullUrl = AsyncHttpClient.getUrlWithQueryString(true, addurl, null);
				Log.i("Tag", fullUrl);
				client.get(addurl, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Entries go into a separate list and are appended to jigous only after
						// parsing ends.
						addjigous = new ArrayList<Jigou>();
						try {
							JSONArray list_ary = response.getJSONArray("list");
							for(int j = 0;j<list_ary.length();j++){
								JSONObject list_obj = list_ary.getJSONObject(j);
								String id = list_obj.getString("member_id");
								String title = list_obj.getString("title");
								String area_id_val = list_obj.getString("area_id_val");
								String comment = list_obj.getString("comment_num");
								String lo = list_obj.getString("logo");
								String logo = "http://"+lo;
								String comment_num = comment+"条";
								String star_num = list_obj.getString("star_num");
								String distance = list_obj.getString("distance");
								JSONObject grow_up_val_obj = list_obj.getJSONObject("grow_up_val");
								int num = grow_up_val_obj.getInt("num");
								String grade = grow_up_val_obj.getString("grade");
								Jigou jigou = new Jigou(id, area_id_val, comment_num, title, star_num, num, grade, logo, distance);
								addjigous.add(jigou);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapter reads jigous, so appending and notifying is enough to show
						// the new rows without a new adapter.
						if (addjigous.size()>0) {
							 for (int i = 0; i < addjigous.size(); i++) {
									jigous.add(addjigous.get(i));
								}
							 adapter.notifyDataSetChanged();
						}else {
							// An empty page only shows a toast; addid stays raised, so the next
							// load-more asks for the page after it.
							Toast.makeText(getApplicationContext(), "已到达底部!", 300).show();
						}
					super.onSuccess(statusCode, headers, response);	
				}
			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}
			@Override
			public void onStart() {
				MyDialog.dg(fuj_institution_activity.this);
				super.onStart();
			}
		});
	 
   }
    public void initPopuWindow(View view) {
		// The popup is sized to the full screen from the values read in onCreate.
		mPopupWindow = new PopupWindow(view,screen_width,screen_height);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bai));
		mPopupWindow.update();
		// 设置允许在外点击消失
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}
   private void showPupupWindow() {
		// The popup, its ListView and l_adapter are built once and reused; later calls only
		// replace the click listener and show the popup again.
		if (mPopupWindow == null) {
			showPupWindow = LayoutInflater.from(this).inflate(
					R.layout.bottom2_layout, null);
			initPopuWindow(showPupWindow);// 实例化
			listview = (ListView) showPupWindow
					.findViewById(R.id.listView3);
			l_adapter = new l_MyAdapter();
			listview.setAdapter(l_adapter);
			}
		// A new listener is set on every show; it reads tag and the arrays at click time, so it
		// follows whichever drop-down filled them last.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				     if (tag==1) {
				    	  // The area id comes from idarray and the label from quyus at the same
				    	  // position, which line up because json_quyu built both from one list.
				    	  area = idarray[position];
				    	  quyu.setText(quyus.get(position).getTitle());
				    	  json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					}
				    if (tag==2) {
				    	type = idarray[position];
				    	fenlei.setText(namearray[position]);
				    	json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					}
				    if (tag==3) {
				    	// The sort value is the position as text: picking the third label sends
				    	// ord "2".
				    	ord = position+"";
				    	paixu.setText(s[position]);
				    	json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					}
				 // The popup closes after any pick, whatever the tag.
				 mPopupWindow.dismiss();
			}
		});
		// The slide animation runs on the content, then the popup is anchored under quyu with
		// offsets -5 and 10.
		showPupWindow.setAnimation(animation);
		showPupWindow.startAnimation(animation);
		mPopupWindow.showAsDropDown(quyu, -5, 10);
	}

   /**
    * Row count and labels come from namearray as it is when the list asks, so each drop-down shows
    * the labels it wrote last.
    */
   class l_MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return namearray.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.group_item_layout, null);
				vh = new ViewHolder();
				vh.l = (TextView) convertView
						.findViewById(R.id.group_textView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.l.setText(namearray[position]);
			return convertView;
		}

	}
   /**
    * Shared holder: the popup rows use only l, and institution rows use the other fields.
    */
   static class ViewHolder {
	   	
		TextView l;
		ImageView institution_image1;
		TextView institution_txt1;
		TextView start_intro;
		TextView instution_beiling;
		TextView instution_txt2;
		TextView quyu_tex;
		RatingBar ratingbar_default;
		ImageView iv1,iv2,iv3;//机构等级	
	}
  	
  	
  	
  	
  	
  	/**
  	 * 机构图标及信息列表适配器
  	 * 
  	 */
  	
class MyAdapter extends BaseAdapter{
	private final List<Jigou> mlist;
	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * The list is stored, but getCount and getView read the activity's jigous, so rows follow
	 * whatever jigous holds at the time.
	 */
	public MyAdapter (Context context, List<Jigou> jigous) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mlist = jigous;
		
	}

  		@Override
  		public int getCount() {
  			return jigous.size();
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
  		public View getView(final int position, View convertView, ViewGroup parent) {
  			 ViewHolder vh;
  			 // On first use the row is inflated and its views are looked up once and kept in the
  			 // tag; recycled rows reuse that holder.
  			 if (convertView == null) {
  		        	vh = new ViewHolder();
  		            convertView = getLayoutInflater().inflate(R.layout.fragment_institution_item_layout, null);
  		            	vh.institution_image1 = (ImageView) convertView.findViewById(R.id.institution_image1);
  		            	vh.institution_txt1 = (TextView) convertView.findViewById(R.id.institution_txt1);
  		            	vh.start_intro = (TextView) convertView.findViewById(R.id.start_intro);
  		            	vh.instution_beiling =(TextView) convertView.findViewById(R.id. instution_beiling);
  		            	vh.instution_txt2 =(TextView) convertView.findViewById(R.id. instution_txt2);
  		            	vh.ratingbar_default = (RatingBar) convertView.findViewById(R.id.ratingbar_default);
  		            	vh.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
  		            	vh.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
  		            	vh.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
  		                convertView.setTag(vh);
  		        } else {
  		            vh = (ViewHolder) convertView.getTag();
  		        }		
  		  
  	  		 // num 1 to 3 sets that many of iv1..iv3, and grade A to F picks the drawable. For
  	  		 // example, num 2 with grade "B" sets iv1 and iv2 to yp. Other combinations set no
  	  		 // badge. All three are cleared first, so a recycled row shows only this row's badges.
  	  		 vh.iv1.setBackgroundResource(0);
  	  		 vh.iv2.setBackgroundResource(0);
  	  		 vh.iv3.setBackgroundResource(0);
  	  		 if (   jigous.get(position).getNum()==1 && jigous.get(position).getGrade().equals("A")) {
  	  		       vh.iv1.setBackgroundResource(R.drawable.tp);
  			 } else if (jigous.get(position).getNum()==2 && jigous.get(position).getGrade().equals("A")) {
  				  	vh.iv1.setBackgroundResource(R.drawable.tp);
  					vh.iv2.setBackgroundResource(R.drawable.tp);
  			 } else if (jigous.get(position).getNum()==3 && jigous.get(position).getGrade().equals("A")) {
  				   	vh.iv1.setBackgroundResource(R.drawable.tp);
  					vh.iv2.setBackgroundResource(R.drawable.tp);
  					vh.iv3.setBackgroundResource(R.drawable.tp);
  			 }
  		 if ( jigous.get(position).getNum()==1 && jigous.get(position).getGrade().equals("B")) {
  	  		        vh.iv1.setBackgroundResource(R.drawable.yp);
  			 } else if (jigous.get(position).getNum()==2 && jigous.get(position).getGrade().equals("B")) {
  			     	vh.iv1.setBackgroundResource(R.drawable.yp);
  					vh.iv2.setBackgroundResource(R.drawable.yp);
  			 } else if (jigous.get(position).getNum()==3 && jigous.get(position).getGrade().equals("B")) {
  				    vh.iv1.setBackgroundResource(R.drawable.yp);
  					vh.iv2.setBackgroundResource(R.drawable.yp);
  					vh.iv3.setBackgroundResource(R.drawable.yp);
  			 }	  	 
  		 if (  jigous.get(position).getNum()==1 && jigous.get(position).getGrade().equals("C")) {
  	  		        vh.iv1.setBackgroundResource(R.drawable.jp);
  			 } else if (jigous.get(position).getNum()==2 && jigous.get(position).getGrade().equals("C")) {
  				    vh.iv1.setBackgroundResource(R.drawable.jp);
  					vh.iv2.setBackgroundResource(R.drawable.jp);
  			 } else if (jigous.get(position).getNum()==3 && jigous.get(position).getGrade().equals("C")) {
  				    vh.iv1.setBackgroundResource(R.drawable.jp);
  					vh.iv2.setBackgroundResource(R.drawable.jp);
  					vh.iv3.setBackgroundResource(R.drawable.jp);
  			 }
  			 if (   jigous.get(position).getNum()==1 && jigous.get(position).getGrade().equals("D")){
  			        vh.iv1.setBackgroundResource(R.drawable.tb);
  			 } else if (  jigous.get(position).getNum()==2 && jigous.get(position).getGrade().equals("D")) {
  				    vh.iv1.setBackgroundResource(R.drawable.tb);
  					vh.iv2.setBackgroundResource(R.drawable.tb);
  			 } else if (   jigous.get(position).getNum()==3 && jigous.get(position).getGrade().equals("D")) {
  				    vh.iv1.setBackgroundResource(R.drawable.tb);
  					vh.iv2.setBackgroundResource(R.drawable.tb);
  					vh.iv3.setBackgroundResource(R.drawable.tb);
  			 }
  			 if (  jigous.get(position).getNum()==1 && jigous.get(position).getGrade().equals("E")) {
  			        vh.iv1.setBackgroundResource(R.drawable.yb);
  			 } else if (  jigous.get(position).getNum()==2 && jigous.get(position).getGrade().equals("E")) {
  				    vh.iv1.setBackgroundResource(R.drawable.yb);
  					vh.iv2.setBackgroundResource(R.drawable.yb);
  			 } else if (   jigous.get(position).getNum()==3 && jigous.get(position).getGrade().equals("E")) {
  				    vh.iv1.setBackgroundResource(R.drawable.yb);
  					vh.iv2.setBackgroundResource(R.drawable.yb);
  					vh.iv3.setBackgroundResource(R.drawable.yb);
  			 }
  			 if (   jigous.get(position).getNum()==1 && jigous.get(position).getGrade().equals("F")) {
  		        	vh.iv1.setBackgroundResource(R.drawable.jb);
  			 } else if (   jigous.get(position).getNum()==2 && jigous.get(position).getGrade().equals("F")) {
  		        	vh.iv1.setBackgroundResource(R.drawable.jb);
  					vh.iv2.setBackgroundResource(R.drawable.jb);
  			 } else if (   jigous.get(position).getNum()==3 && jigous.get(position).getGrade().equals("F")) {
  				    vh.iv1.setBackgroundResource(R.drawable.jb);
  					vh.iv2.setBackgroundResource(R.drawable.jb);
  					vh.iv3.setBackgroundResource(R.drawable.jb);
  			 }
  		    // star_num is parsed with Float.valueOf, so a value that is not numeric throws
  		    // NumberFormatException.
  		    vh.ratingbar_default.setRating(Float.valueOf(jigous.get(position).getStar_num()));
  	    	vh.institution_txt1.setText(jigous.get(position).getTitle());
  	    	vh.start_intro.setText(jigous.get(position).getComment_num());
  	    	vh.instution_beiling.setText(jigous.get(position).getArea_id_val());
  	    	// Distance is shown as received, with "km" appended.
  	    	vh.instution_txt2.setText(jigous.get(position).getDistance()+"km");	
  	    	// The null check comes first so equals is not called on null; when the stored network
  	    	// setting matches this value and SplashActivity.net is "3G", the row is returned
  	    	// without loading the logo; otherwise LoadImgUtils loads it.
  	    	if(!(Config.getNET(getApplicationContext())==null) && Config.getNET(getApplicationContext()).equals("开启") && SplashActivity.net.equals("3G")){
  	    		
  		        	return convertView;
  		        }else {
  		        	LoadImgUtils.loadImage(jigous.get(position).getLogo(), vh.institution_image1, fuj_institution_activity.this);
  	    	}
  	    	    return convertView;
  		}

  }
  @Override
protected void onDestroy() {
  	super.onDestroy();
  	// The client is stopped and the listener removed so no fixes arrive after the activity is
  	// gone.
  	mLocationClient.stop();
  	mLocationClient.unRegisterLocationListener(myListener);
  }

	
  	   
    /**
     * GPS, address lookup and bd09ll coordinates; with a 5000 ms scan span the listener keeps
     * getting fixes while the client runs.
     */
    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);  
        option.setAddrType("all");
        option.setCoorType("bd09ll");      // 设置坐标类型
        option.setScanSpan(5000);      //设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位 
        option.disableCache(true);  //禁止启用缓存定位 
        option.setPoiNumber(5);    //最多返回POI个数   
        option.setPoiDistance(1000); //poi查询距离        
        option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息  
        mLocationClient.setLocOption(option);
    }
    /**
     * Longitude is cached through cacheJ and latitude through cacheW; every query in this class
     * reads them back as lng and lat.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        	
            // Null fixes are ignored, which leaves the previously cached coordinates in place.
            if (location != null) {
            	// The StringBuffers only turn the double coordinates into strings for Config.
            	StringBuffer sj = new StringBuffer(256);
            	StringBuffer sw = new StringBuffer(256);
            	
            	sw.append(location.getLatitude());
            	sj.append(location.getLongitude());
            	
            	Config.cacheJ(getApplicationContext(), sj.toString());
            	Config.cacheW(getApplicationContext(), sw.toString());
             	Log.i("Tag", Config.getJ(getApplicationContext())+"111"+Config.getW(getApplicationContext()));
            }
		
        }
		@Override
		public void onReceivePoi(BDLocation arg0) {}
    }
    // **************************************************
    /*
	 * 结束刷新和加载
	 */
	private void onLoad() {
		// Both indicators are stopped whichever one was active, and the header shows the current
		// local time as the refresh time.
		fj_institution_list.stopRefresh();
		fj_institution_list.stopLoadMore();
		fj_institution_list.setRefreshTime(new java.util.Date().toLocaleString());
		 Log.i("======", "onLoad");
	}

	/*
	 * 刷新数据
	 */
	private void refreshListview() {
		// Makes no request: it notifies the current adapter, then sets a new adapter over the same
		// jigous.
		refreshList();
		adapter = new MyAdapter(context, jigous);
		fj_institution_list.setAdapter(adapter);
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/*
	 * 获取更多数据
	 */
	private void getmoreList() {
		// The page number is raised before the request: after a search, the first load-more
		// fetches page 2 and the next one page 3.
		addid =addid +1;
		addjson(addid);
	}
	/**
	 * Both callbacks wait 2000 ms on mHandler before running; onLoad is then called right after
	 * addjson starts its request, not when it finishes.
	 */
	private final XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListview();
					onLoad();
				}
			}, 2000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getmoreList();
					onLoad();
				}
			}, 2000);

		}  
		
		
	};
    
	
}
