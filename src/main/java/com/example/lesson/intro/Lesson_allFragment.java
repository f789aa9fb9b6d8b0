/*
 * Shows a searchable, filterable list of courses for the cached city and coordinates, loads it
 * from the server page by page, and opens a course's details when a row is tapped. Every list
 * request builds the same fun_courselists query from the keyword, ord, area and trade fields plus
 * the longitude and latitude that the location listener caches through Config. json replaces the
 * whole list and resets addid, while addjson appends the next page. Three filter labels open
 * popups: the category popup pairs a group list with a child list that jsonxl fills, and the sort
 * and area choices share a second popup, told apart by tag. GroupNameArray and GroupArray are
 * shared by all three popups and hold whatever was fetched or built last, so each popup's click
 * handler reads the arrays its opener filled.
 */
package com.example.lesson.intro;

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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;
import com.calnodor.Kecheng;
import com.calnodor.Quyu;
import com.zihao.adapter.ChildAdapter;
import com.zihao.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The location client starts in onCreate and is stopped in onDestroy. List refresh and load-more
 * only become active after a first response that holds at least one course.
 */
public class Lesson_allFragment extends Activity { 
	private Context context;
	String url;
	/**
	 * Filled from the display metrics in onCreate and used as the full size of both popups.
	 */
	public static int screen_width = 0;
	public static int screen_height = 0;

	private MyAdapter adapter;
	private PaiAdapter paiadapter;
	private TextView back;
	/**
	 * Courses currently shown. json replaces this list on each response and addjson appends to it;
	 * MyAdapter reads this field directly.
	 */
	List<Kecheng> kechengs;
	/**
	 * Holds only the last page fetched by addjson before its entries are copied into kechengs.
	 */
	List<Kecheng> addkechengs;
	Kecheng kecheng;
	String city;
	StringBuffer sb;
	
	private XListView all_lesson_list;
	/**
	 * Created and started in onCreate; onDestroy stops it and removes myListener.
	 */
	public static LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	int len = 3;
	
	TextView fenlei;
	TextView paixu;
	TextView quyu;
	
	private Handler mHandler;
	
	/**
	 * Content view of whichever popup was shown last. Both show methods reassign it from their
	 * popup before animating it.
	 */
	View showPupWindow = null;
	PopupWindow mPopupWindow;
	/**
	 * Group names and ids, rewritten by jsonfl (categories), json_quyu (areas) and the sort label
	 * click (names only). Where both arrays are filled, index i in one matches index i in the
	 * other.
	 */
	String[] GroupNameArray = null;
	String[] GroupArray = null;
	/**
	 * Subcategory ids and names for the selected category, filled together by jsonxl so their
	 * indices match.
	 */
	String[] childArray = null;
	String[] childNameArray = null;
	/**
	 * Sort labels. The index of the chosen row becomes the ord query value, so picking row 2 sends
	 * ord=2.
	 */
	String[] paiNamedArray = {"默认排序", "报名数排序", "评论数排序","点击数排序"};
	
	ListView groupListView = null;
	ListView childListView = null;
	ListView paiListView = null;
	
	GroupAdapter groupAdapter = null;
	ChildAdapter childAdapter = null;
	
	PopupWindow pPopupWindow = null;
	
	/**
	 * Page number of the last page loaded. json sets it to 1, and each load-more increments it
	 * before requesting that page.
	 */
	int addid = 1;
	/**
	 * Current query filters. Running a search with an empty box restores the defaults: empty
	 * keyword, page 1, and ord, area and trade 0. page is never advanced; load-more passes addid
	 * instead.
	 */
	String keyword = "";
	String page = "1";
	String ord = "0";
	String area = "0";
	String trade = "0";
	/**
	 * Counts openings of the category popup, so the first category's subcategories are fetched
	 * only on the first opening.
	 */
	int tug;
	
	TranslateAnimation animation;
	List<Quyu> quyus;
	/**
	 * Selects what a click in the shared second popup does: 10 sets the area filter, 11 sets the
	 * sort order.
	 */
	int tag;
	EditText select_edit;
	ImageView select_img;
	/**
	 * The "start" intent extra: "n" loads the unfiltered list, "y" searches with the "key" extra.
	 */
	String start;
	
