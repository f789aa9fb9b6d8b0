/*
 * Reads the active network once per launch and stores the result in the two static strings. It
 * then starts FragmentActivity and finishes, so back does not return to this screen.
 */
package com.example.fragmentdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;

import com.cylara.cn.R;

/**
 * Launcher screen. It records the network state that FragmentActivity and the list adapters read,
 * then opens FragmentActivity on the home tab.
 */
public class SplashActivity extends Activity {

	// "没网" when no network is connected, otherwise "有网".
	public static String nonet = "有网";
	// "3G" when the active network is a mobile one, otherwise "WIFI".
	public static String net = "WIFI";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Read only here, so a network change after launch is not reflected in either string.
		nonet = info != null && info.isConnected() ? "有网" : "没网";
		// With no active network info at all, net becomes "WIFI" while nonet becomes "没网".
		net = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? "3G" : "WIFI";
		startActivity(new Intent(this, FragmentActivity.class));
		// Removes the splash from the back stack once the main screen has been started.
		finish();
	}
}
