/*
 * Tests the 我的课程 and 我的班级 lists and the 推荐机构 form. Each test logs in through the login screen and
 * waits for the list adapter before reading any rows. Row checks use sets, so the order the server
 * sends rows in does not matter. The recommendation tests submit the form and check the toast,
 * whether the page closed, and what the server stored under "recommendations".
 */
package com.example.me.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.lesson.intro.Lesson_detailsFragment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My courses, my classes, and recommending an institution. */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest extends MeTestBase {

	@Test
	public void myCoursesListThePaidCoursesAndOpenTheirDetails() throws Exception {
		login("demo", "123456");
		Me_lessonFragment lessons = Robolectric.buildActivity(Me_lessonFragment.class).setup().get();
		final ListView list = (ListView) lessons.findViewById(R.id.me_lesson_list);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		Set<String> titles = new HashSet<String>();
		// Titles go into a set, so the check holds whatever order the courses arrive in.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.textView1)).getText().toString());
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("少儿素描基础", "少儿中国舞", "小学奥数")), titles);

		shadowOf(list).performItemClick(0);
		// The expected id is taken from the activity's own mykechengs at index 0, so the tapped
		// row and the opened course must match whatever the order.
		String id = lessons.mykechengs.get(0).getId();
		assertEquals(id, TestSupport.started(lessons, Lesson_detailsFragment.class).getStringExtra("id"));
	}

	@Test
	public void myCoursesKeepTheirRowsWhileReloadingAfterARestart() throws Exception {
		login("demo", "123456");
		ActivityController<Me_lessonFragment> c = Robolectric.buildActivity(Me_lessonFragment.class).setup();
		final ListView list = (ListView) c.get().findViewById(R.id.me_lesson_list);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		String id = c.get().mykechengs.get(0).getId();
		// A full restart cycle reloads the list. The tap follows at once, while the old rows are
		// still shown, and must still open the course that row 0 held before.
		c.pause().stop().restart().start().resume();
		shadowOf(list).performItemClick(0);
		assertEquals(id, TestSupport.started(c.get(), Lesson_detailsFragment.class).getStringExtra("id"));
	}

	@Test
	public void myClassesListTheMemberships() throws Exception {
		login("demo", "123456");
		Me_meclass_Fragment classes = Robolectric.buildActivity(Me_meclass_Fragment.class).setup().get();
		final ListView list = (ListView) classes.findViewById(R.id.meclass);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		Set<String> rows = new HashSet<String>();
		// Each row is flattened to "class|course|teacher|remaining", so one set lookup checks all
		// four fields of a membership.
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.c_tv1) + "|" + text(row, R.id.c_tv2) + "|" + text(row, R.id.c_tv3) + "|"
					+ text(row, R.id.c_tv6));
		}
		// The whole set is used as the failure message, so a mismatch shows what was listed.
		assertTrue(rows.toString(), rows.contains("素描周六班|少儿素描基础|王老师|(剩20)"));
		assertTrue(rows.toString(), rows.contains("中国舞初级班|少儿中国舞|张老师|(剩26)"));
	}

	@Test
	public void recommendingAnInstitutionIsStored() throws Exception {
		Me_tuijian_jigouFragment page = recommend("新星艺术培训", "029-88886666", "西安市雁塔区");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		org.json.JSONObject stored = server.data().getJSONArray("recommendations").getJSONObject(0);
		assertEquals("新星艺术培训", stored.getString("company_name"));
		assertEquals("西安市雁塔区", stored.getString("company_address"));
	}

	@Test
	public void recommendationWithoutAnameIsRefused() throws Exception {
		Me_tuijian_jigouFragment page = recommend("", "029-88886666", "西安市雁塔区");
		assertEquals("机构名为空", ShadowToast.getTextOfLatestToast());
		// A refused form stays open, unlike the stored case, where the page finishes.
		assertFalse(page.isFinishing());
	}

	/**
	 * Logs in, fills all three fields and taps submit without waiting; callers check the outcome
	 * right after.
	 */
	private Me_tuijian_jigouFragment recommend(String name, String mobile, String address) throws Exception {
		login("demo", "123456");
		Me_tuijian_jigouFragment page = Robolectric.buildActivity(Me_tuijian_jigouFragment.class).setup().get();
		type(page, R.id.jigouming, name);
		type(page, R.id.shoujihao, mobile);
		type(page, R.id.dizhi, address);
		page.findViewById(R.id.sbmit).performClick();
		return page;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
