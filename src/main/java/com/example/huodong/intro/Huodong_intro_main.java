/*
 * An Android screen that lists events from a server for the saved city and the type picked in a
 * sliding menu. Choosing a menu row records a type id, and the confirm button requests the first
 * page through json(), which replaces huodongs and rebinds MyAdapter. Pull-to-refresh and
 * load-more go through the XListView listener, which calls json() again or addjson() with the next
 * page number from addid. That listener and mHandler are attached only inside json()'s success
 * handler, so they cannot run before a first page has loaded.
 */
package com.example.huodong.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.example.pultorefreshlist.view.XListView;
import com.list.ChangeListViewHeight;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;
import com.calnodor.Huodong;
import com.calnodor.Huodonghuandengpian;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Huodong_intro_main extends Activity {
	/**
	 * The sliding panel holding the type menu; the confirm button and toggleMenu both toggle it.
	 */
	private SlidingMenu mMenu;
	ImageView img1, img2, img3, img4;
	
	/**
	 * huodongs is the list both MyAdapter methods read; json() swaps in a new list and addjson()
	 * appends to the current one.
	 */
	List<Huodong> huodongs, addhuodongs;
	List<Huodonghuandengpian> huodonghuandengpians;
	/**
	 * url keeps the last first-page URL for refresh; huo_id is null until a menu row is picked; id
	 * is overwritten per parsed item, so it ends holding the last item's id.
	 */
	String url, id, huo_id;
	private Context context;
	private MyAdapter adapter;
	private sai_MyAdapter sai_adapter;
	XListView huo_list;
	ListView sai_list;
	ChangeListViewHeight cHeight;
	/**
	 * Menu labels shown by sai_MyAdapter; index i pairs with typ index i.
	 */
	List<String> huo;
	List<String> typ;
	TextView close;
	Button wangcheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_huodong_main_layout);
		context = getApplicationContext();

		huo = new ArrayList<String>();
		// empty until the first list arrives, so the list adapter can be set before that
		huodongs = new ArrayList<Huodong>();
		
		huo.add("活动");
		huo.add("比赛");
		huo.add("考级");
		
		// type ids sent to the server, in the same order as the menu labels above
		typ = new ArrayList<String>();
		
		typ.add("0");
		typ.add("281");
		typ.add("279");
		
		

		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		ViewGroup maingroup = (ViewGroup) findViewById(R.id.viewGroup);
		wangcheng = (Button)findViewById(R.id.wangcheng);
		sai_list = (ListView) findViewById(R.id.sai_list);
		sai_adapter = new sai_MyAdapter();
		sai_list.setAdapter(sai_adapter);

		huo_list = (XListView) findViewById(R.id.huo_list);

		// A pick only records the type and highlights the row; nothing is requested until the
		// confirm button is pressed. For example, position 1 sets huo_id to "281".
		sai_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemBackChanged(view);
				huo_id = typ.get(position);
				

			}
		});
		

		// The request is asynchronous, so the adapter made here shows the old huodongs until
		// onSuccess builds a new list and binds a new adapter.
		wangcheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println(HomepageFragment.htp+"/Home/Iface/Indexface/fun_active_list?cityname="+Config.getCITY(getApplicationContext())+"&type="+huo_id);
				json(HomepageFragment.htp+"/Home/Iface/Indexface/fun_active_list?cityname="+Config.getCITY(getApplicationContext())+"&type="+huo_id);
				adapter = new MyAdapter(context, huodongs);
				 huo_list.setAdapter(adapter);
				mMenu.toggle();

				
			}
			
		});
		
		
		
	}

	public void toggleMenu(View view) {
		mMenu.toggle();
	}
	
	public static String formatString(String value) {      
		 if (value != null) {      
		   return value.replaceAll("\ufeff", "");      
		 }      
		 return value;      
		}  

	/**
	 * Resets the load-more page counter, stores the URL, then sends a GET. onStart opens the
	 * dialog, onSuccess rebuilds the lists and the adapter, and onFinish attaches the row click
	 * handler.
	 */
	public void json(String urlss) {
		addid = 1;
		// kept for pull-down refresh
		url = urlss;
		Log.i("Tag", urlss);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(urlss, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Fresh lists each time, so a reload replaces earlier results instead of adding to
				// them.
				huodongs = new ArrayList<Huodong>();
				huodonghuandengpians = new ArrayList<Huodonghuandengpian>();
				JSONArray lists = response.optJSONArray("lists");
				// An empty result shows a toast but still goes on to bind an empty adapter below.
				if (lists.length() <= 0) {
					Toast.makeText(getApplicationContext(), "搜索结果为空！", 300)
							.show();
				}
				for (int i = 0; i < lists.length(); i++) {
					JSONObject lists_Object = lists.optJSONObject(i);
					id = lists_Object.optString("id");
					String cover_img = lists_Object.optString("cover_img");
					String title = lists_Object.optString("title");
					String hot = lists_Object.optString("hot");
					String cate = lists_Object.optString("cate");
					String add_time = lists_Object.optString("add_time");

					Huodong huodong = new Huodong(id, cover_img, title, hot,
							cate, add_time);
					huodongs.add(huodong);

				}
				JSONArray slide_list = response.optJSONArray("slide_list");
				// Each slide entry is stored as a Huodonghuandengpian. The listener and handler
				// setup sits inside this loop, so refresh and load-more are enabled only when
				// slide_list has at least one entry.
				for (int j = 0; j < slide_list.length(); j++) {
					JSONObject slide_list_Object = slide_list.optJSONObject(j);
					String image = slide_list_Object.optString("image");

					Huodonghuandengpian huodonghuandengpian = new Huodonghuandengpian(
							image);

					huodonghuandengpians.add(huodonghuandengpian);

					huo_list.setXListViewListener(xListViewListener);
					huo_list.setPullLoadEnable(true);
					// The handler created here is the one onRefresh and onLoadMore post their
					// delayed work to.
					mHandler = new Handler();
				}

				adapter = new MyAdapter(context, huodongs);
				huo_list.setAdapter(adapter);
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFinish() {
				MyDialog.dgn();
				// onFinish runs after success or failure, so the click handler is attached in both
				// cases.
				huo_list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// positions are offset by the list header
						Intent intent = new Intent(getApplicationContext(),
								HuodongXiangxi_intro_main.class);
						// Tapping position 1, the first data row, opens huodongs.get(0), passing
						// its id as "hdid" and its cover image as "img".
						intent.putExtra("hdid", huodongs.get(position - 1)
								.getId());
						intent.putExtra("img", huodongs.get(position - 1)
								.getCover_img());
						startActivity(intent);
						overridePendingTransition(R.anim.zoomin,
								R.anim.zoomout);
					}

				});
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(Huodong_intro_main.this);
				super.onStart();

			}

		});

	}

	/**
	 * Requests one further page and appends it to the current huodongs. It notifies the existing
	 * adapter instead of binding a new one, so the list keeps its scroll position.
	 */
	public void addjson(int page) {

		// Load-more pages carry the city and the selected type.
		String addurl = HomepageFragment.htp
				+ "/Home/Iface/Indexface/fun_active_list?cityname="
				+ Config.getCITY(getApplicationContext()) + "&type=" + huo_id + "&page=" + page;
		Log.i("Tag", addurl);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(addurl, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Parsed the same way as in json(), but into a separate list that is appended only
				// if it is non-empty.
				addhuodongs = new ArrayList<Huodong>();
				JSONArray lists = response.optJSONArray("lists");
				for (int i = 0; i < lists.length(); i++) {
					JSONObject lists_Object = lists.optJSONObject(i);
					id = lists_Object.optString("id");
					String cover_img = lists_Object.optString("cover_img");
					String title = lists_Object.optString("title");
					String hot = lists_Object.optString("hot");
					String cate = lists_Object.optString("cate");
					String add_time = lists_Object.optString("add_time");

					Huodong huodong = new Huodong(id, cover_img, title, hot,
							cate, add_time);
					addhuodongs.add(huodong);

				}

				// Items keep server order. On an empty page addid is not lowered, so the next
				// load-more asks for the page after it.
				if (addhuodongs.size() > 0) {
					for (int j = 0; j < addhuodongs.size(); j++) {
						huodongs.add(addhuodongs.get(j));

					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "已经是最底下了", 300)
							.show();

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

				MyDialog.dg(Huodong_intro_main.this);
				super.onStart();

			}

		});

	}

	@Override
	public void onStart() {
		// Runs each time the activity becomes visible, reloading the first page of the chosen type
		// (none before a pick) and replacing huodongs.
		json(HomepageFragment.htp
				+ "/Home/Iface/Indexface/fun_active_list?cityname="
				+ Config.getCITY(getApplicationContext()) + "&type=" + huo_id);
		super.onStart();
	}

	/**
	 * Null until json()'s success handler has seen a slide entry; both listener methods post to
	 * it.
	 */
	private Handler mHandler;
	private final XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Waits 2000 ms, then requests the current list again and rebuilds the adapter. onLoad
			// then stops both the refresh and load-more indicators.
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
			// After 2000 ms it raises the page counter and starts the request. onLoad then stops
			// the indicators at once, before that response arrives.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getmoreList();
					onLoad();
				}
			}, 2000);

		}

	};

	/**
	 * Shared by both adapters: menu rows fill only sai_tv, and event rows fill the other four
	 * fields.
	 */
	static class ViewHolder {
		ImageView image1;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView sai_tv;
	}

	View itemView;

	// highlights the selected menu item and clears the previous one
	private void itemBackChanged(View view) {
		// On the first call itemView is null, so it is set to view. It is cleared to transparent
		// and then given the sp background, so that row still ends highlighted.
		if (itemView == null) {
			itemView = view;
		}
		itemView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		view.setBackgroundResource(R.drawable.sp);
		itemView = view;
	}

	/**
	 * Renders the three type labels from huo; the fixed count of 3 matches the three entries added
	 * in onCreate.
	 */
	class sai_MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {

			ViewHolder vh = null;
			if (convertview == null) {
				vh = new ViewHolder();
				convertview = getLayoutInflater().inflate(
						R.layout.layout_menu_item, null);
				vh.sai_tv = (TextView) convertview.findViewById(R.id.sai_tv);
				convertview.setTag(vh);
			} else {
				vh = (ViewHolder) convertview.getTag();
			}
			vh.sai_tv.setText(huo.get(position));

			return convertview;
		}

	}

	/**
	 * getCount and getView read the activity's huodongs field, not mlist, so the rows follow
	 * whichever list json() or addjson() last left in that field.
	 */
	class MyAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;
		private final List<Huodong> mlist;

		public MyAdapter(Context context, List<Huodong> huodongs) {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			mlist = huodongs;
		}

		@Override
		public int getCount() {
			return huodongs.size();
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
		public View getView(int position, View convertview, ViewGroup arg2) {
			ViewHolder vh = null;
			// A recycled row reuses its tagged holder, so findViewById runs only when a row is
			// first inflated.
			if (convertview == null) {
				vh = new ViewHolder();
				convertview = getLayoutInflater().inflate(
						R.layout.fragment_huodong_intro_item, null);
				vh.tv1 = (TextView) convertview.findViewById(R.id.te1);
				vh.tv2 = (TextView) convertview.findViewById(R.id.te2);
				vh.tv3 = (TextView) convertview.findViewById(R.id.te3);
				vh.image1 = (ImageView) convertview.findViewById(R.id.image1);
				convertview.setTag(vh);
			} else {
				vh = (ViewHolder) convertview.getTag();
			}
			vh.tv1.setText(huodongs.get(position).getTitle());
			vh.tv2.setText(huodongs.get(position).getCate());
			vh.tv3.setText(huodongs.get(position).getAdd_time());
			// images are skipped only when the saving option is on and the connection is 3G
			if (Config.getNET(getApplicationContext()) == null
					|| !Config.getNET(getApplicationContext()).equals("开启") ||  !SplashActivity.net.equals("3G")) {
				LoadImgUtils.loadImage(
						"http://"+huodongs.get(position).getCover_img(), vh.image1, Huodong_intro_main.this);
			}
			return convertview;
		}
	}

	/**
	 * json() is asynchronous, so the notify and new adapter here use the current huodongs. The new
	 * results arrive later through json()'s own rebind.
	 */
	private void refreshListview() {
		json(url);
		refreshList();
		adapter = new MyAdapter(context, huodongs);
		huo_list.setAdapter(adapter);
	}

	/**
	 * Stops both indicators, whichever one was active, and stamps the header with the current time
	 * as a locale-formatted string.
	 */
	private void onLoad() {
		huo_list.stopRefresh();
		huo_list.stopLoadMore();
		huo_list.setRefreshTime(new Date().toLocaleString());
		Log.i("======", "onLoad");
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Page counter for load-more. It starts at 1, so the first load-more asks for page=2, the next
	 * for page=3. json() sets it back to 1 whenever it reloads.
	 */
	int addid = 1;

	/**
	 * The counter is raised before the request. For example, after one reload addid is 1, so this
	 * call asks for page 2.
	 */
	private void getmoreList() {

		addid++;
		addjson(addid);

	}

}
