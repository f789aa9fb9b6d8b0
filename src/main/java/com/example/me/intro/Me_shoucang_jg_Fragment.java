/*
 * Shows the signed-in user's saved institutions in a list. Each time the activity starts, json()
 * builds a GET request from the uid, token and longitude/latitude stored in Config. It parses the
 * response's company array into ShoucangJigou objects and binds them through MyAdapter. The
 * shoucangjigous list is shared state: the response handler replaces it, and both the adapter and
 * the row-click listener read it by list position, so row N opens entry N. A progress dialog is
 * shown when the request starts and dismissed when it finishes, whether it succeeded or failed.
 */
package com.example.me.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.LoadImgUtils;
import com.example.fragmentdemo.SplashActivity;
import com.example.institution.details.Institution_detailsFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calnodor.Config;
import com.calnodor.ShoucangJigou;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity despite its name; it hosts a single ListView and loads its content from the network
 * on each onStart.
 */
public class Me_shoucang_jg_Fragment extends Activity {
	private ListView me_order_no_pingjia_list;
	private MyAdapter adapter;
	/**
	 * Assigned only in onSuccess, so it stays null until the first successful response; a later
	 * success replaces it with a fresh list rather than appending to it.
	 */
	List<ShoucangJigou> shoucangjigous;
	String url;