	/**
	 * Starts location updates, records the screen size, and wires the three filter labels, the
	 * search box and the list. It then runs the first query, chosen by the start extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_all_lesson_layout);
		//定位
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
		mLocationClient.registerLocationListener(myListener);//注册监听函数
		setLocationOption();//setLocationOption 设置属性
		mLocationClient.start();
		// MyLocationListener caches each fix it receives. Queries built before the first fix use
		// whatever coordinates Config already holds.
		mLocationClient.requestLocation();//请求定位
			
		DisplayMetrics dm = new DisplayMetrics(); //屏幕宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		
		int[] location = new int[2];
		
		tug = 0;
		tag = 0;
		
		fenlei = (TextView) findViewById(R.id.fenlei);
		paixu = (TextView) findViewById(R.id.paixu);
		quyu = (TextView) findViewById(R.id.quyu);
		quyu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tag 10 makes a click in the shared popup set the area. The popup opens only
				// after json_quyu's response arrives.
				tag = 10;
				json_quyu();
			}
		});
		fenlei.getLocationOnScreen(location);
		// The popup content slides vertically from 700 pixels above down to fenlei's on-screen y,
		// over 500 milliseconds.
		animation = new TranslateAnimation(0, 0, -700, location[1]);
		animation.setDuration(500);
		
		fenlei.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jsonfl();
			}
		});
		
		paixu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tag = 11;
				// Copies the sort labels into GroupNameArray, which PaiAdapter reads for its rows.
				GroupNameArray = new String[paiNamedArray.length];
				for(int i = 0; i < paiNamedArray.length; i++){
					GroupNameArray[i] = paiNamedArray[i];
				}
				showPupupWindow2();
			}
		});
		
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(listener);
		select_img = (ImageView) findViewById(R.id.select_img);
		select_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a keyword, the search keeps the current sort, area and category. An empty
				// box sends only the city and coordinates, then resets every filter to its
				// default.
				keyword = select_edit.getText().toString();
				if(keyword.length()!=0){				
					json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword
							+"&page="+page+"&ord="+ord+"&area="+area+"&trade="+trade
							+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
				}else{
					json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())
							+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					keyword = "";
					page = "1";
					ord = "0";
					area = "0";
					trade = "0";
				}
			}
		});
		select_edit = (EditText) findViewById(R.id.select_edit); 
		all_lesson_list = (XListView) findViewById(R.id.all_lesson_list);
		select_edit.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down hides the soft keyboard and runs the same search as the search
				// icon. Returning true consumes that key; every other key event returns false.
				if ((KeyEvent.KEYCODE_ENTER == keyCode)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					   InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);  
					    if (imm != null) {  
					        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);  
					    }	
					keyword = select_edit.getText().toString();
					if(keyword.length() != 0){
						json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword
								+"&page="+page+"&ord="+ord+"&area="+area+"&trade="+trade
								+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					}else {
						json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())
								+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
						keyword = "";
						page = "1";
						ord = "0";
						area = "0";
						trade = "0";
					}
			           return true;  
				}
				return false;
			}
		});
		all_lesson_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),Lesson_detailsFragment.class);
				// Clicked positions are one ahead of the kechengs index, so the row at position 1
				// opens the first course.
				intent.putExtra("id", kechengs.get(position-1).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});

		Intent intent = getIntent();
		start = intent.getStringExtra("start");
		select_edit.setText(intent.getStringExtra("key"));
		// A start value other than n or y sends no request, so the list stays empty until a search
		// or filter is used.
		if(start.equals("n")){
			json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())
					+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
		}else if(start.equals("y")){
			keyword = intent.getStringExtra("key");
			json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())
					+"&keyword="+intent.getStringExtra("key")+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
		}
	}

	public void json_quyu(){
		// Fetches the areas of the cached city as a JSON array, turns them into the group arrays
		// and opens the shared second popup.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("cityname", Config.getCITY(getApplicationContext()));
		url = HomepageFragment.htp+"/Home/Iface/Commonface/fun_areaall2";

		client.get(url, params,new JsonHttpResponseHandler() {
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
				for(int i=0;i<response.length();i++) {
					JSONObject objectjo= response.optJSONObject(i);
					try {
						// getString throws for a missing id or title, so that entry is logged and
						// skipped. quyus can then be shorter than the response.
						String id = objectjo.getString("id");
						String title = objectjo.getString("title");
						Quyu qu = new Quyu(id, title);
						quyus.add(qu);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Built from quyus rather than from the response, so a popup row index matches
				// both GroupArray and quyus, which the area click reads.
				GroupNameArray = new String[quyus.size()];
				GroupArray = new String[quyus.size()];
				for(int i = 0 ;i< quyus.size(); i++){
					GroupNameArray[i] = quyus.get(i).getTitle();
					GroupArray[i] = quyus.get(i).getId();
				}
				Log.i("Tag", GroupNameArray.length+"");
				showPupupWindow2();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {

				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	/**
	 * Replaces kechengs with the first page of results and binds a new adapter. The page counter
	 * for load-more starts again from the first page.
	 */
	public void json(String url){
		// Resets the load-more counter so the next load-more asks for page 2.
		addid = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("Tag", client.getUrlWithQueryString(true, url, null));
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				// A new list is created for each response, so its results are never mixed with the
				// previous query's.
				kechengs = new ArrayList<Kecheng>();
				try {
					JSONArray lists = response.getJSONArray("lists");
					if(lists.length()<=0){
						Toast.makeText(getApplicationContext(), "搜索结果为空！", 300).show();
					}
					if(lists.length()<=0){
						Toast.makeText(getApplicationContext(), "搜索结果为空！", 300).show();						
					}
					
					for(int j=0;j<lists.length();j++){
						JSONObject kecheng_obj = lists.getJSONObject(j);
						String id = kecheng_obj.optString("id");
						
						String cover_img = kecheng_obj.optString("cover_img");
						String title = kecheng_obj.optString("title");
						String msrp_price = kecheng_obj.optString("msrp_price");
						String price = kecheng_obj.optString("price");
						// getDouble throws when distanc is missing or not numeric, which ends the
						// loop. The courses parsed before that point are still bound below.
						double distance =kecheng_obj.getDouble("distanc");
						kecheng = new Kecheng(id, price,msrp_price, title, cover_img, distance);
						kechengs.add(kecheng);
						// The refresh and load-more listener and mHandler are set only when the
						// response has at least one course. This also ensures mHandler exists
						// before either listener action posts to it.
						all_lesson_list.setXListViewListener(xListViewListener);
						all_lesson_list.setPullLoadEnable(true);
						mHandler = new Handler();
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A new adapter is bound on every response, including empty or partly parsed ones.
				adapter = new MyAdapter(context, kechengs);
				all_lesson_list.setAdapter(adapter);
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFinish() {
				// Closes the progress dialog opened in onStart after both success and failure.
				MyDialog.dgn();
				super.onFinish();
			}
			@Override
			public void onStart() {
				MyDialog.dg(Lesson_allFragment.this);
				super.onStart();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	void jsonfl(){
		// Loads the top-level categories into the group arrays and opens the category popup.
		String url = HomepageFragment.htp + "/Home/Iface/Commonface/fun_big_type";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {
			
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {

				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
				
				GroupNameArray = new String[response.length()];
				GroupArray = new String [response.length()];
				for(int i = 0; i < response.length(); i++){
					JSONObject obj = response.optJSONObject(i);
					GroupNameArray[i] = obj.optString("title");
					GroupArray[i] = obj.optString("id");
					
				}
				// showPupupWindow must run before jsonxl, because it creates childListView, which
				// jsonxl's onStart binds the child adapter to.
				showPupupWindow();
				// The first category's subcategories are loaded only on the first opening. Later
				// openings keep the child list from the last group click.
				if(tug == 0){
					jsonxl(GroupArray[0]);
					tug++;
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
				MyDialog.dg(Lesson_allFragment.this);
				super.onStart();
			}
		});
	}
	
	
	void jsonxl(String gid){
		// Loads the subcategories of category gid into childArray and childNameArray and pushes
		// the names to the child list.
		String url = HomepageFragment.htp + "/Home/Iface/Commonface/fun_small_type?id="+gid;
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("Tag", client.getUrlWithQueryString(true, url, null));
		client.get(url, new JsonHttpResponseHandler() {
			
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {

				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONArray response) {

				childNameArray = new String[response.length()];
				childArray = new String[response.length()];
				for(int i = 0; i < response.length(); i++){
					JSONObject obj = response.optJSONObject(i);
					childNameArray[i] = obj.optString("title");
					childArray[i] = obj.optString("id");
				}
				Log.i("Tag", childNameArray.length+"");
				// childAdapter is set here because onStart creates it before the request is sent.
				childAdapter.setChildData(childNameArray);
				childAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}
			
			@Override
			public void onStart() {
				// Creates the child adapter on first use; it then stays bound to childListView.
				if(childAdapter ==null){
					childAdapter= new ChildAdapter(Lesson_allFragment.this);
					childListView.setAdapter(childAdapter);
				}
				MyDialog.dg(Lesson_allFragment.this);
				super.onStart();
			}
		});
	}
	
	public void addjson(int page){
		// Requests the given page number with the current filters and, unlike json, keeps the
		// existing results. For example, after one load-more addid is 2 and the URL carries
		// page=2.
		String addurl = HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword
				+"&page="+page+"&ord="+ord+"&area="+area+"&trade="+trade
				+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("Tag", client.getUrlWithQueryString(true, addurl, null));
		client.get(addurl, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				addkechengs = new ArrayList<Kecheng>();
				try {
					JSONArray lists = response.getJSONArray("lists");
					for(int j=0;j<lists.length();j++){
						JSONObject kecheng_obj = lists.getJSONObject(j);
						String id = kecheng_obj.optString("id");
						
						String cover_img = kecheng_obj.optString("cover_img");
						String title = kecheng_obj.optString("title");
						String msrp_price = kecheng_obj.optString("msrp_price");
						String price = kecheng_obj.optString("price");
						double distance =kecheng_obj.getDouble("distanc");
						kecheng = new Kecheng(id, price,msrp_price, title, cover_img, distance);
						addkechengs.add(kecheng);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty page leaves kechengs unchanged and tells the user the end was reached.
				// addid stays advanced, so the next load-more asks for the page after it.
				if(addkechengs.size()>0){
					for(int i = 0 ; i < addkechengs.size(); i++){
						kechengs.add(addkechengs.get(i));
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
				MyDialog.dg(Lesson_allFragment.this);
				super.onStart();
			}
		});
	}
	
	
	
	/**
	 * Binds course rows through ViewHolder. The row count and row data come from the activity's
	 * kechengs field, not from mlist.
	 */
	class MyAdapter extends BaseAdapter{
		private final LayoutInflater mInflater;
		private final Context mContext;
		private final List<Kecheng> mlist;
		
		
		public MyAdapter(Context context, List<Kecheng> kechengs) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mlist = kechengs;
		}
		
		@Override
		public int getCount() {
			return kechengs.size();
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
			if(convertView == null){
				ViewHolder vh = new ViewHolder();
				// A new row is inflated only when no recycled view is passed in. The holder is
				// kept in the view's tag so recycled rows skip the view lookups.
				convertView = getLayoutInflater().inflate(R.layout.fragment_cainixihuan_intro_item_layout, null);
				vh.text1 = (TextView) convertView.findViewById(R.id.text1);
				vh.text2 = (TextView) convertView.findViewById(R.id.text2);
				vh.text3 = (TextView) convertView.findViewById(R.id.text3);
				vh.text4 = (TextView) convertView.findViewById(R.id.text4);
				vh.image1 = (ImageView) convertView.findViewById(R.id.images1);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			// If kechengs is empty, the whole list view is hidden instead of the row being filled.
			if(kechengs.size() == 0){
				all_lesson_list.setVisibility(View.GONE);
			}else{
				vh.text1.setText(kechengs.get(position).getTitle());
				vh.text2.setText("￥"+kechengs.get(position).getPrice());
				vh.text3.setText("￥"+kechengs.get(position).getMsrp_price());
				// The parsed distance is shown with a km suffix; for example, 1.5 becomes 1.5km.
				vh.text4.setText(kechengs.get(position).getDistance()+"km");
				if(Config.getNET(getApplicationContext())==null||(!Config.getNET(getApplicationContext()).equals("开启"))||!SplashActivity.net.equals("3G")){
					LoadImgUtils.loadImage("http://" + kechengs.get(position).getCover_img(), vh.image1, Lesson_allFragment.this);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Shared by both adapters: course rows use text1 to text4 and image1, and sort and area rows
	 * use pai.
	 */
	static class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView pai;
		TextView chuaniv;
		ImageView image1;
	}
	
	/**
	 * The category popup takes the full screen size and a background drawable, and is made
	 * touchable and focusable while it is shown.
	 */
	public void initPopuWindow(View view) {
		mPopupWindow = new PopupWindow(view, screen_width, screen_height);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bai));
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}
	/**
	 * Same setup as initPopuWindow, applied to the second popup that sort and area share.
	 */
	public void initPopuWindow2(View view) {
		pPopupWindow = new PopupWindow(view, screen_width, screen_height);
		pPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bai));
		pPopupWindow.update();
		pPopupWindow.setTouchable(true);
		pPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}
	
	private void showPupupWindow() {
		// 如果当前PopWindow为空
		if (mPopupWindow == null) {
			showPupWindow = LayoutInflater.from(this).inflate(R.layout.bottom_layout, null);
			initPopuWindow(showPupWindow);
			groupListView = (ListView) showPupWindow.findViewById(R.id.listView1);
			childListView = (ListView) showPupWindow.findViewById(R.id.listView2);
			groupAdapter = new GroupAdapter(this,GroupNameArray);
			groupListView.setAdapter(groupAdapter);
		}
		showPupWindow = mPopupWindow.getContentView();
		// Listeners are attached again on every opening.
		groupListView.setOnItemClickListener(new MyItemClick());
		childListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A subcategory click sets the trade filter, shows its name on fenlei, reloads the
				// list from the first page and closes the popup.
				trade = childArray[position];
				fenlei.setText(childNameArray[position]);
				json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword
						+"&page="+page+"&ord="+ord+"&area="+area+"&trade="+trade
						+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
				mPopupWindow.dismiss();
			}
		});

		
		
		showPupWindow.setAnimation(animation);
		showPupWindow.startAnimation(animation);

		// Anchored below the area label, shifted 5 pixels left and 10 pixels down.
		mPopupWindow.showAsDropDown(quyu , -5, 10);
	}
	
	private void showPupupWindow2() {
		// 如果当前PopWindow为空
		if (pPopupWindow == null) {
			// Inflated once. PaiAdapter reads GroupNameArray when it draws, so the same list shows
			// either sort labels or area names, depending on which click filled the array last.
			showPupWindow = LayoutInflater.from(this).inflate(R.layout.bottom2_layout, null);
			initPopuWindow2(showPupWindow);
			paiListView = (ListView) showPupWindow.findViewById(R.id.listView3);
			paiadapter = new PaiAdapter();
			paiListView.setAdapter(paiadapter);
		}
		showPupWindow = pPopupWindow.getContentView();
		paiListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// tag decides what position means. For 11 it is the sort index sent as ord; for 10
				// it is an index into the area arrays built by json_quyu.
				if(tag == 11){
					ord = position+"";
					paixu.setText(paiNamedArray[position]);;
					json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword
							+"&page="+page+"&ord="+ord+"&area="+area+"&trade="+trade
							+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
				}
				if(tag == 10){
					area = GroupArray[position];
					quyu.setText(quyus.get(position).getTitle());;
					json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword
							+"&page="+page+"&ord="+ord+"&area="+area+"&trade="+trade
							+"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
					Log.i("Tag", "点击小类");
				}
				pPopupWindow.dismiss();
		
			}
		});
		
