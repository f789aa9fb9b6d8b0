/*
 * Hosts three order tabs in a TabHost, each running its own activity through the local activity
 * manager. The "s" extra chooses the starting tab. Tab backgrounds are recolored so that the
 * selected tab gets R.drawable.sp and the others get ding_bg_bai, both once at start and on every
 * tab change. Back finishes the activity, and new_xiaoxi opens Tab4_xiaoxiActivity.
 */
package com.example.me.intro;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.api.example.app.wode.Tab4_xiaoxiActivity;
import com.cylara.cn.R;

public class Me_dingdanActivity extends ActivityGroup {
	/**
	 * The field is static, so it holds the TabHost of whichever instance ran onCreate last.
	 */
	public static TabHost tab_host;	
	String CurrentTab;
	TextView back;
	Button new_xiaoxi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_wodedingdan_activity);
		
		 Intent intent=getIntent();
		 CurrentTab=intent.getStringExtra("s");
		
		back=(TextView) findViewById(R.id.back);	
		new_xiaoxi=(Button) findViewById(R.id.new_xiaoxi);
		back.setOnClickListener(clickListener);
		new_xiaoxi.setOnClickListener(clickListener);	
		tab_host = (TabHost)findViewById(R.id.tab_host);
		// setup must be given the local activity manager before any addTab call whose content is
		// an Intent.
		tab_host.setup(getLocalActivityManager());
		// 全部标签
		TabHost.TabSpec ts1 = tab_host.newTabSpec("TAB_WEATHER");
		ts1.setIndicator("全部");
		ts1.setContent(new Intent(Me_dingdanActivity.this, Me_dingdan_allFragment.class));
		tab_host.addTab(ts1);
		// 待付款标签
		TabHost.TabSpec ts2 = tab_host.newTabSpec("TAB_MAIL");
		ts2.setIndicator("待付款");
		ts2.setContent(new Intent(Me_dingdanActivity.this, Me_dingdan_payFragment.class));
		tab_host.addTab(ts2);
        // 待评价标签
		TabHost.TabSpec ts4 = tab_host.newTabSpec("TAB_MAIL");
		ts4.setIndicator("待评价");
		ts4.setContent(new Intent(Me_dingdanActivity.this, Me_dingdan_nopingjiaFragment.class));
		tab_host.addTab(ts4);
		
		  // The "s" extra must be present, because equals on a null value throws. Any value other
		  // than "0", "1" or "2" leaves the first added tab current.
		  if (CurrentTab.equals("0")) {
			tab_host.setCurrentTab(0);			
		} else if (CurrentTab.equals("1")) {	
			tab_host.setCurrentTab(1);			
		}else if (CurrentTab.equals("2")) {
			tab_host.setCurrentTab(2);
		}
				
		
		// This loop runs after setCurrentTab, so the initial highlight matches the chosen tab.
		// Text color, padding and size are set only here, once.
		for (int i = 0; i < tab_host.getTabWidget().getChildCount(); i++) {
		    View vvv = tab_host.getTabWidget().getChildAt(i);
		    final TextView tv2 = (TextView)tab_host.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		    tv2.setTextColor(getResources().getColorStateList(android.R.color.black)); // 设置文字颜色
		    tv2.setPadding(10, 10, 10, 40);
		    tv2.setTextSize(15);
		    if (tab_host.getCurrentTab() == i) {
		    	vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.sp));
			} else {
				vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.ding_bg_bai));
			}
		}
		// Every change repaints all the tabs using getCurrentTab, so exactly one tab shows the
		// selected background.
		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tab_host.getTabWidget().getChildCount(); i++) {
				    View vvv = tab_host.getTabWidget().getChildAt(i);
				    if (tab_host.getCurrentTab() == i) {
				    	vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.sp));
					} else {
						vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.ding_bg_bai));
					}
				}
			}
		});
		
	
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.new_xiaoxi:
				Intent intent=new Intent(getApplicationContext(),Tab4_xiaoxiActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	
}
