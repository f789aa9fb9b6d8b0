/*
 * Fetches an institution's review summary and review list in onCreate, then shows them in a
 * ListView. json() runs on the calling thread and fills the header widgets (overall rating, praise
 * count, total count). It also fills pingluns, which MyAdapter and the row-click listener both
 * read by position. Because getCount reads pingluns, json() has to run before the adapter is
 * attached. Tapping a row opens Institution_evaluation_next_Fragment with a URL built from that
 * row's review id.
 */
package com.example.institution.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.calnodor.Pinglun;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Institution_evaluationFragment extends Activity {
	private TextView back,ly2_name,ly2_time,ly2_counent,ly3_name,ly3_time,
	 ly3_counent,ly4_name,ly4_time,ly4_counent,haopingtxt,pingluntxt,evaluate_name,
	 evaluate_txt,evaluate_tv;
	RatingBar ratingbar,ratingbarys;
	private ListView recommendation_level_list;
	private MyAdapter adapter;
	String url;
	List<Pinglun> pingluns;
	Pinglun pinglun;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
				requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_institution_evaluation_layout);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(listener);
		haopingtxt = (TextView) findViewById(R.id.haopingtxt);
		pingluntxt = (TextView) findViewById(R.id.pingluntxt);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		recommendation_level_list = (ListView) findViewById(R.id.recommendation_level_list);
		// pingluns is created before the request is tried, so on a failed request or a non-200
		// status the list is empty and shows zero rows rather than crashing the adapter.
		json();
		adapter = new MyAdapter();
		recommendation_level_list.setAdapter(adapter);
		recommendation_level_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),Institution_evaluation_next_Fragment.class);
				// position indexes pingluns in the same order MyAdapter shows rows, so the URL
				// carries the id of the tapped review.
				intent.putExtra("url", HomepageFragment.htp+"/Home/Iface/Indexface/fun_comment_next?id="+pingluns.get(position).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		
	}

	              OnClickListener listener = new OnClickListener() {
		         public void onClick(View v) {
		              switch (v.getId()) {
		              case R.id.back:
			                 finish();
			                 overridePendingTransition(R.anim.zoomin,
			                    R.anim.zoomout);
			                 break;
		               default:
				             break;
		               }
		          }
	              };
	      //处理字符串去掉不间断空格
		  public static String formatString(String text){
			  // Removes every U+FEFF character, which can lead a UTF-8 body and would stop
			  // JSONObject from parsing it, since JSONObject expects '{' first; null passes
			  // through as null.
			  return text == null ? null : text.replaceAll("\uFEFF","");  
		   }
	public void json(){
		// The institution id comes from a static field of Institution_detailsFragment, so that
		// screen must have set it before this activity starts.
		url = HomepageFragment.htp+"/Home/Iface/Indexface/fun_commlists?id="+Institution_detailsFragment.id;
		pingluns = new ArrayList<Pinglun>();
		System.out.println(url);
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
		HttpResponse hr = httpClient.execute(httpGet);
		// Any status other than 200 leaves the header widgets unchanged and the list empty, with
		// no toast.
		if (hr.getStatusLine().getStatusCode() == 200) {
			HttpEntity he = hr.getEntity();
			String result = EntityUtils.toString(he, "utf-8");
			String obj = formatString(result);
			JSONObject object1 = new JSONObject(obj);
			System.out.println(url);
			// If "info" is absent, optJSONObject returns null and the next line throws, which
			// lands in the catch below with the toast.
			JSONObject info = object1.optJSONObject("info");
			// An empty or non-numeric star_num reads as 0, so the lists array is still read.
			String star_num = info.optDouble("star_num", 0)+"";
			// A star_num of 4.5 becomes the text "4.5" and then 4.5f on the bar.
			ratingbar.setRating(Float.valueOf(star_num));
			String praise = info.optString("praise");
			// optString gives "" for a missing key, so a missing praise still shows the suffix
			// alone; praise "12" shows "12条好评".
			haopingtxt.setText(praise+"条好评");
			String total_num = info.optString("total_num");
			pingluntxt.setText("共"+total_num+"条评论");
			// A missing "lists" array makes lists null and lists.length() throws; the header
			// widgets set above keep their values.
			JSONArray lists = object1.optJSONArray("lists");
			for (int i = 0; i < lists.length(); i++) {
				JSONObject pinlun = lists.optJSONObject(i);
				String id = pinlun.optString("id");
				String member_id_val = pinlun.optString("member_id_val");
				String add_time = pinlun.optString("add_time");
				// Stored as text such as "3.0" and turned back into a float by MyAdapter.getView.
				String total_score = pinlun.optDouble("total_score", 0)+"";
				String content = pinlun.optString("content");
				pinglun = new Pinglun(id,member_id_val,add_time,total_score,content);
				pingluns.add(pinglun);
			}
		}
		} catch (Exception e) {
			// Reached for any exception from the request, the parse or a missing key; rows added
			// before the failure stay in pingluns.
			Toast.makeText(this, "存在无效信息", 300).show();
			e.printStackTrace();
		} finally {
			// Runs in finally, so the client's connections are released whether parsing succeeds
			// or fails.
			httpClient.getConnectionManager().shutdown();
		}
	}
	/**
	 * Reads the outer pingluns directly, so the row count always equals its size at the time the
	 * list asks.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pingluns.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, and writes the row's
			// widgets into activity fields that the next row overwrites.
			View view = getLayoutInflater().inflate(R.layout.fragment_institution_evaluation_item_layout, null);
			evaluate_name = (TextView) view.findViewById(R.id.evaluate_name);
			evaluate_txt = (TextView) view.findViewById(R.id.evaluate_txt);
			evaluate_tv = (TextView) view.findViewById(R.id.evaluate_tv);
			ratingbarys = (RatingBar) view.findViewById(R.id.ratingbarys);
			
			evaluate_name.setText(pingluns.get(position).getMember_id_val());
			evaluate_txt.setText(pingluns.get(position).getAdd_time());
			evaluate_tv.setText(pingluns.get(position).getContent());
			// total_score is numeric text, because json() reads an empty or non-numeric score as 0.
			// This Float.valueOf runs during layout, outside any catch.
			ratingbarys.setRating(Float.valueOf(pingluns.get(position).getTotal_score()));
	
			return view;
		}
		
	}

}
