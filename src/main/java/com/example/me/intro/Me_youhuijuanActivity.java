/*
 * Hosts five coupon tabs in a TabHost, each running its own activity inside this group: all,
 * coupons, trial, discount and cash. Once the tabs are added, each title is styled and the current
 * tab gets the sp background while the rest get ding_bg_bai. The tab-change listener repeats only
 * the background step. The static tab_host is set in onCreate and cleared in onDestroy.
 */
package com.example.me.intro;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.api.example.app.wode.Tab4_xiaoxiActivity;
import com.cylara.cn.R;

public class Me_youhuijuanActivity extends ActivityGroup {
	TextView back;
	Button new_xiaoxi;

	/**
	 * Static, so it always points to the TabHost of the most recently created instance; released
	 * when that instance is destroyed.
	 */
	public static TabHost tab_host;
	String CurrentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_wodeyouhuijuan_activity);

		back = (TextView) findViewById(R.id.back);
		new_xiaoxi = (Button) findViewById(R.id.new_xiaoxi);

		back.setOnClickListener(clickListener);
		new_xiaoxi.setOnClickListener(clickListener);

		tab_host = (TabHost) findViewById(R.id.tab_host);
		// setup must receive the group's LocalActivityManager before any tab with Intent content
		// is added. Otherwise addTab cannot start the tab activities.
		tab_host.setup(this.getLocalActivityManager());
		// Each tab has its own tag: the group's LocalActivityManager keeps each tab's activity
		// under it.
		TabHost.TabSpec ts1 = tab_host.newTabSpec("TAB_WEATHER");
		ts1.setIndicator("全部");

		ts1.setContent(new Intent(this, Me_youhuijuan_allFragment.class));
		tab_host.addTab(ts1);

		TabHost.TabSpec ts2 = tab_host.newTabSpec("TAB_MAIL");

		ts2.setIndicator("优惠劵");
		ts2.setContent(new Intent(this, Me_youhuijuan_youhuijuanFragment.class));
		tab_host.addTab(ts2);

		TabHost.TabSpec ts3 = tab_host.newTabSpec("TAB_SHITING");
		ts3.setIndicator("试听劵");
		ts3.setContent(new Intent(this, Me_youhuijuan_shitinjuanFragment.class));

		tab_host.addTab(ts3);
		TabHost.TabSpec ts4 = tab_host.newTabSpec("TAB_ZHEKOU");
		ts4.setIndicator("折扣卷");
		ts4.setContent(new Intent(this, Me_youhuijuan_zhekoujuanFragment.class));
		tab_host.addTab(ts4);
		TabHost.TabSpec ts5 = tab_host.newTabSpec("TAB_XIANJIN");
		ts5.setIndicator("现金卷");
		ts5.setContent(new Intent(this, Me_youhuijuan_xianjinjuanFragment.class));
		tab_host.addTab(ts5);

		// Selecting tab 0 before the loop makes the first tab the one that receives the sp
		// background.
		tab_host.setCurrentTab(0);
		// The widget has one child per added tab, so this loop runs five times.
		for (int i = 0; i < tab_host.getTabWidget().getChildCount(); i++) {
			View vvv = tab_host.getTabWidget().getChildAt(i);
			// android.R.id.title is the text view inside the default indicator that
			// setIndicator(String) builds.
			TextView tv2 = (TextView) tab_host.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv2.setTextColor(getResources().getColorStateList(
					android.R.color.black));
			tv2.setPadding(10, 10, 10, 40);
			tv2.setTextSize(15);
			tv2.setGravity(Gravity.CENTER_VERTICAL);
			if (tab_host.getCurrentTab() == i) {
				vvv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.sp));
			} else {
				vvv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ding_bg_bai));

			}
		}

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Only the backgrounds are redone on a change. The text styling applied in
				// onCreate stays on each indicator.
				for (int i = 0; i < tab_host.getTabWidget().getChildCount(); i++) {
					View vvv = tab_host.getTabWidget().getChildAt(i);
					if (tab_host.getCurrentTab() == i) {
						vvv.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.sp));
					} else {
						vvv.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.ding_bg_bai));

					}
				}
			}

		});

	}

	@Override
	protected void onDestroy() {
		// Releases the static TabHost, unless a newer instance has set it since.
		if (tab_host == findViewById(R.id.tab_host)) {
			tab_host = null;
		}
		super.onDestroy();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.back:
				// Finishing the group also destroys the tab activities held by its
				// LocalActivityManager.
				finish();
				break;
			case R.id.new_xiaoxi:
				intent = new Intent(Me_youhuijuanActivity.this
						.getApplicationContext(), Tab4_xiaoxiActivity.class);
				// Unlike back on the other screens, this opens the messages screen without the
				// zoom transition.
				startActivity(intent);
				break;
			}
		}
	};
}
