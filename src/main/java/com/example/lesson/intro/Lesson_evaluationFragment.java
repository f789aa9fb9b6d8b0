/*
 * Loads the evaluations of the course whose id is held in Lesson_detailsFragment.id, fills the
 * summary views (average stars, praise count, total count) and lists each entry. onCreate binds
 * the views and then calls json() synchronously, before the adapter is created, so the adapter
 * reads the pingluns list that json() has just built. Tapping a row opens
 * Institution_evaluation_next_Fragment with a URL built from that entry's id. The back view
 * finishes the activity.
 */
package com.example.lesson.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.institution.details.Institution_evaluation_next_Fragment;
import com.calnodor.Pinglun;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Lesson_evaluationFragment extends Activity {
	private TextView back;
    private ListView recommendation_level_list;
    private TextView haopingtxt;
    String url;
    Pinglun pinglun;
	List<Pinglun> pingluns;
	private TextView pingluntxt;
	private MyAdapter adapter;
	RatingBar ratingbar;
	RatingBar ratingbarys;
	
	private TextView evaluate_name,evaluate_txt,evaluate_tv;
	
	private final int[] pic_back={R.drawable.evaluate_back,R.drawable.evaluate_back,R.drawable.evaluate_back,R.drawable.evaluate_back,R.drawable.evaluate_back,};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);		 
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.fragment_lesson_evaluation_layout);
		 
		 back=(TextView) findViewById(R.id.back);
		 back.setOnClickListener(listener);
		 
		 haopingtxt=(TextView) findViewById(R.id.haopingtxt);
		 pingluntxt=(TextView) findViewById(R.id.pingluntxt);
		 ratingbar=(RatingBar) findViewById(R.id.ratingbar);
		 recommendation_level_list=(ListView) findViewById(R.id.recommendation_level_list);
		
		 // json() must run before the adapter is set, because getCount reads pingluns. json()
		 // assigns a new list before it sends the request, so after a failure the list is empty
		 // rather than null.
		 json();
		 adapter=new MyAdapter();
		 recommendation_level_list.setAdapter(adapter);
		 recommendation_level_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getApplicationContext(),Institution_evaluation_next_Fragment.class);
				// The position maps straight into pingluns because the adapter shows the entries
				// in list order, with no sorting or filtering.
				intent.putExtra("url", HomepageFragment.htp+"/Home/Iface/Indexface/fun_comment_next?id="+pingluns.get(position).getId());
				startActivity(intent);
				Toast.makeText(Lesson_evaluationFragment.this, "aaa",200).show();
			}
		});
		 
	}
	public static String formatString(String text){
        // This removes every U+FEFF byte order mark. A mark at the start of the body would make
        // the JSONObject constructor throw, and json() would then show its failure toast.
        return (text == null) ? null : text.replaceAll("\uFEFF", "");
	}
	/**************************获取** 评价* 列表*******************************/
	public void json(){
		url=HomepageFragment.htp+"/Home/Iface/Indexface/fun_course_commemt_lists?id="+Lesson_detailsFragment.id;
		System.out.println(url);
		pingluns=new ArrayList<Pinglun>();
		 HttpGet get = new HttpGet(url);  
	        HttpClient hc = new DefaultHttpClient();  
	        try {  
	            HttpResponse hr = hc.execute(get);  
	            // A response other than 200 leaves pingluns empty and the summary views unchanged,
	            // and shows no toast. Only an exception shows the failure toast.
	            if (hr.getStatusLine().getStatusCode() == 200) {                             	
	            	String result = EntityUtils.toString(hr.getEntity(),"utf-8");
	            	String obj=formatString(result);
	    			JSONObject object1=new JSONObject(obj);
	    			System.out.println(url);
	    			JSONObject info=object1.getJSONObject("info");
	    			// getInt truncates a fractional value, so 4.5 becomes 4 stars in the summary
	    			// bar.
	    			int star_num=info.getInt("star_num");
	    			System.out.println(star_num+"");
	    			ratingbar.setRating(star_num);
	    			
	    			String praise=info.getString("praise");
	    			haopingtxt.setText(praise+"条好评");   			
	    			String total_num=info.getString("total_num");
	    			pingluntxt.setText("共"+total_num+"条评论");
	    			JSONArray lists=object1.getJSONArray("lists");
	    			for (int i = 0; i < lists.length(); i++) {
	    				JSONObject pinlun=lists.getJSONObject(i);
	    				String id=pinlun.getString("id");
	    				String member_id_val=pinlun.getString("member_id_val");
	    				String add_time=pinlun.getString("add_time");
	    				// Concatenating with "" turns the double into its text form, so a score of
	    				// 4 is stored as "4.0" and a missing score as "0.0".
	    				String total_score=pinlun.optDouble("total_score",0)+"";
	    				String content=pinlun.getString("content");
	    				pinglun=new Pinglun(id, member_id_val, add_time, total_score, content);
	    				pingluns.add(pinglun);
					}
					// The finally block still runs after this return, so the connection manager is
					// shut down on success, on a non-200 response and on an exception.
					return;	            	
	            }
	            	
	        } catch (final Exception e) {
	            Toast.makeText(Lesson_evaluationFragment.this, "请求失败", 300).show();
	            e.printStackTrace();
	        } finally {
	            hc.getConnectionManager().shutdown();
	        }

	}
	/**
	 * Rows come from pingluns. getItem and getItemId both return the position, not the entry
	 * itself.
	 */
	class MyAdapter extends BaseAdapter{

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
			// Each call inflates a new row and ignores convertView. The view fields are
			// overwritten on every call, so they only ever point into the row built last.
			View view=getLayoutInflater().inflate(R.layout.fragment_institution_evaluation_item_layout, null);
			 evaluate_name=(TextView) view.findViewById(R.id.evaluate_name);
			 evaluate_txt=(TextView) view.findViewById(R.id.evaluate_txt);
			 evaluate_tv=(TextView) view.findViewById(R.id.evaluate_tv);
			 ratingbarys=(RatingBar) view.findViewById(R.id.ratingbarys);
			 
			 evaluate_name.setText(pingluns.get(position).getMember_id_val());
			 evaluate_txt.setText(pingluns.get(position).getAdd_time());
			 evaluate_tv.setText(pingluns.get(position).getContent());
			 // total_score parses as a float, because json() reads an empty or non-numeric score
			 // as 0.
			 ratingbarys.setRating(Float.valueOf(pingluns.get(position).getTotal_score()));
			 
			 
			return view;
		}
		
	}
	/**
	 * Only the back view is handled. Any other id falls through and does nothing.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:							
				finish();
				
					break;

			default:
				break;
			}
		}
	};
}
