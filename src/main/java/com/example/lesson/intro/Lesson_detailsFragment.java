package com.example.lesson.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylara.cn.R;
import com.dialog.MyDialog;
import com.example.ditu.Ditu_Fragment;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 课程详情: opened with "id" (and "juli", "cityname" from some callers); loads fun_course_details.
 */
public class Lesson_detailsFragment extends Activity {
	/**
	 * 当前课程id, Lesson_evaluationFragment reads it for the review list.
	 */
	public static String id;
	String url;
	double juli;
	String cityname;

	private TextView lesson_back;
	private ImageView lesson_details;
	private TextView kcxq_title, lesson_qian1, lesson_qian2, kcks_text, kcxq_title_jg,
			address_txt, juli_txt, kcyxq_text;
	private LinearLayout dp, kcdz_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_lesson_details_layout);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		juli = intent.getDoubleExtra("juli", 0);
		cityname = intent.getStringExtra("cityname");

		lesson_back = (TextView) findViewById(R.id.lesson_back);
		lesson_details = (ImageView) findViewById(R.id.lesson_details);
		kcxq_title = (TextView) findViewById(R.id.kcxq_title);
		lesson_qian1 = (TextView) findViewById(R.id.lesson_qian1);
		lesson_qian2 = (TextView) findViewById(R.id.lesson_qian2);
		kcks_text = (TextView) findViewById(R.id.kcks_text);
		kcxq_title_jg = (TextView) findViewById(R.id.kcxq_title_jg);
		address_txt = (TextView) findViewById(R.id.address_txt);
		juli_txt = (TextView) findViewById(R.id.juli);
		kcyxq_text = (TextView) findViewById(R.id.kcyxq_text);
		dp = (LinearLayout) findViewById(R.id.dp);
		kcdz_layout = (LinearLayout) findViewById(R.id.kcdz_title);

		lesson_back.setOnClickListener(listener);
		dp.setOnClickListener(listener);
		kcdz_layout.setOnClickListener(listener);

		// Only some callers pass the distance.
		if (intent.hasExtra("juli")) {
			juli_txt.setText(juli + "km");
		}
		json();
	}

	/**************************获取** 课程* 详情*******************************/
	public void json() {
		url = HomepageFragment.htp + "/Home/Iface/Indexface/fun_course_details?id=" + id;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				kcxq_title.setText(response.optString("title"));
				lesson_qian1.setText("￥" + response.optString("price"));
				lesson_qian2.setText("￥" + response.optString("msrp_price"));
				kcks_text.setText(response.optString("course_number") + "课时");
				kcxq_title_jg.setText(response.optString("company_title"));
				address_txt.setText(response.optString("address"));
				kcyxq_text.setText(response.optString("content"));
				String cover_img = response.optString("cover_img");
				if (cover_img.length() != 0) {
					LoadImgUtils.loadImage("http://" + cover_img, lesson_details, Lesson_detailsFragment.this);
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
				MyDialog.dg(Lesson_detailsFragment.this);
				super.onStart();
			}
		});
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lesson_back:
				finish();
				break;
			case R.id.dp:
				Intent intent = new Intent(getApplicationContext(), Lesson_evaluationFragment.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.kcdz_title:
				Intent intentd = new Intent(getApplicationContext(), Ditu_Fragment.class);
				intentd.putExtra("j_id", id);
				intentd.putExtra("j_", "kc");
				startActivity(intentd);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			default:
				break;
			}
		}
	};
}
