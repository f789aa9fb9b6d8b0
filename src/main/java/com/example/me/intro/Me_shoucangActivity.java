/*
 * A tabbed screen of saved items, where each of the three tabs (courses, institutions, coupons)
 * embeds its own activity through the LocalActivityManager of this ActivityGroup. The back text
 * closes the screen, and the new_xiaoxi button opens Tab4_xiaoxiActivity. Tab backgrounds are set
 * at creation and reset on every tab change, so only the current tab gets the sp drawable. The
 * TabHost is kept in a public static field for other code to reach.
 */
package com.example.me.intro;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.api.example.app.wode.Tab4_xiaoxiActivity;
import com.cylara.cn.R;

public class Me_shoucangActivity extends ActivityGroup {
	TextView back;
	Button new_xiaoxi;
	String CurrentTab;
	/**
	 * Static, so it outlives this activity until onDestroy clears it.
	 */
	public static TabHost tab_host;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_woshoucang_activity);
		back = (TextView) this.findViewById(R.id.back);
		new_xiaoxi = (Button) this.findViewById(R.id.new_xiaoxi);
		back.setOnClickListener(clickListener);
		new_xiaoxi.setOnClickListener(clickListener);
		tab_host = (TabHost) this.findViewById(R.id.tab_host);
		// Setup with the local activity manager must come before adding tabs whose content is an
		// Intent.
		tab_host.setup(getLocalActivityManager());
		TabSpec ts1 = tab_host.newTabSpec("TAB_WEATHER");
		ts1.setIndicator("课程");
		ts1.setContent(new Intent(this, Me_shoucang_kc_Fragment.class));
		tab_host.addTab(ts1);

		TabSpec ts2 = tab_host.newTabSpec("TAB_MAIL");
		ts2.setIndicator("机构");
		ts2.setContent(new Intent(this, Me_shoucang_jg_Fragment.class));
		tab_host.addTab(ts2);

		TabSpec ts3 = tab_host.newTabSpec("TAB_YOUHUI");
		ts3.setIndicator("优惠劵");
		ts3.setContent(new Intent(this, Me_shoucang_yhj_Fragment.class));
		tab_host.addTab(ts3);
		// Tab 0 (courses) is selected first, and the styling loop below relies on this to pick the
		// highlighted tab.
		tab_host.setCurrentTab(0);
		// Styles every tab title the same way, and gives the current tab the sp background and the
		// rest ding_bg_bai.
		for (int i = 0; i < tab_host.getTabWidget().getChildCount(); i++) {
			View vvv = tab_host.getTabWidget().getChildAt(i);
			TextView tv2 = (TextView) tab_host.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv2.setTextColor(getResources().getColorStateList(
					android.R.color.black));
			tv2.setPadding(10, 10, 10, 40);
			tv2.setTextSize(15);
			if (tab_host.getCurrentTab() == i) {
				vvv.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sp));
			} else {
				vvv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ding_bg_bai));
			}
		}
		// Reapplies only the backgrounds on each change, because the title styling set above stays
		// in place.
		tab_host.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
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

	/**
	 * One listener serves both the back text and the new_xiaoxi button, and picks the action by
	 * view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.new_xiaoxi:

				Intent intent = new Intent(
						Me_shoucangActivity.this.getApplicationContext(),
						Tab4_xiaoxiActivity.class);
				Me_shoucangActivity.this.startActivity(intent);
				break;
			default:
				break;
			}

		}
	};
}
