/*
 * Lists institutions for the city shown in institution_xian, loaded as JSON from the comindex
 * endpoint under HomepageFragment.htp and bound to an XListView through MyAdapter. The search box,
 * the area, category and sort buttons, and the city picker all end in json(), which replaces the
 * shared jigous list; pull-up paging goes through addjson(), which appends to that same list.
 * keyword, page, area, type and ord hold the current query and are reused by every filtered
 * request until an empty search or a new city resets them. A location client runs alongside and
 * caches longitude and latitude through Config, and each request URL reads them when it is built.
 * One popup list serves all three filters, and tag records which button opened it.
 */
package com.example.fragmentdemo;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.sortlistview.City_nameActivity;
import com.list.ChangeListViewHeight;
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

@SuppressLint({ "ValidFragment", "NewApi" })
public class InstitutionFragment extends Fragment {
	private RatingBar ratingbar_default;
	XListView institution_list;
	private TextView fenl, quyu, paix, institution_xian;
	// Empty until the first answer, so a search before it binds an empty list.
	private List<Jigou> jigous = new ArrayList<Jigou>(),addjigous;
	ImageView img_ss;
	// Replaced on every full load, while load-more only notifies it; that works because MyAdapter
	// reads the jigous field directly, whatever list it was built with.
	private MyAdapter adapter;
	// Created only in json()'s success handler when the answer has at least one item; the pull
	// listeners post onto it, so a pull gesture needs such an answer to have arrived first.
	private Handler mHandler;
	private EditText select_edit;
	// Static, so onDestroy stops whichever client the latest onActivityCreated assigned here.
	public static LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	StringBuffer sb;
	// Filled in onActivityCreated from the display metrics and used as the popup window's width
	// and height.
	public static int screen_width = 0;
	public static int screen_height = 0;
	ChangeListViewHeight cHeight;
	PopupWindow mPopupWindow;
	TranslateAnimation animation;
	// Labels shown by the popup list; each filter button refills it before the popup opens, and
	// l_MyAdapter reads it on every call.
	String[] namearray;
	// The index picked in the sort popup is itself sent as ord, so the second label sends ord=1
	// and the fourth ord=3.
	String[] s = new String[] { "默认排序", "按时间排序", "按规模排序","按评论排序" };
	// Server ids parallel to namearray for area and category choices; the sort button leaves
	// whatever the last filter put here and the sort branch does not read it.
	String[] idarray = null;
	View showPupWindow = null;
	PopupWindow pPopupWindow = null;
	ListView listview = null;
	List<Quyu> quyus;
	// 0 until a filter button is pressed, then 1 for area, 2 for category and 3 for sort; the
	// popup's click handler reads it at click time.
	int tag = 0;
	private Context context;
	// Last page number requested; json() sets it back to 1, and each load-more raises it before
	// asking for the next page.
	int addid=1;
	String keyword="";
	// Stays "1" in every URL built from these fields; paging sends addid instead.
	String page="1";
	String area="0";
	String type="0";
	String ord="0";
	
	/*
	 * 解释下变量
	 * keyword表示关键字变量
	 * page表示page值
	 * area表示区域值
	 * type表示分类值
	 * ord表示排序值
	 */

