/*
 * Lists the classes the signed-in user belongs to. onCreate creates mebanjis and calls jsongy
 * once, which posts the cached uid and token to the class endpoint. Each entry of the JSON array
 * reply becomes a Mebanji appended to that list. A new adapter then draws one recycled row per
 * entry. Both kinds of failure end in the same toast, and the back view closes the screen.
 */
package com.example.me.intro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;
import com.calnodor.Mebanji;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_meclass_Fragment extends Activity {

	/**
	 * 向后
	 */
	private TextView back;
	/**
	 * 我的班级
	 */
	private ListView meclass;

	/**
	 * Created once in onCreate and appended to only in onSuccess, so it holds exactly the entries
	 * parsed from the single reply.
	 */
	private List<Mebanji> mebanjis;

	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragment_me_class_layout);

		mebanjis = new ArrayList<Mebanji>();

		meclass = (ListView) findViewById(R.id.meclass);// 我的班级

		back = (TextView) findViewById(R.id.back); // 后退
		back.setOnClickListener(clickListener);

		// The request is made only here, so classes load once per activity instance and are not
		// refreshed when the screen returns to view.
		jsongy();

	}

	@Override
	protected void onStart() {


		super.onStart();
	}

	public void jsongy() {

		String url = HomepageFragment.htp + "/Home/Iface/Userface/fun_myclass";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String uid = Config.getUid(getApplicationContext());
		String tokey = Config.getTOKEY(getApplicationContext());
		// uid and tokey travel as POST form parameters, not in the URL.
		params.put("uid", uid);
		params.put("tokey", tokey);

		String url2 = client.getUrlWithQueryString(
				true,
				HomepageFragment.htp + "/Home/Iface/Userface/fun_myclass",
				null// parameters left out so the token is not logged
				);
		Log.i("Tag", url2);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "请求失败", 300).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			// Passes the JSON error on as text to the overload above, so every failure shows the
			// same toast.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure with no text body (no connection) arrives here.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}

			// Called only when the body parses as a JSON array; a JSON object reply goes to
			// another onSuccess not overridden here, and no rows are added.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				Mebanji mebanji = null;
				for (int i = 0; i < response.length(); i++) {
					// The try is inside the loop, so a faulty entry is skipped and the rest still
					// load. If the second of five lacks teacher_name, four rows appear.
					try {
						JSONObject object = response.getJSONObject(i);
						String id = object.getString("id");
						String course_title = object.getString("course_title"); // 课程名称
						String class_title = object.getString("class_title");   // 班级名称
						String teacher_name = object.getString("teacher_name");// 教师姓名
						String course_number = object.getString("course_number");// 课时
						String add_time = object.getString("add_time");// 时间
						String course_num = object.getString("course_num");// 剩余课程

						mebanji = new Mebanji(course_title, class_title,
								teacher_name, course_number, add_time,
								course_num);
						Log.i("Tag", "onSuccess");
						mebanjis.add(mebanji);
						Log.d("Tag", mebanjis.size() + "");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Bound only after the whole array is read, so getCount sees the final size.
				adapter = new MyAdapter();
				meclass.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onStart() {
				MyDialog.dg(Me_meclass_Fragment.this);
				super.onStart();
			}

		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mebanjis.size();
		}

		/**
		 * These return placeholders; no item click listener is set in this class, so nothing here
		 * reads them.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is built and tagged only for a newly inflated row; recycled rows give
			// theirs back through the tag, so each row view is searched once.
			ViewHolder vh;

			if (convertView == null) {
				vh = new ViewHolder();

				convertView = getLayoutInflater().inflate(
						R.layout.fragment_meclass_item, null);

				vh.classTitle = (TextView) convertView.findViewById(R.id.c_tv1);
				vh.courseTitle = (TextView) convertView.findViewById(R.id.c_tv2);
				vh.teacherName = (TextView) convertView.findViewById(R.id.c_tv3);
				vh.courseHours = (TextView) convertView.findViewById(R.id.c_tv4);
				vh.addTime = (TextView) convertView.findViewById(R.id.c_tv5);
				vh.remainingCount = (TextView) convertView.findViewById(R.id.c_tv6);

				convertView.setTag(vh);

			}

			vh = (ViewHolder) convertView.getTag();

			vh.classTitle.setText(mebanjis.get(position).getClass_title());
			vh.courseTitle.setText(mebanjis.get(position).getCourse_title());
			vh.teacherName.setText(mebanjis.get(position).getTeacher_name());
			// course_number 12 shows 课时:总12, and course_num 3 below shows (剩3).
			vh.courseHours.setText("课时:总" + mebanjis.get(position).getCourse_number());
			vh.addTime.setText(mebanjis.get(position).getAdd_time());
			vh.remainingCount.setText("(剩"
					+ mebanjis.get(position).getCourse_num() + ")");

			return convertView;
		}

	}

	/**
	 * Static so it keeps no reference to the activity; each field caches one of a row's six text
	 * views.
	 */
	static class ViewHolder {

		TextView classTitle;
		TextView courseTitle;
		TextView teacherName;
		TextView courseHours;
		TextView addTime;
		TextView remainingCount;

	}

	/**
	 * 监听事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				finish();
				break;

			}

		}
	};

}
