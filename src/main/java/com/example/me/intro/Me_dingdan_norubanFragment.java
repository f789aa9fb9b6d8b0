/*
 * Sends the keyword the user typed, together with uid and tokey, to fun_apply_class when the
 * button is tapped. When the JSON status is 1, the comid is stored and the public static
 * shenruban_kcs list is filled with id and title pairs from result. The screen then starts
 * Me_noruban_shenq_Fragment and finishes itself. The next screen is started without extras, so
 * these results are held only in the static fields. Any other status shows the server's msg as a
 * toast.
 */
package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;
import com.calnodor.Shenruban_kc;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_dingdan_norubanFragment extends Activity {
	
	/**
	 * A new list is assigned on every successful reply before the status is checked, so a status
	 * other than 1 leaves it empty.
	 */
	public static List<Shenruban_kc> shenruban_kcs;
	
	private EditText xuex;
	static String companyId;
	private Button ruban;
	private TextView back;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fragment_me_dingdan_noruban_layout);
		
		back =(TextView) findViewById(R.id.back);
		ruban = (Button) findViewById(R.id.ruban);
		xuex =(EditText) findViewById(R.id.xuex);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ruban.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each tap sends a separate request.
				json();
			}
		});
	}
	
	public void json()
	{
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", Config.getUid(getApplicationContext()));//用户ID

		params.put("tokey", Config.getTOKEY(getApplicationContext()));//用户Tokey

		// The text is sent as typed, so an empty field sends an empty keyword.
		params.put("keyword",xuex.getText().toString());
		
		String url = HomepageFragment.htp +"/Home/Iface/Userface/fun_apply_class";
		
		// 日志中不输出参数（含tokey）
		Log.i("Tag",AsyncHttpClient.getUrlWithQueryString(true, url, null));
		// For a GET, AsyncHttpClient appends the RequestParams to the URL as a query string.
		httpClient.get(url, params, new JsonHttpResponseHandler(){
			
			@Override
			public void onStart() {
			super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				shenruban_kcs = new ArrayList<Shenruban_kc>();
				System.out.println("`````````````````````````");
				try {
					// getInt, getString and getJSONArray throw JSONException for a missing key.
					// The catch below then skips navigation and leaves any rows already added in
					// shenruban_kcs.
					int status = response.getInt("status");
					Log.i("Tag", status+"");
					// comid is kept in the static companyId for later screens.
					if(status == 1){
						Log.i("Tag", "值为1");
						companyId =  response.getString("comid");
						 
						JSONArray jsong = response.getJSONArray("result");
						
						for (int i = 0; i < jsong.length(); i++) {
							JSONObject js = jsong.getJSONObject(i);
				
							String id = js.getString("id");
							String title = js.getString("title");
	
							// The first argument is the "id" field and the second is "title".
							Shenruban_kc shenruban_kc = new Shenruban_kc(id, title);
							shenruban_kcs.add(shenruban_kc);
						}
					
						Log.i("Tag",shenruban_kcs.size()+"");
							Intent intent = new Intent(getApplicationContext(),
									Me_noruban_shenq_Fragment.class);
						startActivity(intent);
						// Finishing here removes this screen, so going back from the next one
						// skips it.
						finish();
					}else{
						String msg = response.getString("msg");// 返回数据
						Toast.makeText(getApplicationContext(), msg, 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}

			// Only error replies with a JSON array body reach this override, and it adds nothing
			// to the default handling.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
		});
	
	}
	
}