	public InstitutionFragment(Context context) {
		// onActivityCreated overwrites this with the application context, which the adapters and
		// image loading then use.
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contactsLayout = inflater.inflate(
				R.layout.fragment_institution_layout, container, false);
		return contactsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is registered and options are applied before start(), so the first fix
		// already uses them; requestLocation asks for a fix straight away.
		mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
		mLocationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");// 密钥
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		this.setLocationOption();
		mLocationClient.start();
		mLocationClient.requestLocation();
		context = getActivity().getApplicationContext();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		// Holds quyu's screen position; its y value, read once here, is where the popup's slide-in
		// animation ends, starting 700 px above it.
		int location[]=new int[2];
		institution_xian = (TextView) getActivity().findViewById(R.id.institution_xian);
		institution_xian.setOnClickListener(listener);
		institution_xian.setText(Config.getCITY(getActivity()));
		institution_list = (XListView) getActivity().findViewById(R.id.institution_list);
		quyu = (TextView) getActivity().findViewById(R.id.quyu);
		quyu.getLocationOnScreen(location);
		animation = new TranslateAnimation(0, 0, -700, location[1]);
		animation.setDuration(500); //设置动画持续时间   
		img_ss = (ImageView) getActivity().findViewById(R.id.img_ss);
		quyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tag is set before the request, so the click handler that runs later in the popup
				// treats the row as an area choice.
				tag = 1;
				json_quyu();
			}
		});
		fenl = (TextView) getActivity().findViewById(R.id.fenl);
		fenl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tag = 2;
				jsonfl();
			}
		});
		paix = (TextView) getActivity().findViewById(R.id.paix);
		paix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sort labels are local, so they are copied into namearray and the popup opens at
				// once without a request.
				namearray = new String[s.length];
				for (int i = 0; i < s.length; i++) {
					namearray[i] = s[i];
				}
				tag = 3;
				showPupupWindow();
			}
		});
		select_edit = (EditText) getActivity().findViewById(R.id.ed_ss);
		img_ss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty search sends all current filters; the adapter bound here wraps the
				// list from before the answer, and json()'s success handler then binds a new
				// adapter to the fresh list.
				keyword=select_edit.getText().toString();
				if (keyword.length()!=0) {
					json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
					adapter = new MyAdapter(context,jigous);
					institution_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else {
					//默认情况下从Home取数据
					json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
					// These are cleared after json() has already built its URL without them, so
					// the next filter or page request starts from defaults.
					keyword="";
					page="1";
					area="0";
					type="0";
					ord="0";
				}

			}
		});
		select_edit.setOnKeyListener(new View.OnKeyListener() {  
		    @Override  
		    public boolean onKey(View v, int keyCode, KeyEvent event) {   
		        // Only the key-down of Enter is handled, so one press runs one search; returning
		        // true consumes it, and other keys return false and reach the EditText.
		        if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {  
		            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		            if(imm != null) {  
		                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);   
		            }  
		            // Same search and reset logic as the search icon.
		            keyword=select_edit.getText().toString();
					if (keyword.length()!=0) {
						json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
						adapter = new MyAdapter(context,jigous);
						institution_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else {
						json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
						keyword="";
						page="1";
						area="0";
						type="0";
						ord="0";
					}
		            return true;  
		        }  
		        return false;  
		    }  
		});  	
		institution_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						Institution_detailsFragment.class);
				// List positions are one ahead of jigous indices, so tapping position 1 reads
				// jigous.get(0); its id, title and distance go to the details screen as extras.
				String id=jigous.get(arg2-1).getId();
				intent.putExtra("member_id", id);
				intent.putExtra("member_title", jigous.get(arg2-1).getTitle());
				intent.putExtra("member_juli", jigous.get(arg2-1).getDistance());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			}
		});
		//默认情况下从Home取数据
		json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
		// The first request has already been sent without a keyword, using the city text and
		// cached coordinates; the box then starts empty.
		select_edit.setText("");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 0 matches the city picker started by listener, and only result code 1000
		// counts as a choice; any other result leaves city and filters unchanged.
		if (requestCode == 0 && resultCode == 1000) {
			String result_value = data.getStringExtra("result");
			// a new city drops the keyword and filters of an earlier search, as an empty search does
			keyword="";
			page="1";
			area="0";
			type="0";
			ord="0";
			// With no result extra, the city falls back to a fixed default name before the reload.
			if (result_value == null) {
				institution_xian.setText("西安市");
				json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
				
			} else {
				institution_xian.setText(result_value);
				json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
			}

		}
	}

	/**
	 * 点击跳转到普通定位城市下
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only institution_xian is wired to this listener; it opens the city picker with the
			// "ta" extra set to "1" and waits for its result.
			switch (v.getId()) {
			case R.id.institution_xian:
				// 启动Activity并接收返回的值
				Intent intentkqq = new Intent(getActivity(), City_nameActivity.class);
				intentkqq.putExtra("ta", "1");
				startActivityForResult(intentkqq, 0);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			}
		}
	};

	public void json(String url) {
		// Every full load restarts paging, so the next load-more asks for page 2.
		addid = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		// Builds the URL only for logging; the request below uses url itself.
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
				// jigous is replaced rather than cleared; since MyAdapter reads this field, any
				// adapter still bound sees the new list when it next redraws.
				jigous = new ArrayList<Jigou>();
				try {
					JSONArray list_ary=response.getJSONArray("list");
					// An empty list still shows a notice and binds an empty adapter, but the pull
					// listener below is not set by this answer.
					if(list_ary.length()<=0){
						Toast.makeText(getActivity(), "搜索结果为空！",300).show();
					}
					for (int j = 0; j < list_ary.length(); j++) {
						JSONObject list_obj=list_ary.getJSONObject(j);
						String id = list_obj.getString("member_id");
						String title = list_obj.getString("title");
						String area_id_val = list_obj.getString("area_id_val");
						String comment=list_obj.getString("comment_num");
						String lo=list_obj.getString("logo");
						String logo = "http://"+lo;
						String comment_num =comment+ "条";
						String star_num = list_obj.getString("star_num");
						String distance = list_obj.getString("distance");
						// grow_up_val holds num and grade, which getView turns into one to three
						// badge icons.
						JSONObject grow_up_val_obj=list_obj.getJSONObject("grow_up_val");
						int num=grow_up_val_obj.getInt("num");
						String grade=grow_up_val_obj.getString("grade");
						Jigou jigou = new Jigou(id,area_id_val, comment_num, title, star_num, num, grade, logo,distance);
						jigous.add(jigou);
						// Set inside the loop, so these run once per item and only when at least
						// one item came back.
						institution_list.setXListViewListener(xListViewListener);
						institution_list.setPullLoadEnable(true);
						mHandler = new Handler();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new MyAdapter(context,jigous);		
				institution_list.setAdapter(adapter);
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFinish() {
				// Hides the dialog shown in onStart, on success and failure alike.
				MyDialog.dgn();
				Log.i("Tag", "运行dgn");
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(getActivity());
				super.onStart();
			}

		});
	}

	void jsonfl() {
		String url = HomepageFragment.htp+"/Home/Iface/Commonface/fun_big_type";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				// Both arrays are sized to the response and filled in step, so index i names and
				// identifies the same category; missing fields become empty strings.
				namearray = new String[response.length()];
				idarray = new String[response.length()];
				for (int i = 0; i < response.length(); i++) {
					JSONObject obj = response.optJSONObject(i);
					namearray[i] = obj.optString("title");
					idarray[i] = obj.optString("id");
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
				MyDialog.dg(getActivity());
				super.onStart();
			}

		});

	}

	private static String url;

	public void json_quyu() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The city goes out as a query parameter here, while the list requests put it straight
		// into the URL string.
		params.put("cityname", institution_xian.getText().toString());
		url = HomepageFragment.htp+"/Home/Iface/Commonface/fun_areaall2";
		client.get(url, params, new JsonHttpResponseHandler() {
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
				// A malformed entry is skipped by the inner catch, so quyus, namearray and idarray
				// stay aligned; the popup's area branch relies on that when it reads quyus by
				// position.
				for (int i = 0; i < response.length(); i++) {
					JSONObject objectjo = response.optJSONObject(i);

					try {
						String id = objectjo.getString("id");
						String title = objectjo.getString("title");
						Quyu qu = new Quyu(id, title);
						quyus.add(qu);
					} catch (JSONException e) {
						e.printStackTrace();

					}

				}
				namearray = new String[quyus.size()];
				idarray = new String[quyus.size()];
				for (int i = 0; i < quyus.size(); i++) {
					namearray[i] = quyus.get(i).getTitle();
					idarray[i] = quyus.get(i).getId();
				}
				showPupupWindow();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}

		});

	}
	// The page parameter shadows the page field, so the URL carries addid while every other filter
	// comes from the fields.
	public void addjson(int page) {
		String addurl=HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity());
		AsyncHttpClient client = new AsyncHttpClient();
		String fullUrl = AsyncHttpClient.getUrlWithQueryString(true,addurl, null);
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
				Log.i("Tag", "运行onSuccess");
				addjigous = new ArrayList<Jigou>();
				try {
					Log.i("Tag", "运行onSuccess2");
					JSONArray list_ary=response.getJSONArray("list");
					for (int j = 0; j < list_ary.length(); j++) {
						JSONObject list_obj=list_ary.getJSONObject(j);
						String id = list_obj.getString("member_id");
						String title = list_obj.getString("title");
						String area_id_val = list_obj.getString("area_id_val");
						String comment=list_obj.getString("comment_num");
						String lo=list_obj.getString("logo");
						String logo = "http://"+lo;
						String comment_num =comment+ "条";
						String star_num = list_obj.getString("star_num");
						String distance = list_obj.getString("distance");
						JSONObject grow_up_val_obj=list_obj.getJSONObject("grow_up_val");
						int num=grow_up_val_obj.getInt("num");
						String grade=grow_up_val_obj.getString("grade");
						Jigou jigou = new Jigou(id, area_id_val, comment_num, title, star_num, num, grade, logo,distance);
						addjigous.add(jigou);
						Log.i("Tag", addjigous.size() + "");
					}


				} catch (JSONException e) {
					// Items parsed before a bad entry are still appended below.
					e.printStackTrace();
				}
				// Appends in place and notifies the bound adapter; an empty page shows a
				// bottom-reached notice and leaves jigous unchanged, though addid has already
				// advanced for the next pull.
				if(addjigous.size()>0){
					for (int i = 0; i < addjigous.size(); i++) {
						jigous.add(addjigous.get(i));
					}	
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getActivity(), "已到达底部!",300).show();
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFinish() {
				MyDialog.dgn();
				Log.i("Tag", "运行dgn");
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(getActivity());
				Log.i("Tag", "运行dg");
				super.onStart();
			}

		});
	}
	// 初始化我们要显示的新窗口
	public void initPopuWindow(View view) {

		// Full-screen popup with a transparent background, so the inflated layout shows through;
		// focusable so it takes input while open.
		mPopupWindow = new PopupWindow(view, screen_width, screen_height);
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT); // 实例化一个ColorDrawable颜色为透明
		mPopupWindow.setBackgroundDrawable(colorDrawable); // 设置PopupWindow的背景
		mPopupWindow.update();
		mPopupWindow.setTouchable(true); // 是否可点击
		mPopupWindow.setFocusable(true); // 是否获取焦点
		view.setFocusableInTouchMode(true);
	}

	private void showPupupWindow() {
		// The window, its list and l_MyAdapter are made once and reused; later calls only show
		// them again with the current namearray.
		if (mPopupWindow == null) {
			showPupWindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.bottom2_layout, null);
			this.initPopuWindow(showPupWindow);
			listview = (ListView) showPupWindow.findViewById(R.id.listView3);
			l_adapter = new l_MyAdapter();
			listview.setAdapter(l_adapter);
		}
		// Set on every show and reading tag at click time, so one list serves all three filters;
		// each branch changes one filter, relabels its button and reloads with the others kept,
		// e.g. tag 3 at position 2 gives ord "2" and the third sort label.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (tag == 1) {
					area=idarray[position];
					// Reads the title from quyus, not namearray, so it depends on json_quyu having
					// filled both in step.
					quyu.setText(quyus.get(position).getTitle());	
					json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
					}
				if (tag == 2) {
					type=idarray[position];
					fenl.setText(namearray[position]);
					json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
					}
				if (tag == 3) {
					ord=position+"";
					paix.setText(s[position]);
					json(HomepageFragment.htp+"/Home/Iface/Indexface/comindex?cityname="+institution_xian.getText().toString()+"&keyword="+keyword+"&page="+page+"&type="+type+"&ord="+ord+"&area="+area+"&lng="+Config.getJ(getActivity())+"&lat="+Config.getW(getActivity()));
					}
				mPopupWindow.dismiss();
			}
		});
		showPupWindow.setAnimation(animation); //给弹出视图设置动画效果   
		showPupWindow.startAnimation(animation); //开始动画效果 
		// Anchored under quyu for all three filters, shifted 5 px left and 10 px down.
		mPopupWindow.showAsDropDown(quyu, -5, 10);
	}

	// Rows come from the fragment's jigous field rather than mlist, so notifying any bound
	// MyAdapter shows appends and replacements of jigous.
	class MyAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;
		private final List<Jigou> mlist;
		public MyAdapter(Context context,List<Jigou> jigous) {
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
			// Row data is read from jigous by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Views are inflated only for new rows; recycled rows reuse the holder stored in their
			// tag.
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_institution_item_layout, null);
				vh.institution_image1 = (ImageView) convertView.findViewById(R.id.institution_image1);
				vh.institution_txt1 = (TextView) convertView.findViewById(R.id.institution_txt1);
				vh.start_intro = (TextView) convertView.findViewById(R.id.start_intro);
				vh.instution_beiling = (TextView) convertView.findViewById(R.id.instution_beiling);
				vh.instution_txt2 = (TextView) convertView.findViewById(R.id.instution_txt2);
				vh.ratingbar_default = (RatingBar) convertView.findViewById(R.id.ratingbar_default);
				vh.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
				vh.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
				vh.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// num picks how many of iv1..iv3 get an icon (1 to 3) and grade A to F picks which
			// drawable. Other values set nothing. All three are cleared first, so a recycled row
			// keeps none of the icons it had before.
			vh.iv1.setBackgroundResource(0);
			vh.iv2.setBackgroundResource(0);
			vh.iv3.setBackgroundResource(0);
			if (jigous.get(position).getNum()==1&&jigous.get(position).getGrade().equals("A")) {
				vh.iv1.setBackgroundResource(R.drawable.tp);
			}else if (jigous.get(position).getNum()==2&&jigous.get(position).getGrade().equals("A")) {
				vh.iv1.setBackgroundResource(R.drawable.tp);
				vh.iv2.setBackgroundResource(R.drawable.tp);
			}else if (jigous.get(position).getNum()==3&&jigous.get(position).getGrade().equals("A")) {
				vh.iv1.setBackgroundResource(R.drawable.tp);
				vh.iv2.setBackgroundResource(R.drawable.tp);
				vh.iv3.setBackgroundResource(R.drawable.tp);
			}if (jigous.get(position).getNum()==1&&jigous.get(position).getGrade().equals("B")) {
				vh.iv1.setBackgroundResource(R.drawable.yp);
			}else if (jigous.get(position).getNum()==2&&jigous.get(position).getGrade().equals("B")) {
				vh.iv1.setBackgroundResource(R.drawable.yp);
				vh.iv2.setBackgroundResource(R.drawable.yp);
			}else if (jigous.get(position).getNum()==3&&jigous.get(position).getGrade().equals("B")) {
				vh.iv1.setBackgroundResource(R.drawable.yp);
				vh.iv2.setBackgroundResource(R.drawable.yp);
				vh.iv3.setBackgroundResource(R.drawable.yp);
			}if (jigous.get(position).getNum()==1&&jigous.get(position).getGrade().equals("C")) {
				vh.iv1.setBackgroundResource(R.drawable.jp);
			}else if (jigous.get(position).getNum()==2&&jigous.get(position).getGrade().equals("C")) {
				vh.iv1.setBackgroundResource(R.drawable.jp);
				vh.iv2.setBackgroundResource(R.drawable.jp);
			}else if (jigous.get(position).getNum()==3&&jigous.get(position).getGrade().equals("C")) {
				vh.iv1.setBackgroundResource(R.drawable.jp);
				vh.iv2.setBackgroundResource(R.drawable.jp);
				vh.iv3.setBackgroundResource(R.drawable.jp);
			}if (jigous.get(position).getNum()==1&&jigous.get(position).getGrade().equals("D")) {
				vh.iv1.setBackgroundResource(R.drawable.tb);
			}else if (jigous.get(position).getNum()==2&&jigous.get(position).getGrade().equals("D")) {
				vh.iv1.setBackgroundResource(R.drawable.tb);
				vh.iv2.setBackgroundResource(R.drawable.tb);
			}else if (jigous.get(position).getNum()==3&&jigous.get(position).getGrade().equals("D")) {
				vh.iv1.setBackgroundResource(R.drawable.tb);
				vh.iv2.setBackgroundResource(R.drawable.tb);
				vh.iv3.setBackgroundResource(R.drawable.tb);
			}if (jigous.get(position).getNum()==1&&jigous.get(position).getGrade().equals("E")) {
				vh.iv1.setBackgroundResource(R.drawable.yb);
			}else if (jigous.get(position).getNum()==2&&jigous.get(position).getGrade().equals("E")) {
				vh.iv1.setBackgroundResource(R.drawable.yb);
				vh.iv2.setBackgroundResource(R.drawable.yb);
			}else if (jigous.get(position).getNum()==3&&jigous.get(position).getGrade().equals("E")) {
				vh.iv1.setBackgroundResource(R.drawable.yb);
				vh.iv2.setBackgroundResource(R.drawable.yb);
				vh.iv3.setBackgroundResource(R.drawable.yb);
			}if (jigous.get(position).getNum()==1&&jigous.get(position).getGrade().equals("F")) {
				vh.iv1.setBackgroundResource(R.drawable.jb);
			}else if (jigous.get(position).getNum()==2&&jigous.get(position).getGrade().equals("F")) {
				vh.iv1.setBackgroundResource(R.drawable.jb);
				vh.iv2.setBackgroundResource(R.drawable.jb);
			}else if (jigous.get(position).getNum()==3&&jigous.get(position).getGrade().equals("F")) {
				vh.iv1.setBackgroundResource(R.drawable.jb);
				vh.iv2.setBackgroundResource(R.drawable.jb);
				vh.iv3.setBackgroundResource(R.drawable.jb);
			}
			// star_num must parse as a number; a non-numeric string throws here.
			vh.ratingbar_default.setRating(Float.valueOf(jigous.get(position).getStar_num()));
			vh.institution_txt1.setText(jigous.get(position).getTitle());
			vh.start_intro.setText(jigous.get(position).getComment_num());
			vh.instution_beiling.setText(jigous.get(position).getArea_id_val());
			// Distance is shown as received, with km appended.
			vh.instution_txt2.setText(jigous.get(position).getDistance()+"km");
			// 设置为开启且处于3G网络时不加载图片
			if (Config.getNET(getActivity()) != null && Config.getNET(getActivity()).equals("开启") && SplashActivity.net.equals("3G")) {
			}else {
				// Otherwise the logo URL built in json() is loaded into the row's image;
				// Config.getNET is null-checked before it is compared.
				LoadImgUtils.loadImage(jigous.get(position).getLogo(), vh.institution_image1,context);
			}
			return convertView;
		}
	}

	// Shared by all three adapters; each fills only the fields its row layout has, and the rest
	// stay null.
	static class ViewHolder {
		ImageView institution_image1,iv1,iv2,iv3;
		TextView institution_txt1,start_intro,instution_beiling,instution_txt2;
		TextView quyu_tex;
		TextView l;
		RatingBar ratingbar_default;
	}
	// Lists area titles straight from quyus, so json_quyu must have filled it before this is
	// shown.
	class qu_MyAdapter extends BaseAdapter {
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
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_quyu_item, null);
				vh.quyu_tex = (TextView) convertView
						.findViewById(R.id.quyu_tex);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.quyu_tex.setText(quyus.get(position).getTitle());
			return convertView;
		}
	}

	// Reads namearray on every call, so it shows whatever the last filter button put there.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.group_item_layout, null);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the updates started in onActivityCreated and drops the listener, so it no longer
		// writes coordinates after the fragment is gone.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
	}
	private l_MyAdapter l_adapter;
	// Both gestures wait 2 seconds on mHandler before acting.
	private final XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Refresh sends no request: it rebinds the current jigous, and onLoad stops
					// the indicator.
					refreshListview();
					onLoad();
				}
			}, 2 * 1000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// onLoad runs right after the page request is sent, so the footer stops before
					// the answer arrives; addjson appends the items when it does.
					getmoreList();
					onLoad();
				}
			}, 2 * 1000);
		}
	};

	private void refreshListview() {
		refreshList();
		adapter = new MyAdapter(context,jigous);
		institution_list.setAdapter(adapter);
	}

	private void onLoad() {
		institution_list.stopRefresh();
		institution_list.stopLoadMore();
		institution_list.setRefreshTime(new Date().toLocaleString());
		Log.i("======", "onLoad");
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	private void getmoreList() {
		// After a full load addid is 1, so the first pull-up requests page 2, the next one page 3.
		addid++;
		addjson(addid);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null ) {
				// Longitude is cached as J and latitude as W; URLs read them through Config.getJ
				// and getW, so a fix that arrives after a request was sent only affects later
				// requests.
				StringBuffer sj = new StringBuffer(256);
				StringBuffer sw = new StringBuffer(256);
				sw.append(location.getLatitude());
				sj.append(location.getLongitude());
				Config.cacheJ(getActivity(), sj.toString());
				Config.cacheW(getActivity(), sw.toString());
				Log.i("Tag", Config.getJ(getActivity()) + "111" + Config.getW(getActivity()));
			}
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setIsNeedAddress(true); // 返回当前位置的地址信息
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型，百度经纬度坐标体系
		// With a 5000 ms span the client reports a fix every five seconds while started, each one
		// overwriting the cached coordinates.
		option.setScanSpan(5000);
		option.disableCache(true); // 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
	}

}
