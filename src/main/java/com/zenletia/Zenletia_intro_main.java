package com.zenletia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.me.intro.Me_loginFragment;
import com.calnodor.Config;

import java.util.Timer;
import java.util.TimerTask;

public class Zenletia_intro_main extends Activity {
	private Button startButton;
	/** The pending jump to the login screen; a new tap replaces it. */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_helpme_zenletia);
		startButton = (Button) findViewById(R.id.xk);

			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null uid means the user is not logged in. In that case the quiz screen is
					// not opened.
					if (Config.getUid(getApplicationContext()) != null) {
						Intent intent = new Intent(getApplicationContext(),
								Zenletia_intro_layout.class);
						startActivity(intent);
						// This screen is finished, so going back from the quiz does not return
						// here.
						Zenletia_intro_main.this.finish();
						overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					}else {
						Toast.makeText(getApplicationContext(), "请先登录,3秒后为您跳转···", 300).show();
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						TimerTask timerTask = new TimerTask() {
							
							@Override
							public void run() {
								timer.cancel();
								Intent intent = new Intent(getApplicationContext(), Me_loginFragment.class);
								startActivity(intent);
								overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
							}
						};
						// The login screen is started from the timer thread after a 2000 ms delay;
						// taps before then restart the delay and open it once. This screen stays open.
						timer.schedule(timerTask,2000);
					}
				}
			});
		

	}

}
