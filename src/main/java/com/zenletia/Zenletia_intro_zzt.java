/*
 * Shows the quiz results from Zenletia_intro_layout as a row of bars, one per recognised type
 * code, inside the configLayout container. It reads the static xuankefanhs list directly instead
 * of receiving data through the Intent. That list must have been created by
 * Zenletia_intro_layout's onCreate before this screen opens. Each bar gets the entry's percent and
 * a fixed label chosen by its code.
 */
package com.zenletia;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cylara.cn.R;

import org.gmy.view.config.ConfigurationView;

public class Zenletia_intro_zzt extends Activity{
	
	/**
	 * The container that receives every bar, in the order they are created.
	 */
	private LinearLayout layout;
    /**
     * Holds only the bar created last; each branch replaces it before adding it to layout.
     */
    private ConfigurationView view;
    public final static int WIDTH = 400;
    public final static int HEIGHT = 400;

	
	/**
	 * If the activity is recreated, this runs again on the same static list, so the same bars are
	 * built again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_dialog);
        layout = (LinearLayout) findViewById(R.id.configLayout);
       
        // Reads the static list filled by Zenletia_intro_layout. Each of the type codes 238 to 245
        // adds one bar with its percent and label. Any other code adds nothing, and a repeated
        // code adds a second bar. Bars appear in server order.
        for (int i = 0; i < Zenletia_intro_layout.xuankefanhs.size(); i++) {
        	// The code is compared as exact text, so a value such as " 245" or "0245" matches no
        	// branch and shows no bar.
        	if (Zenletia_intro_layout.xuankefanhs.get(i).getType().equals("245")) {
        		// Every branch passes the same two trailing false arguments; only the percent and
        		// the label differ between codes.
        		view = new ConfigurationView(this,Zenletia_intro_layout.xuankefanhs.get(i).getPrecent(),"书法/%",false,false);
                // Each bar is 50 px wide, and MATCH_PARENT makes it fill the layout height.
                layout.addView(view,new ViewGroup.LayoutParams(50,ViewGroup.LayoutParams.MATCH_PARENT));
			}else if (Zenletia_intro_layout.xuankefanhs.get(i).getType().equals("244")) {
				view = new ConfigurationView(this,Zenletia_intro_layout.xuankefanhs.get(i).getPrecent(),"英语/%",false,false);
		        layout.addView(view,new ViewGroup.LayoutParams(50,ViewGroup.LayoutParams.MATCH_PARENT));
			}else if (Zenletia_intro_layout.xuankefanhs.get(i).getType().equals("243")) {
				view = new ConfigurationView(this,Zenletia_intro_layout.xuankefanhs.get(i).getPrecent(),"语言/%",false,false);
		        layout.addView(view,new ViewGroup.LayoutParams(50,ViewGroup.LayoutParams.MATCH_PARENT));
			}else if (Zenletia_intro_layout.xuankefanhs.get(i).getType().equals("242")) {
				view = new ConfigurationView(this,Zenletia_intro_layout.xuankefanhs.get(i).getPrecent(),"音乐/%",false,false);					        
		        layout.addView(view,new ViewGroup.LayoutParams(50,ViewGroup.LayoutParams.MATCH_PARENT));
			}else if (Zenletia_intro_layout.xuankefanhs.get(i).getType().equals("241")) {
				view = new ConfigurationView(this,Zenletia_intro_layout.xuankefanhs.get(i).getPrecent(),"舞蹈/%",false,false);					      
		        layout.addView(view,new ViewGroup.LayoutParams(50,ViewGroup.LayoutParams.MATCH_PARENT));
			}else if (Zenletia_intro_layout.xuankefanhs.get(i).getType().equals("240")) {
				view = new ConfigurationView(this,Zenletia_intro_layout.xuankefanhs.get(i).getPrecent(),"体育/%",false,false);					       
		        layout.addView(view,new ViewGroup.LayoutParams(50,ViewGroup.LayoutParams.MATCH_PARENT));
			}else if (Zenletia_intro_layout.xuankefanhs.get(i).getType().equals("239")) {
				view = new ConfigurationView(this,Zenletia_intro_layout.xuankefanhs.get(i).getPrecent(),"美术/%",false,false);					      		        
		        layout.addView(view,new ViewGroup.LayoutParams(50,ViewGroup.LayoutParams.MATCH_PARENT));
			}else if (Zenletia_intro_layout.xuankefanhs.get(i).getType().equals("238")) {
				// The last recognised code; an entry that reaches past this branch is ignored
				// without any message.
				view = new ConfigurationView(this,Zenletia_intro_layout.xuankefanhs.get(i).getPrecent(),"数学/%",false,false);					       	
		        layout.addView(view,new ViewGroup.LayoutParams(50,ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}
}
