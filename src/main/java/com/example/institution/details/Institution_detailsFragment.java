/*
 * Shows one institution. onCreate reads the member_id extra into the static id, binds the views,
 * shows any title and distance the list screen passed, wires back, reviews and map, then calls
 * json(). json() fetches fun_company_details for id, fills the text fields and the rating, and
 * rebuilds kechengs and youhuijuans from the "course" and "coupos" arrays. showKecheng and
 * showYouhuijuan then turn those lists into tappable rows. Images load only when loadImages allows
 * it, and MyDialog shows a progress dialog while the request runs.
 */
package com.example.institution.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnodor.Config;
import com.calnodor.Jigoujigouyouhuijuan;
import com.calnodor.Jigoukecheng;
import com.cylara.cn.R;
import com.dialog.MyDialog;
import com.example.ditu.Ditu_Fragment;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.example.lesson.intro.Lesson_detailsFragment;
import com.example.youhuijuan.intro.YouhuiXiangxi_intro_main;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one institution (fun_company_details) with its courses and coupons. The id comes in the
 * "member_id" extra and is kept in the static id, which Institution_evaluationFragment reads.
 */
public class Institution_detailsFragment extends Activity {
	/**
	 * Static, so it holds the institution opened last; opening another details screen overwrites
	 * it for every reader.
	 */
	public static String id;
	private TextView back, title, jigouming, juli, address_txt, phone, comment_num, content;
	private ImageView details_image;
	private RatingBar ratingbar;
	private LinearLayout instution_evaluation, dizhi, kec, yhj;
	/**
	 * Both lists are filled only in onSuccess and stay null until the first reply arrives.
	 */
	List<Jigoukecheng> kechengs;
	List<Jigoujigouyouhuijuan> youhuijuans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_institution_details_layout);
		Intent intent = getIntent();
		// Null if the extra was not passed, in which case the request URL carries "null".
		id = intent.getStringExtra("member_id");
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		details_image = (ImageView) findViewById(R.id.details_image);
		jigouming = (TextView) findViewById(R.id.jigouming);
		juli = (TextView) findViewById(R.id.juli);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		comment_num = (TextView) findViewById(R.id.comment_num);
		address_txt = (TextView) findViewById(R.id.address_txt);
		phone = (TextView) findViewById(R.id.phone);
		content = (TextView) findViewById(R.id.content);
		instution_evaluation = (LinearLayout) findViewById(R.id.instution_evaluation);
		dizhi = (LinearLayout) findViewById(R.id.dizhi);
		kec = (LinearLayout) findViewById(R.id.kec);
		yhj = (LinearLayout) findViewById(R.id.yhj);
		// The list screens pass the title and the distance they already show, so both appear
		// before the details arrive.
		if (intent.getStringExtra("member_title") != null) {
			title.setText(intent.getStringExtra("member_title"));
			jigouming.setText(intent.getStringExtra("member_title"));
		}
		if (intent.getStringExtra("member_juli") != null) {
			// For example, "2.5" shows as 距离2.5km; the value is shown as given, with no rounding.
			juli.setText("距离" + intent.getStringExtra("member_juli") + "km");
		}
		back.setOnClickListener(listener);
		instution_evaluation.setOnClickListener(listener);
		dizhi.setOnClickListener(listener);
		json();
	}

	/**
	 * One listener serves three views and tells them apart by view id.
	 */
	OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.instution_evaluation:
				// No extra is passed here; the reviews screen reads the static id instead.
				Intent intent = new Intent(Institution_detailsFragment.this,
						Institution_evaluationFragment.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.dizhi:
				Intent intentdt = new Intent(Institution_detailsFragment.this,
						Ditu_Fragment.class);
				// j_id carries the institution id, and j_ carries the fixed tag "jg".
				intentdt.putExtra("j_id", id);
				intentdt.putExtra("j_", "jg");
				startActivity(intentdt);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			default:
				break;
			}
		}
	};

	public void json() {
		String url = HomepageFragment.htp + "/Home/Iface/Indexface/fun_company_details?id=" + id;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Overwrites any title set from the extra; a missing key gives an empty string,
				// which blanks the name.
				jigouming.setText(response.optString("title"));
				address_txt.setText(response.optString("address"));
				phone.setText(response.optString("mobile"));
				comment_num.setText("共" + response.optString("comment_num") + "条评论");
				content.setText(response.optString("content"));
				// star_num is numeric text; anything else leaves the rating empty.
				try {
					// For example, "4.5" gives four and a half stars; an empty string also throws
					// here.
					ratingbar.setRating(Float.valueOf(response.optString("star_num")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (response.optString("logo").length() != 0 && loadImages()) {
					LoadImgUtils.loadImage("http://" + response.optString("logo"),
							details_image, getApplicationContext());
				}
				// New lists are made for each reply, so a repeated reply never doubles the rows.
				kechengs = new ArrayList<Jigoukecheng>();
				JSONArray course = response.optJSONArray("course");
				// optJSONArray gives null for a missing array, and the null check then ends the
				// loop at once, leaving the list empty.
				for (int i = 0; course != null && i < course.length(); i++) {
					JSONObject obj = course.optJSONObject(i);
					kechengs.add(new Jigoukecheng(obj.optString("id"), "http://"
							+ obj.optString("cover_img"), obj.optString("course_title"),
							obj.optString("msrp_price"), obj.optString("course_price")));
				}
				youhuijuans = new ArrayList<Jigoujigouyouhuijuan>();
				JSONArray coupos = response.optJSONArray("coupos");
				for (int i = 0; coupos != null && i < coupos.length(); i++) {
					JSONObject obj = coupos.optJSONObject(i);
					youhuijuans.add(new Jigoujigouyouhuijuan(obj.optString("id"), "http://"
							+ obj.optString("image"), obj.optString("coupos_title"),
							obj.optString("type_val"), obj.optString("coupos_price")));
				}
				// Called only after both lists are built; each method clears its container before
				// adding rows.
				showKecheng();
				showYouhuijuan();
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(Institution_detailsFragment.this);
				super.onStart();
			}

		});
	}

	// 设置为开启且处于3G网络时不加载图片
	private boolean loadImages() {
		// Images are skipped only when all three hold; for example, "开启" while net is "WIFI" still
		// loads them.
		return !(Config.getNET(this) != null && Config.getNET(this).equals("开启") && SplashActivity.net.equals("3G"));
	}

	// One row per course; a tap opens that course's details.
	private void showKecheng() {
		// Clearing first keeps rows from piling up if a second reply arrives.
		kec.removeAllViews();
		for (int i = 0; i < kechengs.size(); i++) {
			// Final so that this row's click listener keeps its own course rather than the loop's
			// last one.
			final Jigoukecheng kecheng = kechengs.get(i);
			// Inflated with kec as parent but not attached, so it gets kec's layout params; it is
			// added at the end of the loop body.
			View view = getLayoutInflater().inflate(R.layout.fragment_institution_details_item1, kec, false);
			((TextView) view.findViewById(R.id.text1)).setText(kecheng.getCourse_title());
			((TextView) view.findViewById(R.id.text2)).setText("原价：￥" + kecheng.getMsrp_price());
			((TextView) view.findViewById(R.id.text3)).setText("￥" + kecheng.getCourse_price());
			if (loadImages()) {
				LoadImgUtils.loadImage(kecheng.getCover_img(), (ImageView) view.findViewById(R.id.images1), getApplicationContext());
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Institution_detailsFragment.this, Lesson_detailsFragment.class);
					intent.putExtra("id", kecheng.getId());
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			});
			kec.addView(view);
		}
	}

	// One row per coupon; a tap opens it as a public coupon ("type" "1").
	private void showYouhuijuan() {
		yhj.removeAllViews();
		for (int i = 0; i < youhuijuans.size(); i++) {
			final Jigoujigouyouhuijuan youhuijuan = youhuijuans.get(i);
			// Uses the same row layout as the courses, but text2 holds type_val instead of the
			// list price.
			View view = getLayoutInflater().inflate(R.layout.fragment_institution_details_item1, yhj, false);
			((TextView) view.findViewById(R.id.text1)).setText(youhuijuan.getCoupos_title());
			((TextView) view.findViewById(R.id.text2)).setText(youhuijuan.getType_val());
			((TextView) view.findViewById(R.id.text3)).setText("￥" + youhuijuan.getCoupos_price());
			if (loadImages()) {
				LoadImgUtils.loadImage(youhuijuan.getImage(), (ImageView) view.findViewById(R.id.images1), getApplicationContext());
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Institution_detailsFragment.this, YouhuiXiangxi_intro_main.class);
					// The coupon id goes out under "youhuijuanid", and every row sends the same
					// fixed type.
					intent.putExtra("youhuijuanid", youhuijuan.getId());
					intent.putExtra("type", "1");
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			});
			yhj.addView(view);
		}
	}

}
