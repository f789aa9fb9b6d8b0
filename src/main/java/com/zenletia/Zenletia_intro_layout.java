/*
 * Runs a two-choice quiz. json() downloads the questions using the stored uid and tokey and shows
 * them one at a time. The next button records the picked letter for each question in order. After
 * the last answer the button is disabled, and jsontj() posts all recorded answers as one JSON
 * text. It stores the returned per-type percentages in the static xuankefanhs and hands over to
 * Zenletia_intro_zzt. The radio group listener only sets ans, and the next button reads and resets
 * it, so a question cannot be passed without a choice.
 */
package com.zenletia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;
import com.calnodor.Zenletia;
import com.calnodor.Xuankedaan;
import com.calnodor.Xuankefanh;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description ：选课呢 - 作答 (生成提交的信息，传给下一个activity)
 *
 * @FileName:Zenletia_intro_layout.java
 *
 */
public class Zenletia_intro_layout extends Activity {
	private TextView txt_mess, txt_messtop;
	private Button submitButton, nextButton, backButton;

	private RadioGroup gendergroup;
	private RadioButton optionARadio, optionBRadio;
	private TextView optionAText, optionBText;
	/**
	 * The letter picked for the question on screen, "A" or "B", or "" when nothing is picked; the
	 * next button refuses to advance while it is "".
	 */
	private String ans = "";
	/**
	 * Index of the question on screen during the next-button flow; when a tap is accepted it is
	 * raised first, so the answer just given belongs to questionIndex - 1.
	 */
	private int questionIndex;
	private int currentIndex;
	/**
	 * Questions in server order, rebuilt by each json() call; the next button indexes into this
	 * list.
	 */
	private List<Zenletia> xuankes;
	/**
	 * One record per accepted answer, in question order; jsontj() serialises exactly these
	 * records.
	 */
	private List<Xuankedaan> xuankedaans;
	/**
	 * Static so that Zenletia_intro_zzt can read the results after this activity has finished. It is
	 * replaced with a new empty list on every onCreate, so results from an earlier run are
	 * dropped.
	 */
	static List<Xuankefanh> xuankefanhs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_go_wroing);
		xuankedaans = new ArrayList<Xuankedaan>();
		xuankefanhs = new ArrayList<Xuankefanh>();
		gendergroup = (RadioGroup) findViewById(R.id.gendergroup);
		txt_messtop = (TextView) findViewById(R.id.txt_messtop);
		optionAText = (TextView) findViewById(R.id.as);
		optionBText = (TextView) findViewById(R.id.bs);
		txt_mess = (TextView) findViewById(R.id.txt_mess);
		nextButton = (Button) findViewById(R.id.xkk);
		backButton = (Button) findViewById(R.id.ck);
		submitButton = (Button) findViewById(R.id.xkw);
		optionARadio = (RadioButton) findViewById(R.id.a);
		optionBRadio = (RadioButton) findViewById(R.id.b);

		// listener
		gendergroup.clearCheck();
		gendergroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Clearing the group reports checkedId -1, which matches neither button,
						// so ans keeps its value; ans is reset to "" separately after each
						// accepted tap.
						if (checkedId == optionARadio.getId()) {
							ans = "A";
						} else if (checkedId == optionBRadio.getId()) {
							ans = "B";
						}
					}
				});

		// 返回主页
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming finishes this screen without calling jsontj(), so answers recorded so
				// far are not sent; cancelling only closes the dialog.
				CustomDialog.Builder builder = new CustomDialog.Builder(
						Zenletia_intro_layout.this);
				builder.setMessage("是否返回主页？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});
		// The next button has no listener until this download succeeds with at least one question.
		json();

	}

	void json() {
		xuankes = new ArrayList<Zenletia>();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", Config.getUid(getApplicationContext()));
		params.put("tokey", Config.getTOKEY(getApplicationContext()));
		String url = HomepageFragment.htp
				+ "/Home/Iface/Indexface/fun_test";
		client.get(url, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// Each element is parsed on its own: one missing any of the six keys is skipped
				// with a printed stack trace, and the rest are still kept.
				for (int i = 0; i < response.length(); i++) {
					try {
						JSONObject object = response.getJSONObject(i);
						String id = object.getString("id");
						String course_type = object.getString("course_type");
						String content = object.getString("content");
						String answer = object.getString("answer");
						String a = object.getString("A");
						String b = object.getString("B");
						Zenletia zenletia = new Zenletia(id, course_type, content,
								answer, a, b);
						xuankes.add(zenletia);

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
				// Without a question there is nothing to show or answer.
				if (xuankes.size() == 0) {
					return;
				}
				currentIndex = 0;
				txt_mess.setText(xuankes.get(currentIndex).getContent());
				// For three questions the header reads "No.1/3".
				txt_messtop.setText("No." + (currentIndex + 1) + "/"
						+ xuankes.size());
				optionAText.setText(xuankes.get(currentIndex).getA());
				optionBText.setText(xuankes.get(currentIndex).getB());
				// 下一题
				questionIndex = 0;
				nextButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no choice made, only the toast appears and nothing is recorded; the
						// two checks are exclusive.
						if (ans.equals("")) {
							Toast.makeText(getApplicationContext(), "请先选择答案", 300)
									.show();
						}
						if (!ans.equals("")) {
							// Example with three questions: the first tap makes it 1, records
							// question 0 and shows "No.2/3"; the second makes it 2; the third
							// makes it 3, which is at least the size, so question 2 is recorded
							// and submitted.
							questionIndex = questionIndex + 1;
							if (questionIndex >= xuankes.size()) {
								Xuankedaan xuankedaan = new Xuankedaan(
										xuankes.get(questionIndex - 1).getId(),
										xuankes.get(questionIndex - 1).getCourse_type(),
										xuankes.get(questionIndex - 1).getAnswer(),
										ans);
								xuankedaans.add(xuankedaan);
								// all answered: a further tap would read past the last question
								nextButton.setEnabled(false);
								jsontj();

							} else {
								txt_mess.setText(xuankes.get(questionIndex).getContent());
								optionAText.setText(xuankes.get(questionIndex)
										.getA());
								optionBText.setText(xuankes.get(questionIndex)
										.getB());
								txt_messtop.setText("No."
										+ (questionIndex + 1) + "/"
										+ xuankes.size());
								// Records the answer for the question that was on screen before
								// this tap, which is now at questionIndex - 1.
								Xuankedaan xuankedaan = new Xuankedaan(
										xuankes.get(questionIndex - 1).getId(),
										xuankes.get(questionIndex - 1).getCourse_type(),
										xuankes.get(questionIndex - 1).getAnswer(),
										ans);
								xuankedaans.add(xuankedaan);
								// Unchecks both buttons for the new question; ans is still the old
								// letter here and is cleared just below.
								gendergroup.clearCheck();
							}
							ans = "";
						}

					}
				});

			}

			
			
		});
	}

	/**
	 * Builds the JSON text by string concatenation rather than with a JSON library. It is only
	 * called after the last answer is added, so xuankedaans has at least one record.
	 */
	void jsontj() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", Config.getUid(getApplicationContext()));
		params.put("tokey", Config.getTOKEY(getApplicationContext()));
		String str = "[";
		for (int i = 0; i < xuankedaans.size(); i++) {
			String id = xuankedaans.get(i).getId();
			String answer = xuankedaans.get(i).getAnswer();
			String answerxuanz = xuankedaans.get(i).getAnswerxuanz();
			String type = xuankedaans.get(i).getCourse_type();
			// id and type go in without quotes, answer and answerxuanz in quotes. For example, id
			// 5, answer A, answerxuanz B and type 240 give
			// {"id":5,"answer":"A","answerxuanz":"B","type":240},
			str = str
					+ "{\"id\":" + id + ",\"answer\":\"" + answer
					+ "\",\"answerxuanz\":\"" + answerxuanz + "\",\"type\":"
					+ type + "},";
		}
		// Drops the comma after the last record, so "[{...},{...}," becomes "[{...},{...}" and
		// then gets its closing bracket.
		String strs = str.substring(0, str.length() - 1);
		strs = strs + "]";
		// The whole array goes as one form field named test in the POST body.
		params.put("test", strs);
		String url = HomepageFragment.htp
				+ "/Home/Iface/Userface/fun_do_test";
		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);

				// Each element supplies a String type and an int precent; an element missing
				// either is skipped, so the result screen may get fewer entries than types
				// answered.
				for (int i = 0; i < response.length(); i++) {
					try {
						JSONObject object = response.getJSONObject(i);
						String type = object.getString("type");
						int precent = object.getInt("precent");
						Xuankefanh xuankefanh = new Xuankefanh(type, precent);
						xuankefanhs.add(xuankefanh);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// The result screen opens once the answer is parsed, so xuankefanhs is filled
				// before it reads it.
				Intent intent = new Intent(getApplicationContext(),Zenletia_intro_zzt.class);
				startActivity(intent);
				finish();
			}

		});
	}
}
