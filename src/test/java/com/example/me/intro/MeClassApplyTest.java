/*
 * Tests the 入班申请 form, which the 未入班 search opens for a keyword. Each test logs in, opens the form
 * through that search, and fills it through the same dialogs a user taps. It then reads back what
 * the stub server stored under "applications". The class list only loads once a course is picked,
 * so a class can be chosen only after that list has arrived.
 */
package com.example.me.intro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 未入班 → 入班申请: institution keyword, date, course, class, name, phone, gender. */
@RunWith(RobolectricTestRunner.class)
public class MeClassApplyTest extends MeTestBase {

	@Before
	public void logIn() throws Exception {
		// Each submitted application is expected to carry uid "1", the id of the account logged in
		// here.
		TestSupport.login(RuntimeEnvironment.getApplication(), "demo");
	}

	/** Opens the pick dialog behind a field and taps its row. */
	static void pick(Me_noruban_shenq_Fragment a, int field, int position, String expected) {
		// The click opens the field's pick dialog, and the latest dialog is taken to be that one.
		a.findViewById(field).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.lsvw);
		// The row's text is checked before it is tapped, so a list in another order fails here
		// with the wrong text instead of later with a wrong id.
		assertEquals(expected, ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.r_tv))
				.getText().toString());
		// A null view is passed, so the list's click handling must go by position alone; the
		// position doubles as the row id.
		rows.performItemClick(null, position, position);
	}

	/** The form as the 未入班 search for 启明 opens it. */
	static Me_noruban_shenq_Fragment openForm() throws Exception {
		Me_dingdan_norubanFragment search = Robolectric.buildActivity(Me_dingdan_norubanFragment.class).setup().get();
		((EditText) search.findViewById(R.id.xuex)).setText("启明");
		search.findViewById(R.id.ruban).performClick();
		// The search screen finishes once it has handed over to the form, so waiting for that
		// makes sure the form has been started before it is fetched.
		TestSupport.waitFor(() -> search.isFinishing());
		return TestSupport.next(search, Me_noruban_shenq_Fragment.class);
	}

	@Test
	public void applicationPostsInstitutionCourseAndClassIds() throws Exception {
		Me_noruban_shenq_Fragment a = openForm();
		a.findViewById(R.id.riqi).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based: 8 is September, which is why the field reads
		// "2015-9-1".
		date.updateDate(2015, 8, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper, so the field's text is set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2015-9-1", ((TextView) a.findViewById(R.id.riqi)).getText().toString());

		pick(a, R.id.kechao, 0, "少儿素描基础");
		// The class list arrives after the course pick; opening its dialog before shenruban_bjs is
		// set would show no rows.
		TestSupport.waitFor(() -> a.shenruban_bjs != null);
		pick(a, R.id.banjhao, 1, "素描周日班");
		assertEquals("素描周日班", ((TextView) a.findViewById(R.id.banjhao)).getText().toString());
		((EditText) a.findViewById(R.id.name)).setText("王小明");
		((EditText) a.findViewById(R.id.phone)).setText("13800000000");
		// The stored gender is expected to be "男" once n1 is tapped.
		a.findViewById(R.id.n1).performClick();
		a.findViewById(R.id.rubanshengq).performClick();

		JSONArray stored = server.data().getJSONArray("applications");
		// Waits for both the stored row and the form closing, so the toast checked next belongs to
		// the finished submit.
		TestSupport.waitFor(() -> stored.length() == 1 && a.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject app = stored.getJSONObject(0);
		assertEquals("1", app.getString("company_id"));
		assertEquals("1", app.getString("course_id"));
		assertEquals("2", app.getString("classes_id"));
		// The date is stored as three fields; rebuilt here they give "2015/9/1", one month above
		// the picker's 8.
		assertEquals("2015/9/1", app.getString("year") + "/" + app.getString("month") + "/" + app.getString("day"));
		assertEquals("王小明 13800000000 男", app.getString("username") + " " + app.getString("mobile") + " "
				+ app.getString("gender"));
		assertEquals("1", app.getString("uid"));
	}

	/** A class picked, then another course: the class goes with its course. */
	@Test
	public void anotherCourseDropsThePickedClass() throws Exception {
		Me_noruban_shenq_Fragment a = openForm();
		pick(a, R.id.kechao, 0, "少儿素描基础");
		TestSupport.waitFor(() -> a.shenruban_bjs != null);
		pick(a, R.id.banjhao, 1, "素描周日班");
		// Picking course 1 after class 1 must clear the class: course_id becomes "2" and
		// classes_id is stored empty.
		pick(a, R.id.kechao, 1, "儿童水彩画");
		((EditText) a.findViewById(R.id.name)).setText("王小明");
		((EditText) a.findViewById(R.id.phone)).setText("13800000000");
		a.findViewById(R.id.rubanshengq).performClick();

		JSONArray stored = server.data().getJSONArray("applications");
		TestSupport.waitFor(() -> stored.length() == 1);
		assertEquals("2", stored.getJSONObject(0).getString("course_id"));
		assertEquals("", stored.getJSONObject(0).getString("classes_id"));
	}
}
