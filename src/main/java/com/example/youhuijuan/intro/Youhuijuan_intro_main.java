/*
 * Shows a searchable, filterable list of coupons for the cached city, fetched as JSON from the
 * server into a pull-to-refresh list. Searches, filter choices and refreshes all go through
 * json(), which replaces the list with the first page of results. Load-more goes through
 * getmoreList() and addjson(), which append the next page counted by addid. The area, category and
 * sort buttons share one popup list: tag records which button opened it, namearray and idarray
 * hold its rows, and picking a row stores the value in area, type or ord and searches again. A
 * location client caches the device's longitude and latitude in Config, and the coupon requests
 * read them back as lng and lat.
 */
package com.example.youhuijuan.intro;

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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.example.pultorefreshlist.view.XListView;
import com.list.ChangeListViewHeight;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;
import com.calnodor.Quyu;
import com.calnodor.Youhuijuan;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Youhuijuan_intro_main extends Activity {

	TextView quyu,fenl,paix,close;
	EditText main_tv;
	ImageView main_img;
	/**
	 * Created once together with the popup; it reads namearray each time it is asked for rows, so
	 * it shows whichever labels the last button stored there.
	 */
	private l_MyAdapter l_adapter;
	private qu_MyAdapter qu_adapter;
	/**
	 * Row labels for the popup, rebuilt by each button before the popup opens; for the area and
	 * category lists, idarray holds the matching ids at the same indexes.
	 */
	String[] namearray;
	private Context context;
	/**
	 * Assigned only inside json()'s success loop, so only after at least one coupon has been
	 * parsed; the pull-to-refresh and load-more callbacks post their delayed work on it.
	 */
	private Handler mHandler;
	TranslateAnimation animation;
	ChangeListViewHeight cHeight;
	/**
	 * Registered on the location client in onCreate and unregistered from it in onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Static and reassigned on every onCreate; onDestroy stops whichever client this field holds and
	 * takes this screen's listener off it.
	 */
	public static LocationClient mLocationClient = null;
	XListView youhui_list;
	private MyAdapter adapter;
	/**
	 * Coupons currently listed: json() replaces it with a new list and addjson() appends to it.
	 * MyAdapter reads this field directly rather than its own mlist, so its rows follow whatever
	 * list the field holds.
	 */
	List<Youhuijuan> youhuijuans;
	/**
	 * The page returned by the latest addjson() call, merged into youhuijuans when it is not
	 * empty.
	 */
	List<Youhuijuan> addyouhuijuans;
	/**
	 * Areas from json_quyu(); while tag is 1 its indexes match namearray and idarray, which is why
	 * a picked position can read both.
	 */
	List<Quyu> quyus;
	GridView gv;
	PopupWindow mPopupWindow;
	/**
	 * Parallel arrays: the label at an index goes on the sort button and the value at that index
	 * is sent as ord, so the first two labels both send 0 and the third sends 3.
	 */
	String sortNames[] = {"默认排序", "按距离排序", "按时间排序", "按价格排序", "按下载排序" };
    String sortValues[] = {"0", "0", "3", "1", "2" };
    /**
     * Parallel arrays copied into namearray and idarray when the category button is pressed; the
     * id at the picked index is sent as type.
     */
    String categoryNames[] = {"默认分类", "试听劵分类", "优惠劵分类", "折扣卷分类", "抵用卷分类" };
    String categoryIds[] = {"", "55", "181", "182", "183" };
    String idarray[] = null;
    String url;
    
    View showPupWindow = null;
    PopupWindow pPopupWindow = null;
    ListView listview = null;
    
    /**
     * Which button opened the popup: 1 area, 2 category, 3 sort. The popup's row listener reads it
     * at the moment a row is picked.
     */
    int tag = 0;
    /**
     * Filled from the display metrics in onCreate and used as the popup's width and height.
     */
    public static int  screen_width = 0;
    public static int screen_height = 0;
    
    
    /**
     * Page number last requested for the current result set. json() resets it to 1 and
     * getmoreList() raises it before each load-more, so after a search the first load-more asks
     * for page 2, the next for page 3.
     */
    int addid = 1;
    
    /**
     * Text of the last search, empty until one runs; addjson() and the popup choices send it as
     * the keyword parameter even when it is empty.
     */
    String keyword = "";
 	/**
 	 * Never changed, so every request built from it asks for the first page; later pages come only
 	 * from addid.
 	 */
 	String page = "1";

	/**
	 * Filter values sent with each search, starting at "0"; only the popup's row listener changes
	 * them, so they persist across keyword searches and refreshes.
	 */
	String area = "0";
	String type = "0";
	String ord = "0";
	
	/**
	 * Overwritten by each coupon parsed in json(), so after a load they hold the last coupon's
	 * values.
	 */
	String id;
	String distanc;
	
	StringBuffer sb;
	
	/**
	 * Attached to the list in json()'s success handler, together with enabling pull-up loading.
	 */
	private final XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        //上拉加载
        @Override
        public void onLoadMore() {
            // Waits 2000 ms, asks for the next page, then stops both the refresh and load-more
            // indicators.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getmoreList();
                    onLoad();
                }
            }, 2000);
        }
        //下拉刷新
        @Override
        public void onRefresh() {
            // Uses the same 2-second delay as load-more and ends the same way through onLoad().
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Requests page 1 of the current search and filters again.
                    refreshListview();
                    onLoad();
                }
            }, 2000);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_youhuijuan_main_layout);
		
		// The static field is replaced by a new client each time this screen is created.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.setAccessKey("YOUR_BAIDU_LBS_ACCESS_KEY");//key：LBS服务授权码
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
        // Options are applied before start() and requestLocation() are called below.
        setLocationOption();
        mLocationClient.start();
        mLocationClient.requestLocation();
        // Application context that MyAdapter is built with in json().
        context = getApplicationContext();
        
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
        
        
        // Both elements of location stay 0, so the animation slides the popup content from 700 px
        // above its place down to it over 500 ms.
        int [] location=new int[2];  
        
        animation =new TranslateAnimation(0, 0, -700, location[1]);
        animation.setDuration(500);
        
        quyu = (TextView) findViewById(R.id.quyu);
        // tag is set before the request because the popup opens only when the area list arrives in
        // json_quyu()'s success handler, and its row listener reads tag then.
        quyu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tag=1;
				json_quyu();
			}
		});
        fenl = (TextView) findViewById(R.id.fenl);
        fenl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the category labels and ids into the shared popup arrays, so a picked
				// position maps to categoryIds at the same index.
				namearray=new String[categoryNames.length];
				idarray=new String[categoryIds.length];
		        for(int i=0;i<categoryNames.length;i++){
		        	namearray[i]=categoryNames[i];
		        	idarray[i]=categoryIds[i];
		        }
		        tag=2;
				showPupupWindow();
			}
		});
        paix = (TextView) findViewById(R.id.paix);
        paix.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the labels are copied; idarray keeps its previous contents, since a tag 3
				// pick reads sortValues directly.
				namearray=new String[sortNames.length];
		        for(int i=0;i<sortNames.length;i++){
		        	namearray[i]=sortNames[i];
		        }
		        tag=3;
				showPupupWindow();
			}
		});
        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        main_img = (ImageView) findViewById(R.id.main_img);
        main_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Runs the same search as pressing Enter in the text field.
					keyword=main_tv.getText().toString();
				// With an empty keyword, no keyword is sent. Either way the area, type and sort
				// choices and page 1 are sent.
				if(keyword.length() == 0){
					json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())
							+"&page="+page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
				}else{
					json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+
							page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
				}
			}	
		});
        
        main_tv = (EditText) findViewById(R.id.main_tv);
        // Consumes only the key-down of Enter, hiding the keyboard and searching; every other key,
        // and Enter's key-up, returns false so the text field still handles them.
        main_tv.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_ENTER == keyCode&& event.getAction() == KeyEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
					if(imm != null){
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
					}
					keyword=main_tv.getText().toString();
					if(keyword.length() == 0){
						json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())
								+"&page="+page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					}else{
						json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+
								page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					}
					return true;
				}
				return false;
			}
		});
        youhui_list = (XListView) findViewById(R.id.youhui_list);
        youhui_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(), YouhuiXiangxi_intro_main.class);
				// Subtracts one from the clicked position to index youhuijuans, so position 1
				// opens the first coupon. The detail screen also receives type "1".
				intent.putExtra("youhuijuanid", youhuijuans.get(position - 1).getId());
				intent.putExtra("type", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
        
        // First load sends only the city and cached coordinates, without keyword, page, area, type
        // or ord.
        json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())
				+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
        
        main_tv.setText("");
	}
	
	/**
	 * Starts an asynchronous GET of the given URL and, on success, replaces youhuijuans and the
	 * list's adapter with the parsed result; it returns before any of that happens.
	 */
	public void json(String url){
		// A new result set starts paging over, so the next load-more asks for page 2.
		addid = 1;
		AsyncHttpClient client = new AsyncHttpClient();
	    Log.i("Tag", AsyncHttpClient.getUrlWithQueryString(true, url ,null));
	    client.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				youhuijuans = new ArrayList<Youhuijuan>();
				JSONArray lists;
				try {
					lists = response.getJSONArray("lists");
					if(lists.length() <= 0){
						// A toast is shown for an empty result, and the empty list is still
						// installed below, so the old rows disappear.
						Toast.makeText(getApplicationContext(), "搜索结果为空！", 300).show();
					}
					for(int i = 0; i < lists.length(); i++){
						JSONObject lists_Object = lists.getJSONObject(i);
						
						id = lists_Object.getString("id");
						String image = lists_Object.getString("image");
						String coupos_title = lists_Object.getString("coupos_title");
						String price = "￥" + lists_Object.getString("price");
						String type_val = lists_Object.getString("type_val");
						String company_name = lists_Object.getString("company_name");
						distanc = lists_Object.getString("distanc");
						
						Youhuijuan youhuijuan = new Youhuijuan(id, image, company_name, coupos_title, price, type_val, distanc);
						youhuijuans.add(youhuijuan);
						
						// These run once per parsed coupon, so with zero results the list gets no
						// refresh/load-more listener, load-more is not enabled and mHandler stays
						// as it was.
						youhui_list.setXListViewListener(xListViewListener);
						youhui_list.setPullLoadEnable(true);
						mHandler = new Handler();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A new adapter is set on every success, which also resets the list's scroll
				// position.
				adapter = new MyAdapter(context, youhuijuans);
				youhui_list.setAdapter(adapter);
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so MyDialog.dgn follows every
				// MyDialog.dg call made in onStart.
				MyDialog.dgn();
				super.onFinish();
			}
			
			@Override
			public void onStart() {
				MyDialog.dg(Youhuijuan_intro_main.this);
				super.onStart();
			}
		});
	}
	/**
	 * Fetches the given page with the current keyword and filters and appends its coupons to
	 * youhuijuans; unlike json(), the keyword parameter is always sent.
	 */
	public void addjson(int page){
		
		String addurl = HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+
				page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
	    Log.i("Tag", AsyncHttpClient.getUrlWithQueryString(true, addurl ,null));
	    client.get(addurl, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				addyouhuijuans = new ArrayList<Youhuijuan>();
				JSONArray lists;
				try {
					lists = response.getJSONArray("lists");
					for(int i = 0; i < lists.length(); i++){
						JSONObject lists_Object = lists.getJSONObject(i);
						
						id = lists_Object.getString("id");
						String image = lists_Object.getString("image");
						String coupos_title = lists_Object.getString("coupos_title");
						String price = "￥" + lists_Object.getString("price");
						String type_val = lists_Object.getString("type_val");
						String company_name = lists_Object.getString("company_name");
						String distanc = lists_Object.getString("distanc");
					
						Youhuijuan youhuijuan = new Youhuijuan(id, image, company_name, coupos_title, price, type_val, distanc);
						addyouhuijuans.add(youhuijuan);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-empty page is appended to the shared list and the existing adapter is told
				// to redraw; an empty page only shows a toast and leaves the list unchanged.
				if(addyouhuijuans.size() > 0){
					for(int i = 0; i < addyouhuijuans.size(); i++){
						youhuijuans.add(addyouhuijuans.get(i));
					}
					adapter.notifyDataSetChanged();
				}else{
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
				MyDialog.dg(Youhuijuan_intro_main.this);
				super.onStart();
			}
		});
	}
	/**
	 * Binds coupons to rows of the main list.
	 */
	class MyAdapter extends BaseAdapter{

		private  final LayoutInflater mInflater;
		private  final Context mContext;
		private final List<Youhuijuan> mlist;
		
		public MyAdapter(Context context, List<Youhuijuan> youhuijuans) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mlist = youhuijuans;
		}

		@Override
		public int getCount() {
			// Reads the activity's youhuijuans rather than mlist, so after json() replaces that
			// field the count follows the new list.
			return youhuijuans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as the item, not the coupon.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are inflated only when there is no recycled view; the holder is kept in
			// the view's tag so reused rows skip the findViewById lookups.
			if(convertView == null){
				ViewHolder vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.fragment_youhuijuan_intro_item, null);
				vh.tv1 = (TextView) convertView.findViewById(R.id.te1);
				vh.tv2 = (TextView) convertView.findViewById(R.id.te2);
				vh.tv3 = (TextView) convertView.findViewById(R.id.te3);
				vh.tv4 = (TextView) convertView.findViewById(R.id.te4);
				vh.jgc = (TextView) convertView.findViewById(R.id.jgc);
				vh.image1 = (ImageView) convertView.findViewById(R.id.images2);
				
		
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
				vh.tv1.setText(youhuijuans.get(position).getCoupos_title());
				vh.tv2.setText(youhuijuans.get(position).getPrice());
				vh.tv3.setText(youhuijuans.get(position).getType_val());
				// The raw distance string gets a "km" suffix, so "1.2" shows as "1.2km".
				vh.tv4.setText(youhuijuans.get(position).getDistanc() + "km");
				vh.jgc.setText(youhuijuans.get(position).getCompany_name());
				if(Config.getNET(getApplicationContext()) == null || !(Config.getNET(getApplicationContext()).equals("开启")) || !(SplashActivity.net.equals("3G"))){
					LoadImgUtils.loadImage("http://"+youhuijuans.get(position).getImg(), vh.image1, Youhuijuan_intro_main.this);
				}
			return convertView;
		}
		
	}
	
	/**
	 * Shared by all three adapters, each filling only its own fields: MyAdapter the four texts,
	 * jgc and image1, l_MyAdapter groupText, and qu_MyAdapter chuaniv.
	 */
	static class ViewHolder{
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView jgc;
		TextView groupText;
		TextView chuaniv;
		ImageView image1;
	}
	
	
	
	/**
	 * Fetches the area list for the cached city, fills quyus, namearray and idarray from it, and
	 * then opens the popup; nothing is shown if the request fails.
	 */
	public void json_quyu(){
		AsyncHttpClient client = new AsyncHttpClient();
	    RequestParams params = new RequestParams();
	    params.put("cityname", Config.getCITY(getApplicationContext())); 
	    url= HomepageFragment.htp+"/Home/Iface/Commonface/fun_areaall2";

	    client.get(url, params, new JsonHttpResponseHandler() {


	           @Override
	           public void onStart() {
	               // called before request is started
	               super.onStart();
	           }

	           @Override
	           public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
	                super.onSuccess(statusCode, headers, response);
	                quyus = new ArrayList<Quyu>();
	                System.out.println("`````````````````````````");
	                // An entry that lacks id or title is skipped after its exception is logged,
	                // and the loop goes on.
	                for(int i=0;i<response.length();i++){
	                	 JSONObject objectjo = response.optJSONObject(i);
	                	  try {
							 String id = objectjo.getString("id");
							 String title = objectjo.getString("title");
							 Quyu qu = new Quyu(id, title);
							    quyus.add(qu);
							 Log.i("Tag", quyus.get(i).getId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                }
	                // The arrays are rebuilt from quyus after parsing, so their indexes match
	                // quyus even when an entry was skipped.
	                namearray=new String[quyus.size()];
	                idarray=new String[quyus.size()];
	                for(int i=0;i<quyus.size();i++){
	                	namearray[i]=quyus.get(i).getTitle();
	                	idarray[i]=quyus.get(i).getId();
	                	Log.i("Tag", idarray[i]+"");
	                }
	                showPupupWindow();
	           }
	        
	           @Override
	           public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	               super.onFailure(statusCode, headers, throwable, errorResponse);
	           }
	     });
	}
	
	//获取PopupWindow实例
	public void initPopuWindow(View view) {
			// The popup is sized to the full screen using the metrics from onCreate.
			mPopupWindow = new PopupWindow(view, screen_width, screen_height);
    		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bai));
    		mPopupWindow.update();
    		mPopupWindow.setTouchable(true);
    		// Being focusable lets the popup take focus and touches while it is open.
    		mPopupWindow.setFocusable(true);
    		view.setFocusableInTouchMode(true);
	}
	
	
	private void showPupupWindow() {
		// The popup, its view, list and adapter are created on the first call only and then reused
		// by all three buttons.
		if(mPopupWindow == null){
			showPupWindow = LayoutInflater.from(Youhuijuan_intro_main.this).inflate( R.layout.bottom2_layout,  null);
			initPopuWindow(showPupWindow);
			listview = (ListView) showPupWindow.findViewById(R.id.listView3);
            l_adapter = new l_MyAdapter();
            listview.setAdapter(l_adapter);
		}
        // The row listener is set again on each show; it acts on the tag value current when a row
        // is tapped.
        listview.setOnItemClickListener(new  OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
            	if(tag==1){
	            		// The area id and label come from the same index, so with a "Quyu" list of
	            		// [A, B] picking position 1 sends B's id and shows B's title.
	            		area=idarray[position];
	            		quyu.setText(quyus.get(position).getTitle());
	            		json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+
								page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
            	}
                if(tag==2){
	            		type=idarray[position];
	            		fenl.setText(categoryNames[position]);
	            		json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+
								page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
            	}
                if(tag==3){
	            		// Picking position 2 sets ord to "3" and shows the third sort label.
	            		ord=sortValues[position];
	            		paix.setText(sortNames[position]);
	            		json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+
								page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
            	}
            	// Dismissed right after the search request starts, without waiting for its result.
            	mPopupWindow.dismiss();   		
            }
        });
        showPupWindow.setAnimation(animation);
        showPupWindow.startAnimation(animation);
        // Shown below the area button for all three lists, with the slide animation on its
        // content.
        mPopupWindow.showAsDropDown(quyu, -5, 10);
	}
	
	/*上拉加载、下拉刷新的方法*/
	 private void refreshListview() {
        // json() only starts the request; its success handler later installs the new list and
        // adapter, so the two steps after it act on the list as it stood before the request.
        json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_couposlists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword+"&page="+
				page+"&area="+area+"&type="+type+"&ord="+ord+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
        refreshList();
        adapter = new MyAdapter(context, youhuijuans);
        youhui_list.setAdapter(adapter);
    }

    private void onLoad() {
        // Ends whichever indicator is active and stamps the list with the current local time.
        youhui_list.stopRefresh();
        youhui_list.stopLoadMore();
        youhui_list.setRefreshTime(new Date().toLocaleString());
        Log.i("======", "onLoad");
    }

    private void refreshList(){
    	adapter.notifyDataSetChanged();
    }
    private void getmoreList(){
    	// Raising the counter first means the request goes out for the page after the last one
    	// fetched.
    	addid++;
    	addjson(addid);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client held in the static field, which is the one this screen created in
		// onCreate unless another instance has replaced it since.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
	}
                                                                //百度地图定位
	public class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, keeping the previously cached coordinates; otherwise
			// longitude goes to cacheJ and latitude to cacheW as strings, which the coupon
			// requests send as lng and lat.
			if(location != null){
				StringBuffer sj = new StringBuffer(256);
				StringBuffer sw = new StringBuffer(256);
				sw.append(location.getLatitude());
				sj.append(location.getLongitude());
				Config.cacheJ(getApplicationContext(), sj.toString());
				Config.cacheW(getApplicationContext(), sw.toString());
			}
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Builds the client's options: GPS on, address included, bd09ll coordinates and a 5000 ms scan
	 * span, so fixes keep arriving while the client runs.
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);               //是否打开GPS
	    option.setIsNeedAddress(true);         //是否需要地址信息
	    option.setAddrType("all");             //返回的定位结果包含地址
	    option.setCoorType("bd09ll");          //返回的定位结果是百度经纬度
	    option.setScanSpan(5000);              //设置发起定位请求的间隔时间为5000ms
	    option.disableCache(true);             //禁止启用缓存定位
	    option.setPoiNumber(5);                //最多返回POI个数   
	    option.setPoiDistance(1000);           //poi查询距离        
	    option.setPoiExtraInfo(true);          //是否需要POI的电话和地址等详细信息        
	    mLocationClient.setLocOption(option);
	}
	
	/**
	 * Rows of the shared popup list, labelled from namearray.
	 */
	class l_MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
                // The count comes from whatever namearray holds when the list asks, so it changes
                // with the button that last filled it.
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
        public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView == null){
                        ViewHolder vh = new ViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.group_item_layout, null);
                        vh.groupText = (TextView) convertView.findViewById(R.id.group_textView);
                        convertView.setTag(vh);
                }
                ViewHolder vh = (ViewHolder) convertView.getTag();
                vh.groupText.setText(namearray[position]);
                return convertView;
        }
	}
	
	/**
	 * Lists area titles straight from quyus, one row per area.
	 */
	class qu_MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
                return quyus.size();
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
                if(convertView == null){
                        ViewHolder vh = new ViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.fragment_quyu_item, null);
                        vh.chuaniv = (TextView) convertView.findViewById(R.id.quyu_tex);
                        convertView.setTag(vh);
                }
                ViewHolder vh = (ViewHolder) convertView.getTag();
                vh.chuaniv.setText(quyus.get(position).getTitle());
                return convertView;
        }
}	
}
