/*
 * Builds an Android home screen whose content comes from one JSON request to a fixed server.
 * onActivityCreated finds views in the host activity and wires them to open other activities, run
 * a keyword search, or pick a city; the picked city comes back through onActivityResult. Each
 * onStart stops any running carousel thread and calls json(), whose success callback replaces the
 * static slide, course and notice lists, rebuilds the ViewPager carousel through image(), shows
 * the notice titles, and binds the course list through MyAdapter. MyThread and the main-thread
 * viewHandler share the index what and the stop field flag. The click handlers for courses and
 * notices read the static lists, so they depend on an answer having arrived.
 */
package com.example.fragmentdemo;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.huodong.intro.Huodong_intro_main;
import com.example.lesson.intro.Lesson_allFragment;
import com.example.lesson.intro.Lesson_detailsFragment;
import com.example.shequ.Shequ_Fragment;
import com.example.sortlistview.City_nameActivity;
import com.example.youhuijuan.intro.Youhuijuan_intro_main;
import com.list.ChangeListViewHeight;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;
import com.calnodor.Gonggao;
import com.calnodor.Huandengpian;
import com.calnodor.Kecheng;
import com.zenletia.Zenletia_intro_main;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The suppressed ValidFragment check concerns the constructor below, which takes a Context instead
 * of having no arguments.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class HomepageFragment extends Fragment {

	// Used for image loading and for ChangeListViewHeight, not for view lookups, which go through
	// getActivity().
	private final Context context;
	// Base of the request URL built in json().
	public static String htp = "http://www.esok.cn";
	private ViewPager advPager;
	private ImageView[] imageViews;
	private ImageView imageView;
	private ImageView img1;
	// Index of the next slide to show. The carousel thread reads it before each message and
	// advances it in whatOption().
	private final AtomicInteger what = new AtomicInteger(0);
	// The carousel thread posts a page change only while this is true. This class only ever
	// sets it to true.
	private boolean isContinue = true;
	ViewGroup group;
	private TextView location_txt;
	private TextView xian_txt;
	private TextView suona_txt;
	// Only used as the loop counter in image(); afterwards it equals the slide count.
	private int slideIndex;
	private LinearLayout lesson_layout;
	private LinearLayout institution_layout;
	private LinearLayout yhj_layout;
	private LinearLayout hd_layout;
	private LinearLayout sq_layout;
	private LinearLayout xk_layout;
	private Button button;
	// Replaced with a new list on every successful answer; image() reads its image1 paths.
	public static List<Huandengpian> huandengpians;
	// MyAdapter and the list item click handler both index this list, so row positions match list
	// positions.
	public static List<Kecheng> kechengs;
	private ListView llls;
	MyThread thread;
	private String url;
	private MyAdapter adapter;
	// Stop signal for MyThread. onStart and onStop set it to true, and image() sets it back to false
	// before starting a new thread.
	boolean flag;
	// Filled in answer order; the notice text view opens element 0 and shows all titles joined.
	public static List<Gonggao> gonggaos;
	ChangeListViewHeight cHeight;
	// Last search text; it is set by both the search button and the Enter key.
	public static String keyword;
	private ImageView select_img;
	EditText select_edit;

	public HomepageFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View homepageLayout = inflater.inflate(
				R.layout.fragment_homepage_layout, container, false);

		// With no container the inflated view is dropped and the fragment has no view.
		return container == null ? null : homepageLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		slideIndex = 0;
		select_img = (ImageView) getActivity().findViewById(R.id.select_img);
		lesson_layout = (LinearLayout) getActivity().findViewById(
				R.id.lesson_layout);
		lesson_layout.setOnClickListener(listener);
		institution_layout = (LinearLayout) getActivity().findViewById(
				R.id.institution_layout);
		institution_layout.setOnClickListener(listener);
		yhj_layout = (LinearLayout) getActivity().findViewById(R.id.yhj_layout);
		yhj_layout.setOnClickListener(listener);
		hd_layout = (LinearLayout) getActivity().findViewById(R.id.hd_layout);
		hd_layout.setOnClickListener(listener);
		sq_layout = (LinearLayout) getActivity().findViewById(R.id.sq_layout);
		sq_layout.setOnClickListener(listener);
		xk_layout = (LinearLayout) getActivity().findViewById(R.id.xk_layout);
		xk_layout.setOnClickListener(listener);
		group = (ViewGroup) getActivity().findViewById(R.id.viewGroup);
		select_edit = (EditText) getActivity().findViewById(R.id.select_edit);
		select_edit.setOnClickListener(listener);
		location_txt = (TextView) getActivity().findViewById(R.id.location_txt);
		location_txt.setOnClickListener(listener);
		xian_txt = (TextView) getActivity().findViewById(R.id.xian_txt);
		// Starts with the city that Config has stored; a city picked later replaces it in
		// onActivityResult.
		xian_txt.setText(Config.getCITY(getActivity()));
		xian_txt.setOnClickListener(listener);
		llls = (ListView) getActivity().findViewById(R.id.llls);
		suona_txt = (TextView) getActivity().findViewById(R.id.suona_txt);
		suona_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentt = new Intent(getActivity(),
						Home_gonggaoFragment.class);
				// Opens the first notice in gonggaos. That list is filled by json(); before its answer,
				// or when the server sends no notices, there is nothing to open.
				if (HomepageFragment.gonggaos == null || HomepageFragment.gonggaos.isEmpty()) {
					return;
				}
				intentt.putExtra("id", HomepageFragment.gonggaos.get(0).getId());
				startActivity(intentt);
			}
		});
		suona_txt.setMovementMethod(ScrollingMovementMethod.getInstance());

		// On API levels above Gingerbread this lifts every StrictMode thread-policy check for the
		// thread this runs on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		llls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						Lesson_detailsFragment.class);
				// position is the row index, which matches kechengs because MyAdapter builds one
				// row per element of that list.
				intent.putExtra("id", HomepageFragment.kechengs.get(position)
						.getId());
				intent.putExtra("juli", HomepageFragment.kechengs.get(position)
						.getDistance());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			}
		});

		select_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text only shows a toast; otherwise the box is cleared and
				// Lesson_allFragment gets start "y" and the keyword. The course tile sends start
				// "n" with no key.
				keyword = select_edit.getText().toString();
				if (keyword.length() != 0) {
					select_edit.setText("");
					Intent intentk = new Intent(getActivity(),
							Lesson_allFragment.class);
					intentk.putExtra("start", "y");
					intentk.putExtra("key", keyword);
					startActivity(intentk);
					getActivity().overridePendingTransition(R.anim.zoomin,
							R.anim.zoomout);
				} else {
					Toast.makeText(getActivity(), "搜索为空", 300).show();
				}
			}
		});
		select_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter runs the search, so the matching key-up does not
				// start it again. The keyboard is hidden first, and the event is consumed.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getActivity().getWindow()
								.getDecorView().getWindowToken(), 0);
					}
					keyword = select_edit.getText().toString();
					if (keyword.length() != 0) {
						select_edit.setText("");
						Intent intentk = new Intent(getActivity(),
								Lesson_allFragment.class);
						intentk.putExtra("start", "y");
						intentk.putExtra("key", keyword);
						startActivity(intentk);
						getActivity().overridePendingTransition(R.anim.zoomin,
								R.anim.zoomout);
					} else {
						Toast.makeText(getActivity(), "搜索为空", 300).show();
					}
					return true;
				}
				// Other keys are left to the EditText.
				return false;
			}
		});
	}

	void image(final List<Huandengpian> huandengpians) {
		group.clearAnimation();
		// The dots of an earlier answer go, so each slide has one dot.
		group.removeAllViews();
		TextView suona_txt = (TextView) getActivity().findViewById(
				R.id.suona_txt);
		suona_txt.setMovementMethod(ScrollingMovementMethod.getInstance());

		advPager = (ViewPager) getActivity().findViewById(R.id.adv_pager);
		List<View> advPics = new ArrayList<View>();
		int hp = huandengpians.size();
		for (int i = 0; i < hp; i++) {
			img1 = new ImageView(getActivity());
			LoadImgUtils.loadImage(
					"http://" + huandengpians.get(i).getImage1(), img1, context);
			advPics.add(img1);
		}
		imageViews = new ImageView[advPics.size()];// 创建一个广告点的数组
		Log.i("Tag",
				String.valueOf(advPics.size()));
		for (slideIndex = 0; slideIndex < advPics.size(); slideIndex++) {
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			imageView.setPadding(5, 5, 5, 5);
			imageViews[slideIndex] = imageView;
			// 将广告点依次添加到ViewGroup中
			group.addView(imageViews[slideIndex]);
		}

		// A new adapter is set on each answer, so old pages are replaced by the new list.
		advPager.setAdapter(new AdvAdapter(advPics));
		// Every touch action sets isContinue to true. Returning false leaves the event to the
		// pager, so swiping still works.
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = true;
					break;
				case MotionEvent.ACTION_UP:
					// 开始图片滚动
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});

		// onStart set flag to true to end the old thread. It is cleared here just before start so
		// that the new thread's loop runs. Every MyThread checks this one field.
		thread = new MyThread();
		flag = false;
		thread.start();
	}

	// 轮播位置前进一格并等待
	private void whatOption() {
		// Advances the slide index and then waits 3.5 s. Past the last index it steps back by the
		// number of slides. For example, with three slides 2 becomes 3, and 3 - 3 = 0.
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			what.getAndAdd(-imageViews.length);
		}
		try {
			// An interrupt from onStart or onStop ends this wait early. The exception is ignored
			// and run() then re-checks flag.
			Thread.sleep(3500);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 
	 * 图片轮播线程
	 */
	class MyThread extends Thread {
		/**
		 * Sends the current index before advancing, so slide 0 is shown at once and each later
		 * slide after a 3.5 s wait.
		 */
		@Override
		public void run() {
			while (!flag) {
				if (isContinue) {
					viewHandler.sendEmptyMessage(what.get());
					// 前进到下一张图片
					whatOption();
				}
			}
		}

		/**
		 * Sets the field that the loop in run() checks. The loop ends at its next check, which can
		 * follow an interrupted sleep.
		 */
		public void stopthread() {
			flag = true;
		}
	}

	// A no-argument Handler is bound to the looper of the thread that creates the fragment, so
	// setCurrentItem runs there and not on the carousel thread. msg.what carries the slide index.
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	// Each page object is the View itself. instantiateItem returns the view it adds, and
	// isViewFromObject compares by identity.
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * Removes the view at that position from the pager.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// 销毁Item
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// 获取当前窗体界面数
			return views.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// 初使化Item
			((ViewPager) arg0).addView(views.get(arg1), 0);
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved, so restoreState has nothing to read.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	// 单击事件监听器
	View.OnClickListener listener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Each branch opens an activity with the zoom animation. institution_layout and
			// location_txt open the same activity, and xian_txt waits for a result with request
			// code 0.
			switch (v.getId()) {

			case R.id.lesson_layout:
				Intent intentkc = new Intent(getActivity(),
						Lesson_allFragment.class);
				// "n" here, while the search paths send "y" plus a key.
				intentkc.putExtra("start", "n");
				startActivity(intentkc);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.institution_layout:
				Intent intentjg = new Intent(getActivity(),
						fuj_institution_activity.class);
				startActivity(intentjg);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.yhj_layout:
				Intent intentyhj = new Intent(getActivity(),
						Youhuijuan_intro_main.class);
				startActivity(intentyhj);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.hd_layout:
				Intent intenthd = new Intent(getActivity(),
						Huodong_intro_main.class);
				startActivity(intenthd);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.sq_layout:
				Intent intentsq = new Intent(getActivity(),
						Shequ_Fragment.class);
				startActivity(intentsq);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.xk_layout:
				Intent intentfd = new Intent(getActivity(),
						Zenletia_intro_main.class);
				startActivity(intentfd);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.xian_txt:
				Intent intent = new Intent(getActivity(),
						City_nameActivity.class);
				intent.putExtra("ta", "2");
				// Request code 0 is the one that onActivityResult handles.
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.location_txt:
				Intent intentkd = new Intent(getActivity(),
						fuj_institution_activity.class);
				startActivity(intentkd);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 0 with result code 1000 updates the city text. Any other code leaves it
		// unchanged, and a missing "result" extra falls back to a fixed city name.
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case 1000:
				String result_value = data.getStringExtra("result");
				if (result_value == null) {
					xian_txt.setText("广州");
				} else {
					xian_txt.setText(result_value);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	// Sends an asynchronous GET with the stored city and Config's getJ and getW values as lng and
	// lat. The callbacks come later, so code after the call in onStart runs first.
	public void json() {
		url = htp + "/Home/Iface/Indexface/homePage?cityname="
				+ Config.getCITY(getActivity()) + "&lng="
				+ Config.getJ(getActivity()) + "&lat="
				+ Config.getW(getActivity());
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject object) {
				// An answer that comes after the fragment left its activity is dropped: image() and
				// the list need the activity.
				if (getActivity() == null) {
					return;
				}
				kechengs = new ArrayList<Kecheng>();
				huandengpians = new ArrayList<Huandengpian>();
				object.optString("country");
				// Each slide contributes only its "image" string, and the order is kept for the
				// pager.
				JSONArray slide_ary = object.optJSONArray("slide");
				for (int j = 0; j < slide_ary.length(); j++) {
					String huandengimage = slide_ary.optJSONObject(j)
							.optString("image");
					Huandengpian huandengpian = new Huandengpian(huandengimage);
					huandengpians.add(huandengpian);
				}
				// The carousel is rebuilt before the course and notice arrays are read.
				image(huandengpians);
				JSONArray likecourse = object.optJSONArray("likecourse");
				for (int j = 0; j < likecourse.length(); j++) {
					JSONObject kecheng_obj = likecourse.optJSONObject(j);
					String id = kecheng_obj.optString("id");
					String cover = kecheng_obj.optString("cover_img");
					String cover_img = "http://" + cover;
					String title = kecheng_obj.optString("title");
					String mp = kecheng_obj.optString("msrp_price");
					String p = kecheng_obj.optString("price");
					String price = "￥" + p;
					String msrp_price = "￥" + mp;
					// optDouble gives NaN when the key is missing, and the row then shows "NaNkm".
					double distance = kecheng_obj.optDouble("distance");
					Kecheng kecheng = new Kecheng(id, price, msrp_price,
							title, cover_img, distance);
					kechengs.add(kecheng);
				}
				gonggaos = new ArrayList<Gonggao>();
				String gonggaoall = "";
				JSONArray notice_ary = object.optJSONArray("notice");
				for (int i = 0; i < notice_ary.length(); i++) {
					JSONObject notice_obj = notice_ary.optJSONObject(i);
					String id = notice_obj.optString("id");
					String title = notice_obj.optString("title");
					String content = notice_obj.optString("content");
					Gonggao gonggao = new Gonggao(content, id, title);
					gonggaos.add(gonggao);
				}
				// Titles are joined with no separator, so "A" and "B" become "AB".
				for (int i = 0; i < gonggaos.size(); i++) {
					gonggaoall = gonggaoall + gonggaos.get(i).getTitle();
				}
				suona_txt.setText(gonggaoall);
				cHeight = new ChangeListViewHeight(context, 85.0F);
				adapter = new MyAdapter();
				llls.setAdapter(adapter);
				// Sizes the list from its children, so it must come after setAdapter.
				cHeight.setListViewHeightBasedOnChildren(llls);
				adapter.notifyDataSetChanged();
				super.onSuccess(statusCode, headers, object);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

		});
	}

	// Reads the static kechengs on every call. getItem returns null and item ids are positions, so
	// callers must index kechengs directly.
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return kechengs.size();
		}

		@Override
		public String getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder vh = null;
			// A new row is inflated and its views are cached in a tag. A recycled row reuses that
			// tag.
			if (arg1 == null) {
				vh = new ViewHolder();
				arg1 = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_cainixihuan_intro_item_layout, null);

				vh.text1 = (TextView) arg1.findViewById(R.id.text1);
				vh.text2 = (TextView) arg1.findViewById(R.id.text2);
				vh.text3 = (TextView) arg1.findViewById(R.id.text3);
				vh.text4 = (TextView) arg1.findViewById(R.id.text4);
				vh.images1 = (ImageView) arg1.findViewById(R.id.images1);
				arg1.setTag(vh);
			}
			vh = (ViewHolder) arg1.getTag();
			// The cover loads unless the stored net setting equals "开启" and SplashActivity.net
			// equals "3G"; in that case a recycled row keeps its earlier image.
			if (Config.getNET(getActivity()) == null
					|| !Config.getNET(getActivity()).equals("开启")
					|| !SplashActivity.net.equals("3G")) {
				LoadImgUtils.loadImage(kechengs.get(arg0).getCover_img(),
						vh.images1, context);
			}
			vh.text1.setText(kechengs.get(arg0).getTitle());
			vh.text2.setText(kechengs.get(arg0).getPrice());
			vh.text3.setText(kechengs.get(arg0).getMsrp_price());
			// A distance of 2.5, for example, shows as "2.5km".
			vh.text4.setText(kechengs.get(arg0)
					.getDistance() + "km");
			return arg1;
		}
	}

	// Caches a row's views so that getView does not search for them again.
	static class ViewHolder {
		private TextView text1;
		private TextView text2;
		private TextView text3;
		private TextView text4;
		private ImageView images1;
	}

	@Override
	public void onStart() {
		// json() only starts the request, so the thread stop below runs before the answer's
		// image() can start a new thread.
		json();
		if (thread != null) {
			thread.stopthread();
			// Interrupting also ends a wait already in progress in whatOption().
			if (!thread.isInterrupted()) {
				thread.interrupt();
			}
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The carousel stops with the screen; onStart's json() starts a new one.
		if (thread != null) {
			thread.stopthread();
			thread.interrupt();
		}
	}

}
