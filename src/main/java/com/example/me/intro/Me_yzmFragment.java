/*
 * Checks a verification code typed by the user against the one held in the static field
 * Me_regFragment.yzm. On a match it opens Me_ziliaoFragment and closes itself; otherwise it shows
 * an error toast and stays open.
 */
package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;

public class Me_yzmFragment extends Activity{
	EditText yzm_ed;
	Button yzm_bu;
	private TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_yzm_layout);
		yzm_ed= (EditText) findViewById(R.id.yzm_ed);
		yzm_bu=(Button) findViewById(R.id.yzm_bu);
		back= (TextView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
		yzm_bu.setOnClickListener(clickListener);
	}
	/**
	 * One listener serves both the back text and the confirm button, branching on the view id.
	 */
	View.OnClickListener clickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.yzm_bu:
				String reg_yzm =Me_regFragment.yzm;
				String wo_yzm = yzm_ed.getText().toString();
				// wo_yzm comes from toString() and is never null, so equals cannot throw here; a
				// null reg_yzm simply fails the match.
				if(wo_yzm.equals(reg_yzm)){
					Toast.makeText(getApplicationContext(), "验证成功", 300).show();
					Intent intent=new Intent(getApplicationContext(),Me_ziliaoFragment.class);
					startActivity(intent);
					// Finishing removes this screen, so Back from the next screen does not return
					// here.
					Me_yzmFragment.this.finish();
				}else{
					Toast.makeText(getApplicationContext(), "验证码错误",300).show();
				}

				break;
			default:
				break;
			}
		}
	};
}
