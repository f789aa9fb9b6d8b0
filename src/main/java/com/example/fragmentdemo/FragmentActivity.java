/*
 * Hosts four tab pages (home, institution, me, more) in one content area and switches between them
 * from a bar of four clickable layouts. Each tab's fragment is created on its first selection and
 * added once. After that, every switch resets all tab icons and text colours, hides every existing
 * fragment, and shows or adds the chosen one in a single transaction, so only one page is visible.
 * Leaving the app, either from the no-network notice at start or by confirming the back-key
 * dialog, clears six stored values through Config, opens the home screen and ends the process.
 */
package com.example.fragmentdemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dyr.custom.CustomDialog;
import com.cylara.cn.R;
import com.calnodor.Config;

public class FragmentActivity extends Activity implements View.OnClickListener {

	/**
	 * 首页页面
	 */
	public HomepageFragment homepageFragment;

	/**
	 * 机构页面
	 */
	private InstitutionFragment institutionFragment;

	/**
	 * 我的页面
	 */
	private MeFragment meFragment;

	/**
	 * 更多页面
	 */
	private MoreFragment moreFragment;

	/**
	 * 首页界面布局
	 */
	private View homepageLayout;

	/**
	 * 机构界面布局
	 */
	private View institutionLayout;

	/**
	 * 我的界面布局
	 */
	private View meLayout;

	/**
	 * 更多界面布局
	 */
	private View moreLayout;

	/**
	 * 在Tab布局上显示首页图标的控件
	 */
	private ImageView homepageImage;

	/**
	 * 在Tab布局上显示机构图标的控件
	 */
	private ImageView institutionImage;

	/**
	 * 在Tab布局上显示我的图标的控件
	 */
	private ImageView meImage;

	/**
	 * 在Tab布局上显示更多图标的控件
	 */
	private ImageView moreImage;

	/**
	 * 在Tab布局上显示首页标题的控件
	 */
	private TextView homepageText;

	/**
	 * 在Tab布局上显示机构标题的控件
	 */
	private TextView institutionText;

	/**
	 * 在Tab布局上显示我的标题的控件
	 */
	private TextView meText;

	/**
	 * 在Tab布局上显示更多标题的控件
	 */
	private TextView moreText;

	/**
	 * 用于对Fragment进行管理
	 */
	private FragmentManager fragmentManager;

