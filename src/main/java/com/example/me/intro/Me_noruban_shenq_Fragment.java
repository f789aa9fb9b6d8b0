/*
 * A form screen for applying to join a class, where the user picks a date, a course and a class
 * and enters a name, phone number and gender, and the app posts them to the server. The course
 * list comes from the static Me_dingdan_norubanFragment.shenruban_kcs. The class list for the
 * picked course is fetched by jsontwo into shenruban_bjs. The form's state lives in instance
 * fields that the listeners set one by one and jsonswith reads all at once. A course must be
 * picked, and its class request must succeed, before the class dialog has entries. Until then,
 * tapping the class field only shows a toast.
 */
package com.example.me.intro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.cn.R;
import com.example.fragmentdemo.HomepageFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calnodor.Config;
import com.calnodor.Shenruban_bj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_noruban_shenq_Fragment extends Activity {

    /**
     * Text view whose tap closes this screen with finish().
     */
    private TextView back;
    /**
     * Shows the picked date as year-month-day without zero padding, for example "2024-3-7".
     */
    TextView riqi;
    /**
     * Shows the picked course title, and tapping it opens the course dialog.
     */
    private TextView kechao;
    /**
     * Shows the picked class title, and tapping it opens the class dialog for the current course.
     */
    private TextView banjhao;
    /**
     * Submit button, which posts the form through jsonswith.
     */
    Button rubanshengq;
    EditText name, phone;
    private RadioGroup gendergroup;
    private RadioButton maleRadio, femaleRadio;
    /**
     * Holds "男" or "女" after a radio button is checked, and stays null until the user checks one.
     */
    String gender;
    /**
     * Decimal strings set only by the date picker, each null until a date is picked; month is
     * 1-based, so monthOfYear 0 becomes "1".
     */
    String year, month, day;
    private CourseAdapter courseAdapter;
    /**
     * Id of the picked course, sent as course_id and as couid in the class request.
     */
    String kechaoid;
    /**
     * Id of the picked class, sent as classes_id, and reset to null whenever a new course is
     * picked.
     */
    String banjhaoid;
    /**
     * Classes of the current course, filled by jsontwo and read by ClassAdapter and the class
     * dialog.
     */
    List<Shenruban_bj> shenruban_bjs;
    private ClassAdapter classAdapter;
    ListView more_list;

    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_me_ruban_shenqing_layout);
        // Reads the "key" extra from the launching intent.
        keyword = getIntent().getStringExtra("key");
        riqi = (TextView) findViewById(R.id.riqi);
        kechao = (TextView) findViewById(R.id.kechao);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        banjhao = (TextView) findViewById(R.id.banjhao);
        // Starts not focusable, and becomes focusable once a course is picked.
        banjhao.setFocusable(false);
        back = (TextView) findViewById(R.id.back);
        rubanshengq = (Button) findViewById(R.id.rubanshengq);
        rubanshengq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                jsonswith();
            }
        });
        gendergroup = (RadioGroup) findViewById(R.id.nianling);
        maleRadio = (RadioButton) findViewById(R.id.n1);
        femaleRadio = (RadioButton) findViewById(R.id.n2);
        // Leaves both radio buttons unchecked at start, so gender stays null until the user
        // chooses.
        gendergroup.clearCheck();
        gendergroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == maleRadio.getId()) {
                    gender = "男";
                } else if (checkedId == femaleRadio.getId()) {
                    gender = "女";
                }
            }
        });
        // Today's date from the calendar gives the dialog its initial year, month and day.
        GregorianCalendar calendar = new GregorianCalendar();
        // One dialog is built here and shown each time the date field is tapped, rather than built
        // per tap.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are 0-based, so 1 is added for display and storage, turning
                // monthOfYear 2 into "3".
                riqi.setText(year + "-" + (monthOfYear + 1) + "-"
                        + dayOfMonth);
                Me_noruban_shenq_Fragment.this.year = year + "";
                Me_noruban_shenq_Fragment.this.month = (monthOfYear + 1) + "";
                Me_noruban_shenq_Fragment.this.day = dayOfMonth + "";
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        riqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 显示日期选择对话框
                datePickerDialog.show();
            }
        });

        kechao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)

            {

                // The course list belongs to another class and may not be filled yet; null and
                // empty both show the no-courses toast.
                if (Me_dingdan_norubanFragment.shenruban_kcs == null
                        || Me_dingdan_norubanFragment.shenruban_kcs.size() == 0) {
                    Toast.makeText(Me_noruban_shenq_Fragment.this.getApplicationContext(),
                            "该机构下无课程", 300).show();
                } else {
                    final AlertDialog dlg2 = new AlertDialog.Builder(
                            Me_noruban_shenq_Fragment.this).create();

                    // Sets the dim amount to zero so the screen behind is not darkened, and
                    // centres the dialog.
                    Window window = dlg2.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // 设置AlertDialog背景的透明度
                    lp.dimAmount = 0f;
                    // 设置AlertDialog位置
                    window.setGravity(Gravity.CENTER);
                    window.setAttributes(lp);

                    dlg2.show();
                    dlg2.setCanceledOnTouchOutside(true);
                    // The custom layout is set after show(), because AlertDialog installs its own
                    // layout when first shown and would replace one set earlier.
                    window.setContentView(R.layout.fragment_me_ruban_shenqing_kec_layout);
                    ListView lsvw = (ListView) window
                            .findViewById(R.id.lsvw);
                    // This adapter reads the static course list directly, so its rows match the
                    // positions used in the click handler.
                    CourseAdapter courseAdapter = new CourseAdapter();
                    lsvw.setAdapter(courseAdapter);

                    lsvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Picking a course clears the shown class, its id and the previous
                            // course's classes, and requests that course's classes.
                            // shenruban_bjs is set again only when that request succeeds.
                            banjhao.setText("");
                            banjhaoid = null;
                            shenruban_bjs = null;
                            banjhao.setFocusable(true);
                            kechaoid = Me_dingdan_norubanFragment.shenruban_kcs.get(position).getId();
                            // The request runs asynchronously, so shenruban_bjs stays null until
                            // its success callback runs; a class tap before then shows the
                            // no-classes toast.
                            jsontwo(Me_dingdan_norubanFragment.shenruban_kcs.get(
                                    position).getId());
                            kechao.setText(Me_dingdan_norubanFragment.shenruban_kcs.get(
                                    position).getCourse_title());
                            dlg2.dismiss();
                        }
                    });
                }
            }
        });
        banjhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)

            {

                // shenruban_bjs is null until the picked course's class request succeeds, and empty
                // when the server reports no classes.
                if (shenruban_bjs == null || shenruban_bjs.size() == 0) {
                    Toast.makeText(Me_noruban_shenq_Fragment.this.getApplicationContext(),
                            "该课程下无班级", 300).show();
                } else {
                    final AlertDialog dlg2 = new AlertDialog.Builder(Me_noruban_shenq_Fragment.this)
                            .create();

                    Window window = dlg2.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // 设置AlertDialog背景的透明度
                    lp.dimAmount = 0f;
                    // 设置AlertDialog位置
                    window.setGravity(Gravity.CENTER);
                    window.setAttributes(lp);

                    dlg2.show();
                    dlg2.setCanceledOnTouchOutside(true);
                    window.setContentView(R.layout.fragment_me_ruban_shenqing_kec_layout);
                    ListView lsvw = (ListView) window
                            .findViewById(R.id.lsvw);
                    ClassAdapter classAdapter = new ClassAdapter();
                    lsvw.setAdapter(classAdapter);

                    lsvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The class title goes to the field and its id to banjhaoid.
                            banjhao.setText(shenruban_bjs.get(position)
                                    .getClass_title());
                            banjhaoid = shenruban_bjs.get(position).getId();
                            dlg2.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the classes of one course with a GET that sends uid, tokey and the course id as
     * couid. On success it rebuilds shenruban_bjs from the response's classall array.
     */
    public void jsontwo(String kechaoid) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        // Both identity values are read from Config on each request.
        rp.put("uid", Config.getUid(getApplicationContext()));// 唯一标识uid
        rp.put("tokey", Config.getTOKEY(getApplicationContext()));
        rp.put("couid", kechaoid);
        String url = HomepageFragment.htp
                + "/Home/Iface/Userface/fun_apply_class_getclass";
        Log.i("Tag", url);
        client.get(url, rp, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.i("Tag", "onstart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A new empty list replaces the field before parsing, so status 0 leaves it empty
                // and the class dialog shows the no-classes toast.
                shenruban_bjs = new ArrayList<Shenruban_bj>();
                System.out.println("`````````````````````````");
                try {
                    int sta = response.getInt("status");
                    // Only status 1 fills the list, and status 0 is left as an empty result.
                    if (sta == 0) {
                    } else if (sta == 1) {
                        JSONArray array = response.getJSONArray("classall");
                        // Each array entry becomes one Shenruban_bj from its id and title strings;
                        // for example, three entries give a list of size 3.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String id = object.getString("id");
                            String title = object.getString("title");
                            Shenruban_bj shenruban_bj = new Shenruban_bj(id, title);
                            shenruban_bjs.add(shenruban_bj);
                        }
                        Log.i("Tag", shenruban_bjs.size() + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure shenruban_bjs stays null, as the course pick left it.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    /**
     * Posts the whole form to the apply endpoint, reading the date, course, class and gender
     * fields as they stand at the moment of the tap. No check is done here, so fields the user
     * never set are passed as their current values. The server's status decides whether the screen
     * closes.
     */
    public void jsonswith() {
        String url = HomepageFragment.htp
                + "/Home/Iface/Userface/fun_apply_class_do";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("uid", Config.getUid(getApplicationContext()));// 唯一标识uid
        rp.put("tokey", Config.getTOKEY(getApplicationContext()));
        rp.put("year", year);
        rp.put("month", month);
        rp.put("day", day);
        // The company id comes from the static field on Me_dingdan_norubanFragment, not from this
        // screen.
        rp.put("company_id", Me_dingdan_norubanFragment.companyId);
        rp.put("course_id", kechaoid);
        rp.put("classes_id", banjhaoid);
        rp.put("username", name.getText().toString());
        rp.put("mobile", phone.getText().toString());
        Log.i("Tag", String.valueOf(gender));
        rp.put("gender", gender);
        Log.i("Tag", url);
        client.post(url, rp, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The status and the msg are both read before branching, so a response without
                    // msg goes to the catch and shows no toast.
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    // Status 1 shows the success toast and closes the screen; any other status
                    // shows the server's msg and keeps the form open.
                    if (status == 1) {
                        Toast.makeText(Me_noruban_shenq_Fragment.this.getApplicationContext(),
                                "提交成功", 300).show();
                        finish();
                    } else {
                        Toast.makeText(Me_noruban_shenq_Fragment.this.getApplicationContext(),
                                msg + "", 300).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }


            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Lists course titles from the static course list, with one row for each course.
     */
    class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Assumes the list is non-null, which holds because the dialog is built only after the
            // null and empty check.
            return Me_dingdan_norubanFragment.shenruban_kcs.size();
        }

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
            ViewHolder vh;
            // A new row inflates the item layout once and stores its TextView in a ViewHolder tag;
            // a recycled row reuses that tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.fragment_ruban_item, null);
                vh.r_tv = (TextView) convertView.findViewById(R.id.r_tv);
                convertView.setTag(vh);
            }
            vh = (ViewHolder) convertView.getTag();
            vh.r_tv.setText(Me_dingdan_norubanFragment.shenruban_kcs.get(position)
                    .getCourse_title());
            return convertView;
        }
    }

    /**
     * Lists the class titles of shenruban_bjs, in the same way as CourseAdapter.
     */
    class ClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Non-null here, because the class dialog is built only when the list has entries.
            return shenruban_bjs.size();
        }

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
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.fragment_ruban_item, null);
                vh.r_tv = (TextView) convertView.findViewById(R.id.r_tv);
                convertView.setTag(vh);
            }
            vh = (ViewHolder) convertView.getTag();
            vh.r_tv.setText(shenruban_bjs.get(position).getClass_title());
            return convertView;
        }
    }

    /**
     * Caches the title TextView of one row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView r_tv;
    }
}
