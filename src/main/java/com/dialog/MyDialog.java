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
	 * Holds only the most recently shown dialog; dgn() dismisses whatever this field refers to when
	 * it runs. Each timer dismisses the dialog it was made for.
	 */
	static Dialog dialog ;
	@SuppressLint("NewApi")
	public static void dg(final Activity context)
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
		
		final Dialog shown = dialog;
		// Close the loading dialog automatically after five seconds, unless its activity is
		// already finishing (its window goes with it)
		 final Timer timer = new Timer();  
		    TimerTask task = new TimerTask() {  
		        @Override  
		        public void run() {  
		        	timer.cancel();
		        	if (!context.isFinishing()) {
		        		shown.dismiss();
		        	}
		        }  
		    };  
		    // Fires once after 5000 ms on the Timer's own background thread, which then ends.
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
