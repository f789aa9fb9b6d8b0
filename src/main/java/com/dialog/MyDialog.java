package com.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.WindowManager.LayoutParams;

import com.cylara.cn.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyDialog {
	/**
	 * Holds only the most recently shown dialog; dgn() and the timer both dismiss whatever this
	 * field refers to when they run.
	 */
	static Dialog dialog ;
	@SuppressLint("NewApi")
	public static void dg(Activity context)
	{
		dialog = new Dialog(context,R.style.loading);
		dialog.setContentView(R.layout.loadinglayout);
		dialog.setCancelable(true);
		dialog.show();
		
		context.setFinishOnTouchOutside(false);
		
		LayoutParams p = dialog.getWindow().getAttributes();
		p.height = LayoutParams.MATCH_PARENT; 
		p.width =LayoutParams.MATCH_PARENT; 
		p.format = PixelFormat.RGBA_8888; 
		p.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_FULLSCREEN;
		dialog.getWindow().setAttributes(p);
		
		// Close the loading dialog automatically after five seconds
		 Timer timer = new Timer();  
		    TimerTask task = new TimerTask() {  
		        @Override  
		        public void run() {  
		        	dialog.dismiss();
		        }  
		    };  
		    // Fires once after 5000 ms on the Timer's own background thread.
		    timer.schedule(task, 5000); 
	}
	
	
	/**
	 * dg() must have run at least once before this, or the field is still null.
	 */
	public static void dgn()
	{
		dialog.dismiss();
	}
}
