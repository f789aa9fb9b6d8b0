package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylara.cn.R;
import com.calnodor.Config;

/*
 * 我的--账号
 */
public class Me_zhanghao_Activity extends Activity {

	/**
	 * 返回
	 */
	private TextView back;
	/**
	 * 昵称
	 */
	TextView tuxiang_ed;
	/**
	 * 账号
	 */
	TextView zahnghu_tv;
	/**
	 * 修改密码
	 */
	TextView zahnghuanquan_tv;
	/**
	 * 退出
	 */
	Button tuichu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me__zhanghao_activity);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
		tuxiang_ed = (TextView) findViewById(R.id.tuxiang_ed);
		zahnghu_tv = (TextView) findViewById(R.id.zahnghu_tv);
		zahnghuanquan_tv = (TextView) findViewById(R.id.zahnghuanquan_tv);
		zahnghuanquan_tv.setOnClickListener(clickListener);
		tuichu = (Button) findViewById(R.id.tuichu);
		tuichu.setOnClickListener(clickListener);
	}

	@Override
	protected void onStart() {
		tuxiang_ed.setText(Config.getNICKNAME(Me_zhanghao_Activity.this));
		zahnghu_tv.setText(Config.getNAME(Me_zhanghao_Activity.this));
		super.onStart();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.zahnghuanquan_tv:
				Intent intent = new Intent(Me_zhanghao_Activity.this, Me_xiugaimima_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			case R.id.tuichu:
				Config.clearUID(getApplicationContext());
				Config.clearTOKEY(getApplicationContext());
				Config.clearNICKNAME(getApplicationContext());
				Config.clearNAME(getApplicationContext());
				finish();
				break;
			default:
				break;
			}
		}
	};
}