	/**
	 * Passing null to super.onCreate drops any saved state, so the framework restores no earlier
	 * fragments and all four fragment fields start null; tab 0 is then built fresh.
	 * fragmentManager must be set before setTabSelection runs, because that method uses it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_main);
		initViews();
		fragmentManager = getFragmentManager();
		setTabSelection(0);
		// When SplashActivity.nonet holds the no-network marker, a dialog with only a confirm
		// button is shown, and confirming it exits the app the same way the back-key dialog does.
		if(SplashActivity.nonet.equals("没网"))
	  	  {
		  	      CustomDialog.Builder builder = new CustomDialog.Builder(FragmentActivity.this);
					builder.setMessage("当前是无网状态，请检查您的网络后再次进入···");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Config.clearCOURNUM(getApplicationContext());
							Config.clearMYCOL(getApplicationContext());
							Config.clearNAME(getApplicationContext());
							Config.clearNICKNAME(getApplicationContext());
							Config.clearTOKEY(getApplicationContext());
							Config.clearUID(getApplicationContext());
							// The home-screen intent is started before System.exit so the launcher
							// comes to the front as the process ends.
							Intent startmain = new Intent(Intent.ACTION_MAIN);
							startmain.addCategory(Intent.CATEGORY_HOME);
							startActivity(startmain);
							System.exit(0);
						}
					});
					builder.create().show();     
	  	  }
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		homepageLayout = findViewById(R.id.homepage_layout);
		institutionLayout = findViewById(R.id.institution_layout);
		meLayout = findViewById(R.id.me_layout);
		moreLayout = findViewById(R.id.more_layout);
		homepageImage = (ImageView) findViewById(R.id.homepage_image);
		institutionImage = (ImageView) findViewById(R.id.institution_image);
		meImage = (ImageView) findViewById(R.id.me_image);
		moreImage = (ImageView) findViewById(R.id.more_image);
		homepageText = (TextView) findViewById(R.id.homepage_text);
		institutionText = (TextView) findViewById(R.id.institution_text);
		meText = (TextView) findViewById(R.id.me_text);
		moreText = (TextView) findViewById(R.id.more_text);
		// All four tab layouts share this activity as their click listener, and onClick tells them
		// apart by view id.
		homepageLayout.setOnClickListener(this);
		institutionLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Maps each tab layout to its index; for example, a tap on me_layout selects tab 2. Clicks
		// from any other view are ignored.
		switch (v.getId()) {
		case R.id.homepage_layout:
			setTabSelection(0);
			break;
		case R.id.institution_layout:
			setTabSelection(1);
			break;
		case R.id.me_layout:
			setTabSelection(2);
			break;
		case R.id.more_layout:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示机构，2表示我的，3表示更多。
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 每次选中之前先清除掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 当点击了首页tab时，改变控件的图片和文字颜色
			homepageImage.setImageResource(R.drawable.homepage_selected);
			homepageText.setTextColor(Color.parseColor("#019ee7"));
			// A fragment is added to R.id.content only the first time its tab is chosen. The field
			// then keeps it, and later selections just show it, so its views and state survive tab
			// switches.
			if (homepageFragment == null) {
				// 如果HomepageFragment为空，则创建一个并添加到界面上
				homepageFragment = new HomepageFragment(this);
				transaction.add(R.id.content, homepageFragment);
			} else {
				// 如果HomepageFragment不为空，则直接将它显示出来
				transaction.show(homepageFragment);
			}
			break;
		case 1:
			// 当点击了机构tab时，改变控件的图片和文字颜色
			institutionImage.setImageResource(R.drawable.institution_selected);
			institutionText.setTextColor(Color.parseColor("#019ee7"));
			if (institutionFragment == null) {
				// 如果InstitutionFragment为空，则创建一个并添加到界面上
				institutionFragment = new InstitutionFragment(this);
				transaction.add(R.id.content, institutionFragment);
			} else {
				// 如果InstitutionFragment不为空，则直接将它显示出来
				transaction.show(institutionFragment);
			}
			break;
		case 2:
			// 当点击了我的tab时，改变控件的图片和文字颜色
			meImage.setImageResource(R.drawable.me_selected);
			meText.setTextColor(Color.parseColor("#019ee7"));
			if (meFragment == null) {
				// 如果MeFragment为空，则创建一个并添加到界面上
				meFragment = new MeFragment();
				transaction.add(R.id.content, meFragment);
			} else {
				// 如果MeFragment不为空，则直接将它显示出来
				transaction.show(meFragment);
			}
			break;
		// Index 3 and any other unmatched value select the more tab.
		case 3:
		default:
			// 当点击了更多tab时，改变控件的图片和文字颜色
			moreImage.setImageResource(R.drawable.more_selected);
			moreText.setTextColor(Color.parseColor("#019ee7"));
			if (moreFragment == null) {
				// 如果MoreFragment为空，则创建一个并添加到界面上
				moreFragment = new MoreFragment();
				transaction.add(R.id.content, moreFragment);
			} else {
				// 如果MoreFragment不为空，则直接将它显示出来
				transaction.show(moreFragment);
			}
			break;
		}
		// Nothing hidden, shown or added above takes effect until this commit.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Sets every tab to its unselected icon and the colour #82858b; setTabSelection then
		// recolours the chosen tab to #019ee7.
		homepageImage.setImageResource(R.drawable.homepage_unselected);
		homepageText.setTextColor(Color.parseColor("#82858b"));
		institutionImage.setImageResource(R.drawable.institution_unselected);
		institutionText.setTextColor(Color.parseColor("#82858b"));
		meImage.setImageResource(R.drawable.me_unselected);
		meText.setTextColor(Color.parseColor("#82858b"));
		moreImage.setImageResource(R.drawable.more_unselected);
		moreText.setTextColor(Color.parseColor("#82858b"));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs that were never opened, since their fragments do not exist
		// yet.
		if (homepageFragment != null) {
			transaction.hide(homepageFragment);
		}
		if (institutionFragment != null) {
			transaction.hide(institutionFragment);
		}
		if (meFragment != null) {
			transaction.hide(meFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key opens the exit dialog; cancelling just dismisses it, and the activity
		// stays.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			CustomDialog.Builder builder = new CustomDialog.Builder(FragmentActivity.this);
			builder.setMessage("是否退出当前应用？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Config.clearCOURNUM(getApplicationContext());
					Config.clearMYCOL(getApplicationContext());
					Config.clearNAME(getApplicationContext());
					Config.clearNICKNAME(getApplicationContext());
					Config.clearTOKEY(getApplicationContext());
					Config.clearUID(getApplicationContext());
					Intent startmain = new Intent(Intent.ACTION_MAIN);
					startmain.addCategory(Intent.CATEGORY_HOME);
					startActivity(startmain);
					System.exit(0);
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
		// Every key returns false without reaching super.onKeyDown, so the default back handling
		// that would finish the activity is never started; leaving goes through the dialog's
		// confirm button.
		return false;
	}
}