	/**
	 * Only wires up the layout and the list; loading is left to onStart so it reruns whenever the
	 * screen becomes visible again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_me_dingdan_nopingjia_layout);
		me_order_no_pingjia_list = (ListView) findViewById(R.id.me_order_no_pingjia_list);
	}

	/**
	 * Builds the request URL and sends it asynchronously; results arrive on the handler callbacks
	 * below in the order onStart, then onSuccess or onFailure, then onFinish.
	 */
	public void json() {
		String uid = Config.getUid(getApplicationContext());
		String key = Config.getTOKEY(getApplicationContext());
    	// The query parameters come straight from Config: uid and tokey identify the user, and lng
    	// and lat are the stored position from getJ and getW.
    	url = HomepageFragment.htp + "/Home/Iface/Userface/fun_collect?uid="
				+ uid + "&tokey=" + key + "&lng="
				+ Config.getJ(getApplicationContext()) + "&lat="
				+ Config.getW(getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {

			// 连接失败时
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				// On failure nothing is parsed and no adapter is set, so the list keeps whatever
				// it showed before; onFinish still runs afterwards.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			// 连接成功
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// A new list per response keeps entries from an earlier load from piling up when
				// the activity restarts.
				shoucangjigous = new ArrayList<ShoucangJigou>();
				try {
					// Each company entry must carry member_id, logo, title, star_num, comment_num,
					// distance, address and a nested grow_up object with num and grade; any
					// missing key throws JSONException, which ends the loop and keeps only the
					// entries parsed before it.
					JSONArray company = response.getJSONArray("company");
					// An empty array only triggers the toast; execution continues and an empty
					// adapter is still installed below.
					if (company.length() <= 0) {
						Toast.makeText(getApplicationContext(), "搜索结果为空！",
								300).show();
					}
					for (int i = 0; i < company.length(); i++) {
						JSONObject company_obj = company.getJSONObject(i);
						String member_id = company_obj.getString("member_id");
						String logo = company_obj.getString("logo");
						String title = company_obj.getString("title");
						String star_num = company_obj.getString("star_num");
						String comment_num = company_obj
								.getString("comment_num");
						String distance = company_obj.getString("distance");
						String address = company_obj.getString("address");
						// grow_up.num is read as an int and decides how many level icons getView
						// shows, while grade decides which icon.
						JSONObject grow_up = company_obj
								.getJSONObject("grow_up");
						int num = grow_up.getInt("num");
						String grade = grow_up.getString("grade");

						ShoucangJigou shoucangjigou = new ShoucangJigou(
								distance, member_id, address, comment_num,
								title, star_num, num, grade, logo);
						shoucangjigous.add(shoucangjigou);
						Log.i("Tag", distance);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(statusCode, headers, response);
				// The adapter is created and set even if parsing threw, so a partially filled list
				// is displayed.
				adapter = new MyAdapter();
				me_order_no_pingjia_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				// The click listener is attached after every request, success or failure; it looks
				// up shoucangjigous at click time, so it uses whichever list the last success
				// stored.
				me_order_no_pingjia_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Toast.makeText(getApplicationContext(), "aaa",
										200).show();

								// The detail screen receives member_id, member_title and
								// member_juli, the distance string, as extras.
								Intent intent = new Intent(getApplicationContext(),
										Institution_detailsFragment.class);
								// position maps directly onto shoucangjigous because the adapter
								// builds its rows from the same list in the same order.
								String id1 = shoucangjigous.get(position).getId();
								/* 传值 */
								
								intent.putExtra("member_id", id1);
								intent.putExtra("member_title", shoucangjigous
										.get(position).getTitle());// 标题
								intent.putExtra("member_juli", shoucangjigous
										.get(position).getDistance());// 距离

							startActivity(intent);
							overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
							}
						});
				// Dismisses the dialog opened in the handler's onStart; because onFinish follows
				// both success and failure, the dialog is also closed after an error.
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onStart() {
				// Shows the progress dialog before the request goes out; it is dismissed in
				// onFinish.
				MyDialog.dg(Me_shoucang_jg_Fragment.this);

				super.onStart();
			}

		});

	}

	/**
	 * Calling json() here reloads the list every time the activity returns to the foreground, not
	 * just on creation.
	 */
	@Override
	protected void onStart() {
		json();
		super.onStart();
	}

	/**
	 * Reads shoucangjigous directly; an adapter exists only after the list has been assigned, so
	 * getCount does not see it null.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shoucangjigous.size();
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates and caches child views only for new rows; recycled rows reuse the ViewHolder
		 * stored in their tag and are fully re-bound below.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ViewHolder vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.fragment_institution_item_layout, null);
				vh.institution_image1 = (ImageView) convertView
						.findViewById(R.id.institution_image1);
				vh.institution_txt1 = (TextView) convertView
						.findViewById(R.id.institution_txt1);
				vh.start_intro = (TextView) convertView
						.findViewById(R.id.start_intro);
				vh.instution_beiling = (TextView) convertView
						.findViewById(R.id.instution_beiling);
				vh.instution_txt2 = (TextView) convertView
						.findViewById(R.id.instution_txt2);
				vh.ratingbar_default = (RatingBar) convertView
						.findViewById(R.id.ratingbar_default);
				
				vh.iv1=(ImageView) convertView.findViewById(R.id.iv1);
				vh.iv2=(ImageView) convertView.findViewById(R.id.iv2);
				vh.iv3=(ImageView) convertView.findViewById(R.id.iv3);
				
				// 添加给view
				vh.instution_txt2.setVisibility(View.GONE);
				// instution_txt2 is hidden once at inflation and nothing later shows it, so
				// recycled rows keep it hidden.
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();

			
			//年级判断
			// A recycled row may still show another entry's icons, so all three are cleared first.
			vh.iv1.setBackgroundResource(0);
			vh.iv2.setBackgroundResource(0);
			vh.iv3.setBackgroundResource(0);
			// Each grade letter A to F has its own drawable, and num from 1 to 3 sets how many of
			// iv1, iv2 and iv3 get it, filling from iv1. For example, num 2 with grade "C" sets jp
			// on iv1 and iv2 and leaves iv3 cleared. A num outside 1 to 3, or any other grade,
			// matches no branch and leaves all three icons blank.
			if (shoucangjigous.get(position).getNum()==1&&shoucangjigous.get(position).getGrade().equals("A")) {
				vh.iv1.setBackgroundResource(R.drawable.tp);
				
			} else if (shoucangjigous.get(position).getNum()==2&&shoucangjigous.get(position).getGrade().equals("A")) {
				vh.iv1.setBackgroundResource(R.drawable.tp);
				vh.iv2.setBackgroundResource(R.drawable.tp);
			}
			
			else if (shoucangjigous.get(position).getNum()==3&&shoucangjigous.get(position).getGrade().equals("A")) {
				vh.iv1.setBackgroundResource(R.drawable.tp);
				vh.iv2.setBackgroundResource(R.drawable.tp);
				vh.iv3.setBackgroundResource(R.drawable.tp);
			}
			
			// The grade blocks are separate if chains, but at most one of them can match because
			// each tests a different grade letter.
			if (shoucangjigous.get(position).getNum()==1&&shoucangjigous.get(position).getGrade().equals("B")) {
				vh.iv1.setBackgroundResource(R.drawable.yp);
			} else if (shoucangjigous.get(position).getNum()==2&&shoucangjigous.get(position).getGrade().equals("B")) {
				vh.iv1.setBackgroundResource(R.drawable.yp);
				vh.iv2.setBackgroundResource(R.drawable.yp);
			}
			else if (shoucangjigous.get(position).getNum()==3&&shoucangjigous.get(position).getGrade().equals("B")) {
				vh.iv1.setBackgroundResource(R.drawable.yp);
				vh.iv2.setBackgroundResource(R.drawable.yp);
				vh.iv3.setBackgroundResource(R.drawable.yp);
			}
		
			if (shoucangjigous.get(position).getNum()==1&&shoucangjigous.get(position).getGrade().equals("C")) {
				vh.iv1.setBackgroundResource(R.drawable.jp);
				
			} else if (shoucangjigous.get(position).getNum()==2&&shoucangjigous.get(position).getGrade().equals("C")) {
				vh.iv1.setBackgroundResource(R.drawable.jp);
				vh.iv2.setBackgroundResource(R.drawable.jp);
			}
			
			else if (shoucangjigous.get(position).getNum()==3&&shoucangjigous.get(position).getGrade().equals("C")) {
				vh.iv1.setBackgroundResource(R.drawable.jp);
				vh.iv2.setBackgroundResource(R.drawable.jp);
				vh.iv3.setBackgroundResource(R.drawable.jp);
			}
			
			if (shoucangjigous.get(position).getNum()==1&&shoucangjigous.get(position).getGrade().equals("D")) {
				vh.iv1.setBackgroundResource(R.drawable.tb);
				
			} else if (shoucangjigous.get(position).getNum()==2&&shoucangjigous.get(position).getGrade().equals("D")) {
				vh.iv1.setBackgroundResource(R.drawable.tb);
				vh.iv2.setBackgroundResource(R.drawable.tb);
			}
			
			else if (shoucangjigous.get(position).getNum()==3&&shoucangjigous.get(position).getGrade().equals("D")) {
				vh.iv1.setBackgroundResource(R.drawable.tb);
				vh.iv2.setBackgroundResource(R.drawable.tb);
				vh.iv3.setBackgroundResource(R.drawable.tb);
			}
			
			if (shoucangjigous.get(position).getNum()==1&&shoucangjigous.get(position).getGrade().equals("E")) {
				vh.iv1.setBackgroundResource(R.drawable.yb);
			} else if (shoucangjigous.get(position).getNum()==2&&shoucangjigous.get(position).getGrade().equals("E")) {
				vh.iv1.setBackgroundResource(R.drawable.yb);
				vh.iv2.setBackgroundResource(R.drawable.yb);
			}
			
			else if (shoucangjigous.get(position).getNum()==3&&shoucangjigous.get(position).getGrade().equals("E")) {
				vh.iv1.setBackgroundResource(R.drawable.yb);
				vh.iv2.setBackgroundResource(R.drawable.yb);
				vh.iv3.setBackgroundResource(R.drawable.yb);
			}
			
			if (shoucangjigous.get(position).getNum()==1&&shoucangjigous.get(position).getGrade().equals("F")) {
				vh.iv1.setBackgroundResource(R.drawable.jb);
				
			} else if (shoucangjigous.get(position).getNum()==2&&shoucangjigous.get(position).getGrade().equals("F")) {
				vh.iv1.setBackgroundResource(R.drawable.jb);
				vh.iv2.setBackgroundResource(R.drawable.jb);
			}
			
			else if (shoucangjigous.get(position).getNum()==3&&shoucangjigous.get(position).getGrade().equals("F")) {
				vh.iv1.setBackgroundResource(R.drawable.jb);
				vh.iv2.setBackgroundResource(R.drawable.jb);
				vh.iv3.setBackgroundResource(R.drawable.jb);
			}
			
			
			
			
			
			// star_num is parsed from its string form; a value that isn't a decimal number makes
			// Float.valueOf throw NumberFormatException while the row is drawn.
			vh.ratingbar_default.setRating(Float
					.valueOf(shoucangjigous.get(position).getStar_num()));
			vh.institution_txt1.setText(shoucangjigous.get(position).getTitle());
			// The comment count is shown with the 条 suffix, so a count of 12 becomes "12条".
			vh.start_intro.setText(shoucangjigous.get(position).getComment_num()
					+ "条");
			vh.instution_beiling.setText(shoucangjigous.get(position)
					.getArea_id_val());

			if (Config.getNET(getApplicationContext()) == null
					|| !Config.getNET(getApplicationContext()).equals("开启")
					|| !SplashActivity.net.equals("3G")) {
				LoadImgUtils.loadImage("http://"+ shoucangjigous.get(position).getLogo(),
						vh.institution_image1, Me_shoucang_jg_Fragment.this);
			}
			return convertView;
		}

	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	static class ViewHolder {
		TextView institution_txt1;// 标题
		TextView instution_txt2;

		ImageView institution_image1;// 标题旁图片

		TextView start_intro;// 条几条点评

		TextView instution_beiling;// 带地区

		RatingBar ratingbar_default;
		
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;

	}

}
