package com.example.lesson.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylara.cn.R;
import com.example.fragmentdemo.LoadImgUtils;

/**
 * 课程报名: shows an unpaid order from the extras the order lists put in (fun_order_info).
 */
public class Lesson_baomingFragment extends Activity {
	private TextView back;
	private ImageView maoming_image;
	private TextView kem, jgm, kec_js, ks, dj, order_txt;
	String id, jg_title, kc_js, cover_img, title, course_number, price, order_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_lesson_baoming_layout);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		jg_title = intent.getStringExtra("jg_title");
		kc_js = intent.getStringExtra("kc_js");
		cover_img = intent.getStringExtra("cover_img");
		title = intent.getStringExtra("title");
		course_number = intent.getStringExtra("course_number");
		price = intent.getStringExtra("price");
		order_code = intent.getStringExtra("order_code");

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(listener);
		maoming_image = (ImageView) findViewById(R.id.maoming_image);
		kem = (TextView) findViewById(R.id.kem);
		jgm = (TextView) findViewById(R.id.jgm);
		kec_js = (TextView) findViewById(R.id.kec_js);
		ks = (TextView) findViewById(R.id.ks);
		dj = (TextView) findViewById(R.id.dj);
		order_txt = (TextView) findViewById(R.id.order_txt);

		kem.setText(title);
		jgm.setText(jg_title);
		kec_js.setText(kc_js);
		ks.setText(course_number + "课时");
		dj.setText("￥" + price);
		order_txt.setText("订单号:" + order_code);
		if (cover_img != null && cover_img.length() != 0) {
			LoadImgUtils.loadImage("http://" + cover_img, maoming_image, Lesson_baomingFragment.this);
		}
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
