/*
 * Builds the settings tab: it wires up a set of entries to one click listener and keeps a checkbox
 * in sync with a stored network setting. onActivityCreated looks up the views in the host
 * activity, loads the checkbox state from Config, writes the state back at once, and then listens
 * for changes. The click listener opens the scanner, about and feedback screens and shows the
 * clean-cache and version dialogs. When no user is logged in, feedback instead schedules a delayed
 * jump to the login screen on the shared Timer, and onDestroy cancels that Timer.
 */
package com.example.fragmentdemo;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.cylara.cn.R;
import com.example.me.intro.Me_guanyuFragment;
import com.example.me.intro.Me_loginFragment;
import com.example.more.More_yijianfankui_Fragment;
import com.calnodor.Config;
import com.zxing.activity.CaptureActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MoreFragment extends Fragment {

	TextView abouttxt, cleantxt, advicetxt, bbtxt, gengxintxt, bb;
	CheckBox checkBox1;


	private ImageView erweima;
	// Runs the delayed jump to the login screen; cancelled at onDestroy.
	private Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the fragment manager adds it to the container, after which
		// the lookups through getActivity() can find its views.
		View settingLayout = inflater.inflate(R.layout.fragment_more_layout,
				container, false);
		return settingLayout;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		checkBox1 = (CheckBox) getActivity().findViewById(R.id.checkBox1);
		erweima = (ImageView) getActivity().findViewById(R.id.erweima);
		erweima.setOnClickListener(clickListener);
		advicetxt = (TextView) getActivity().findViewById(R.id.advicetxt);
		advicetxt.setOnClickListener(clickListener);
		abouttxt = (TextView) getActivity().findViewById(R.id.abouttxt);
		abouttxt.setOnClickListener(clickListener);
		cleantxt = (TextView) getActivity().findViewById(R.id.cleantxt);
		cleantxt.setOnClickListener(clickListener);
		bbtxt = (TextView) getActivity().findViewById(R.id.bbtxt);
		bbtxt.setOnClickListener(clickListener);
		bb = (TextView) getActivity().findViewById(R.id.bb);
		
		
		// The box is ticked only when the stored value equals "开启". A null or any other value
		// leaves the layout's default state. The null check comes first so equals is never called
		// on null.
		if (Config.getNET(getActivity())!=null && Config.getNET(getActivity()).equals("开启")) {
			checkBox1.setChecked(true);
		} 
		
		// Writing the box's state back means that from here on the stored value is always one of
		// the two strings "开启" or "关闭", even if it was missing before.
		if (checkBox1.isChecked()) {
				Config.cacheNET(getActivity(), "开启");
		} else {
			Config.cacheNET(getActivity(), "关闭");
			
		}
		
		
		// The listener is registered after the setChecked call above, so that initial call does
		// not trigger it; afterwards each toggle stores the matching string.
		checkBox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Config.cacheNET(getActivity(), "开启");
						} else {
							Config.cacheNET(getActivity(), "关闭");
						}
					}
				});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.erweima:

				Intent intentbarcode = new Intent(getActivity(),
						CaptureActivity.class);
				startActivity(intentbarcode);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.advicetxt:

				// Here logged in means a uid that is both non-null and non-empty.
				if (Config.getUid(getActivity()) != null
						&& Config.getUid(getActivity()).length() > 0) {
					Intent intentyijian = new Intent(getActivity(),
							More_yijianfankui_Fragment.class);
					startActivity(intentyijian);
					getActivity().overridePendingTransition(R.anim.zoomin,
							R.anim.zoomout);

				} else {
					Toast.makeText(getActivity(), "请先登录，2秒后为您跳转", 300).show();
					// The task runs once after 1500 ms on the Timer's own thread. One Timer serves
					// every click and is cancelled at onDestroy, so no jump comes after the screen
					// is gone.
					if (timer == null) {
						timer = new Timer();
					}
					// Each click without a login schedules its own task on the shared timer, so
					// several clicks queue several login launches.
					TimerTask timerTask = new TimerTask() {

						@Override
						public void run() {
							Intent intent = new Intent(getActivity(),
									Me_loginFragment.class);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.zoomin, R.anim.zoomout);

						}
					};
					timer.schedule(timerTask, 1500);
				}
				break;
			case R.id.abouttxt:

				Intent intent = new Intent(getActivity(),
						Me_guanyuFragment.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;

			case R.id.cleantxt:
				// The dialog has a single button, and that button only dismisses it.
				final CustomDialog.Builder builder = new CustomDialog.Builder(
						getActivity());
				builder.setMessage("已清理");
				builder.setTitle("清空缓存");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
				break;
			case R.id.bbtxt:
				// get version
				PackageInfo info;
				try {
					// getPackageInfo declares the checked NameNotFoundException, so it has to be
					// caught; in that case only a stack trace is printed and no dialog appears.
					info = getActivity().getPackageManager().getPackageInfo(
							getActivity().getPackageName(), 0);
					int versionCode = info.versionCode;
					String versionName = info.versionName;
					final CustomDialog.Builder builder1 = new CustomDialog.Builder(
							getActivity());
					// The message is built from the integer versionCode followed by ".0"; for
					// example, versionCode 3 reads as version 3.0.
					builder1.setMessage("现在版本为" + versionCode
							+ ".0,已是最新版本");
					builder1.setTitle("版本更新");

					builder1.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder1.create().show();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// timer stays null unless a login jump was scheduled. cancel drops any tasks still waiting
		// and ends the timer's thread.
		if (timer != null) {
			timer.cancel();
		}
	}
}
