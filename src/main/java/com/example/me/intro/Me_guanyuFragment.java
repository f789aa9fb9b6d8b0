package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cylara.cn.R;

/*
 * 关于我们页面
 */
public class Me_guanyuFragment extends Activity {

	private TextView back;
	TextView textView1, textView2, textView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_guanyu_layout);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView3.setOnClickListener(clickListener);

		textView1.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			textView2.setText("版本 " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.textView3:
				startActivity(new Intent(Me_guanyuFragment.this, Me_tiaokuanFragment.class));
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			}
		}
	};
}
