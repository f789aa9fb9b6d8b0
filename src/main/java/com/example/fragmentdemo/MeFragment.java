/*
 * Builds the signed-in user's profile tab, switching it between a logged-out and a logged-in look
 * and loading the user's counts and avatar from the server. onActivityCreated looks up the views
 * by id in the host activity and attaches one shared click listener; that listener maps each view
 * id to an activity launch with a zoom transition. onResume runs on every return to the tab and
 * reads the uid from Config to choose which views to show. When a uid exists it calls json(),
 * whose asynchronous callback fills the counts and avatar later. The view fields are assigned in
 * onActivityCreated, which runs before onResume reads them.
 */
package com.example.fragmentdemo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.example.app.wode.Tab4_xiaoxiActivity;
import com.dialog.MyDialog;
import com.cylara.cn.R;
import com.example.me.intro.Me_dingdanActivity;
import com.example.me.intro.Me_dingdan_norubanFragment;
import com.example.me.intro.Me_lessonFragment;
import com.example.me.intro.Me_loginFragment;
import com.example.me.intro.Me_meclass_Fragment;
import com.example.me.intro.Me_shoucangActivity;
import com.example.me.intro.Me_tuijian_jigouFragment;
import com.example.me.intro.Me_youhuijuanActivity;
import com.example.me.intro.Me_zhanghao_Activity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MeFragment extends Fragment {
	

	private ImageView dengtu,liji_login_btn;

	

	View vvvv;
	private LinearLayout me_kec_layout, me_shouc_layout, daifuk;
	private TextView me_lesson_idtxt, me_like_idtxt,no_login;
	private RelativeLayout relat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; the later lookups through getActivity() only find these views once
		// that has happened.
		View newsLayout = inflater.inflate(R.layout.fragment_me_layout,
				container, false);
		return newsLayout;
	}

	String uid = null;
	Bundle bundle;
	String s = null;
	private LinearLayout weirub;
	private RelativeLayout r2photo, r4order, r9youhui, r11tuijian_jigou;
	Button new_xiaoxi;
	private LinearLayout ev_nolayout;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lookups go through the host activity, not this fragment's view, so each id is searched
		// across the whole activity hierarchy; this works here because onActivityCreated runs
		// after onCreateView's layout is attached.
		no_login=(TextView) getActivity().findViewById(R.id.no_login);

		dengtu = (ImageView) getActivity().findViewById(R.id.dengtu);
		// Every clickable view gets the same listener, and its switch on the view id decides which
		// screen opens.
		dengtu.setOnClickListener(listener);
		vvvv = (View) getActivity().findViewById(R.id.vvvv);

		me_lesson_idtxt = (TextView) getActivity().findViewById(
				R.id.me_lesson_idtxt);
		me_like_idtxt = (TextView) getActivity()
				.findViewById(R.id.me_like_idtxt);
		relat = (RelativeLayout) getActivity().findViewById(R.id.relat);

		liji_login_btn = (ImageView) getActivity().findViewById(
				R.id.liji_login_btn);
		liji_login_btn.setOnClickListener(listener);

		me_shouc_layout = (LinearLayout) getActivity().findViewById(
				R.id.me_shouc_layout);
		me_shouc_layout.setOnClickListener(listener);
		
		ev_meclass = (LinearLayout) getActivity().findViewById(
				R.id.ev_meclass);
		ev_meclass.setOnClickListener(listener);
		
		me_kec_layout = (LinearLayout) getActivity().findViewById(
				R.id.me_kec_layout);
		me_kec_layout.setOnClickListener(listener);
		daifuk = (LinearLayout) getActivity().findViewById(R.id.daifuk);
		daifuk.setOnClickListener(listener);

		weirub = (LinearLayout) getActivity().findViewById(R.id.weirub);
		weirub.setOnClickListener(listener);

		r2photo = (RelativeLayout) getActivity().findViewById(R.id.r2);
		r2photo.setOnClickListener(listener);
		r4order = (RelativeLayout) getActivity().findViewById(R.id.r4order);
		r4order.setOnClickListener(listener);
		r9youhui = (RelativeLayout) getActivity().findViewById(R.id.r9);
		r9youhui.setOnClickListener(listener);
		r11tuijian_jigou = (RelativeLayout) getActivity().findViewById(R.id.r11);
		r11tuijian_jigou.setOnClickListener(listener);

		ev_nolayout = (LinearLayout) getActivity()
				.findViewById(R.id.ev_nolayout);
		ev_nolayout.setOnClickListener(listener);
		
		new_xiaoxi = (Button) getActivity().findViewById(R.id.new_xiaoxi);
		new_xiaoxi.setOnClickListener(listener);
	}
	
	private LinearLayout ev_meclass;
	/**
	 * Each case builds an explicit Intent, starts it, then calls overridePendingTransition, which
	 * has to come right after startActivity to replace the default animation with zoomin/zoomout;
	 * ids with no case fall to default and do nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.r9:
				Intent intent4 = new Intent(getActivity(),
						Me_youhuijuanActivity.class);
				startActivity(intent4);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.r11:
				Intent intent5 = new Intent(getActivity(),
						Me_tuijian_jigouFragment.class);
				startActivity(intent5);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.new_xiaoxi:
				Intent intent2 = new Intent(getActivity(),
						Tab4_xiaoxiActivity.class);
				startActivity(intent2);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.liji_login_btn:
				Intent intent = new Intent(getActivity(),
						Me_loginFragment.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.dengtu:
				Intent intentd = new Intent(getActivity(),
						Me_zhanghao_Activity.class);
				startActivity(intentd);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;

			case R.id.me_kec_layout:
				Intent  intent1 = new Intent(getActivity(),
						Me_lessonFragment.class);
				
				startActivity(intent1);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);

				break;
			case R.id.me_shouc_layout:

				Intent intents = new Intent(getActivity(),
						Me_shoucangActivity.class);
				startActivity(intents);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;

			case R.id.r4order:
				Intent intent6 = new Intent(getActivity(),
						Me_dingdanActivity.class);
				// The "s" extra tells Me_dingdanActivity which order list to open: r4order sends
				// "0", daifuk sends "1" and ev_nolayout sends "2". It is passed as a String, not
				// an int.
				intent6.putExtra("s", "0");
				startActivity(intent6);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.daifuk:
				Intent intent8 = new Intent(getActivity(),
						Me_dingdanActivity.class);
				intent8.putExtra("s", "1");
				startActivity(intent8);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);

				break;
			case R.id.weirub:
				Intent intentweirub = new Intent(getActivity(),
						Me_dingdan_norubanFragment.class);

				startActivity(intentweirub);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.ev_nolayout:
				Intent intent3 = new Intent(getActivity(),
						Me_dingdanActivity.class);
				intent3.putExtra("s", "2");
				startActivity(intent3);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);

				break;
			case R.id.ev_meclass:
				Intent intentsd = new Intent(getActivity(),
						Me_meclass_Fragment.class);
				startActivity(intentsd);
				getActivity().overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onResume() {
		// The check is repeated on each resume, so returning from the login screen updates the
		// tab. Only a null uid counts as logged out; any non-null uid, even an empty one, takes
		// the logged-in branch.
		if (Config.getUid(getActivity()) == null) {
			liji_login_btn.setVisibility(View.VISIBLE);
			no_login.setText("你还未登录~");
			dengtu.setVisibility(View.GONE);
			relat.setVisibility(View.GONE);
			me_kec_layout.setVisibility(View.GONE);
			me_shouc_layout.setVisibility(View.GONE);
			vvvv.setVisibility(View.GONE);
			new_xiaoxi.setVisibility(View.GONE);
		} else {
			// json() only starts the request; the visibility changes below take effect at once,
			// while the counts and avatar arrive in the callback.
			json();
			liji_login_btn.setVisibility(View.GONE);
			dengtu.setVisibility(View.VISIBLE);
			relat.setVisibility(View.VISIBLE);
			me_kec_layout.setVisibility(View.VISIBLE);
			me_shouc_layout.setVisibility(View.VISIBLE);
			vvvv.setVisibility(View.VISIBLE);
			new_xiaoxi.setVisibility(View.VISIBLE);
			// In the logged-in state the same text view that showed the login prompt shows the
			// stored nickname instead.
			no_login.setText(Config.getNICKNAME(getActivity()));
		}
		super.onResume();
	}

	String cournum;
	Dialog dialog;
	String name;
	String mycol;
	String st;

	/**
	 * Sends a GET to HomepageFragment.htp plus the fun_count path, carrying uid and tokey from
	 * Config. onStart shows a dialog through MyDialog.dg and onFinish hides it through
	 * MyDialog.dgn; onFinish runs after both success and failure, so the dialog is closed either
	 * way.
	 */
	void json() {
		String url = HomepageFragment.htp + "/Home/Iface/Userface/fun_count";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("uid", Config.getUid(getActivity()));
		param.put("tokey", Config.getTOKEY(getActivity()));
		client.get(url, param, new JsonHttpResponseHandler() {
			// 请求开始
			@Override
			public void onStart() {
				MyDialog.dg(getActivity());
				super.onStart();
			}

			// 请求结束后执行
			@Override
			public void onFinish() {
				MyDialog.dgn();
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// optString returns a default instead of throwing when a key is missing, so a
				// partial response still renders. Each count gets the 条 suffix, for example
				// cour_num "3" becomes "3条".
				String cour_num = response.optString("cour_num");
				String coll = response.optString("coll");
				String avatar = response.optString("avatar");

				me_lesson_idtxt.setText(cour_num + "条");
				me_like_idtxt.setText(coll + "条");
				LoadImgUtils.loadImage("http://" + avatar, dengtu,
						getActivity());

				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failure only reaches the superclass; the text views keep whatever they showed
				// before.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