		showPupWindow.setAnimation(animation);
		showPupWindow.startAnimation(animation);
		
		pPopupWindow.showAsDropDown(quyu , -5, 10);
	}
	
	/**
	 * A group row click highlights that row and loads its subcategories, using the id at the same
	 * index in GroupArray.
	 */
	class MyItemClick implements OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			groupAdapter.setSelectedPosition(position);//点击位置
			String gid = GroupArray[position];
			jsonxl(gid);
		}
	}
	
	/**
	 * Rows come straight from GroupNameArray. getItem returns null, so callers use the position.
	 */
	class PaiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
				return GroupNameArray.length;
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return  position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				ViewHolder vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.group_item_layout,null);
				vh.pai = (TextView) convertView.findViewById(R.id.group_textView);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.pai.setText(GroupNameArray[position]);
			return convertView;
		}
	}
	
	
	 /**
     * @ClassName: MyLocationListener
     * @Description: 实现百度定位监听器
     */
    public class MyLocationListener implements BDLocationListener {

		/**
		 * Caches the longitude through cacheJ and the latitude through cacheW; these are the lng
		 * and lat values every course query reads. Null fixes are ignored.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				StringBuffer sj = new StringBuffer(256);
				StringBuffer sw = new StringBuffer(256);
				sw.append(location.getLatitude());
				sj.append(location.getLongitude());
				Config.cacheJ(getApplicationContext(), sj.toString());
				Config.cacheW(getApplicationContext(), sw.toString());
				Log.i("Tag",Config.getJ(getApplicationContext())+"111"+Config.getW(getApplicationContext()));
			}
			
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates so the listener no longer writes coordinates after the screen
		// closes.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
	}

	/**
     * @Description:设置定位属性
     */
    private void setLocationOption() {

		// Requests GPS, address data, bd09ll coordinates, repeated scans with a span of 5000 and
		// no cached fixes. These options are applied in onCreate before the client starts.
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);//打开GPS
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll"); //坐标系
		option.setScanSpan(5000);//扫描频率
		option.disableCache(true);
		option.setPoiNumber(5);	// 设置定位时兴趣点个数
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(true);
		
		
		mLocationClient.setLocOption(option);
	}
    
    /**
     * Shared click handler. Only the back label is routed here, and a back click finishes the
     * activity.
     */
    OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.back:
				Lesson_allFragment.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both actions wait 2000 milliseconds on mHandler, run, then call onLoad to stop the pull
	 * indicators. onLoad runs right after the request is sent, not when its response arrives.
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
    /*** 刷新 */
    private void refreshListview() {
        // Runs the current query again from the first page. json answers asynchronously, so the
        // adapter bound below wraps the list from before this request; json binds another adapter
        // when the response arrives.
        json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_courselists?cityname="+Config.getCITY(getApplicationContext())+"&keyword="+keyword
                +"&page="+page+"&ord="+ord+"&area="+area+"&trade="+trade
                +"&lng="+Config.getJ(getApplicationContext())+"&lat="+Config.getW(getApplicationContext()));
        refreshList();
        adapter = new MyAdapter(context, kechengs);
        all_lesson_list.setAdapter(adapter);
    }

    /**
     * Ends both the refresh and load-more indicators and records the current local time as the
     * last refresh time.
     */
    private void onLoad() {
    	all_lesson_list.stopRefresh();
    	all_lesson_list.stopLoadMore();
    	all_lesson_list.setRefreshTime(new Date().toLocaleString());
    }
    /*** 刷新 */
    private void refreshList() {
        adapter.notifyDataSetChanged();
    }
    /*** 获取更多 */
    private void getmoreList() {
    	// Advances the counter before requesting, so after json resets it to 1 the first load-more
    	// fetches page 2.
    	addid++;
    	addjson(addid);
    }
    
}
