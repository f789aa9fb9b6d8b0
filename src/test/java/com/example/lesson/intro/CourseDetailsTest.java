/*
 * Tests the course details screen, its reviews, one review with its replies and its zoomable
 * image, the map page for a course and for an institution, and the enrolment page reached from an
 * unpaid order. details() opens the course screen with the extras the home page sends and waits
 * until its title has loaded. Every activity is either built directly from an intent or reached
 * through TestSupport.next, which follows the intent the previous screen started. The server and
 * the cached city are set up again for each test.
 */
package com.example.lesson.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;


import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.ditu.Ditu_Fragment;
import com.example.fragmentdemo.HomepageFragment;
import com.example.institution.details.Institution_evaluation_next_Fragment;
import com.example.me.intro.Me_dingdan_payFragment;
import com.image.guide.ViewArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Course details, reviews and map, and the enrolment page of an unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {
	private StubServer server;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		Config.cacheCITY(ctx, "西安市");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opened as the home page opens it: "id" and "juli". */
	private Lesson_detailsFragment details() throws Exception {
		Intent intent = new Intent(ctx, Lesson_detailsFragment.class);
		intent.putExtra("id", "1");
		// The distance is passed in as a double, and the screen shows it as 1.5km, as the assert
		// on juli shows, instead of computing it.
		intent.putExtra("juli", 1.5);
		Lesson_detailsFragment d = Robolectric.buildActivity(Lesson_detailsFragment.class, intent).setup().get();
		// A non-empty title means the details response has arrived and filled the screen.
		TestSupport.waitFor(() -> text(d, R.id.kcxq_title).length() > 0);
		return d;
	}

	@Test
	public void courseDetails() throws Exception {
		Lesson_detailsFragment d = details();
		// The course id is kept in a static field on Lesson_detailsFragment.
		assertEquals("1", Lesson_detailsFragment.id);
		assertEquals("少儿素描基础", text(d, R.id.kcxq_title));
		assertEquals("￥280", text(d, R.id.lesson_qian1));
		// The course has two prices, ￥280 and ￥320, and each goes to its own view.
		assertEquals("￥320", text(d, R.id.lesson_qian2));
		assertEquals("24课时", text(d, R.id.kcks_text));
		assertEquals("启明艺术学校", text(d, R.id.kcxq_title_jg));
		assertEquals("西安市雁塔区文化路11号", text(d, R.id.address_txt));
		assertEquals("1.5km", text(d, R.id.juli));
		assertTrue(text(d, R.id.kcyxq_text).startsWith("少儿素描基础：小班授课"));

		d.findViewById(R.id.dp).performClick();
		TestSupport.started(d, Lesson_evaluationFragment.class);
		d.findViewById(R.id.kcdz_title).performClick();
		Intent map = TestSupport.started(d, Ditu_Fragment.class);
		assertEquals("1", map.getStringExtra("j_id"));
		// Here j_ is "kc", for a course, and j_id is the course id.
		assertEquals("kc", map.getStringExtra("j_"));
		d.findViewById(R.id.lesson_back).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void reviewsAndOneReview() throws Exception {
		Lesson_detailsFragment d = details();
		d.findViewById(R.id.dp).performClick();
		Lesson_evaluationFragment e = TestSupport.next(d, Lesson_evaluationFragment.class);
		// A delta of 0 requires the average rating to be exactly 4.
		assertEquals(4f, ((RatingBar) e.findViewById(R.id.ratingbar)).getRating(), 0f);
		assertEquals("2条好评", text(e, R.id.haopingtxt));
		assertEquals("共3条评论", text(e, R.id.pingluntxt));
		ListView l = (ListView) e.findViewById(R.id.recommendation_level_list);
		assertEquals(3, l.getAdapter().getCount());
		// Position 2 is the oldest review, 小红's, with a score of 4.5.
		View oldest = l.getAdapter().getView(2, null, l);
		assertEquals("小红", ((TextView) oldest.findViewById(R.id.evaluate_name)).getText().toString());
		assertEquals(4.5f, ((RatingBar) oldest.findViewById(R.id.ratingbarys)).getRating(), 0.01f);

		l.performItemClick(oldest, 2, 2);
		// Course reviews open the same single-review screen that institution reviews use.
		Institution_evaluation_next_Fragment r = TestSupport.next(e, Institution_evaluation_next_Fragment.class);
		assertEquals("小红", text(r, R.id.evaluate_name));
		assertEquals("老师很耐心，孩子很喜欢。", text(r, R.id.evaluate_tv));
		// This review has an image and both reply sections, so all three blocks must be visible.
		assertEquals(View.VISIBLE, r.findViewById(R.id.imagelinear).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.ly2).getVisibility());
		assertEquals("学了一个月，进步很大。", text(r, R.id.ly2_connent));
		assertEquals(View.VISIBLE, r.findViewById(R.id.ly4).getVisibility());
		assertEquals("启明艺术学校", text(r, R.id.ly3_name));
		assertEquals("孩子很有天赋。", text(r, R.id.ly4_connent));

		// Tapping the review image opens a dialog whose area holds a ViewArea for zooming.
		r.findViewById(R.id.image1).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		ViewGroup area = (ViewGroup) zoom.findViewById(R.id.ll_viewArea);
		assertTrue(area.getChildAt(0) instanceof ViewArea);
	}

	@Test
	public void mapPage() throws Exception {
		Lesson_detailsFragment d = details();
		d.findViewById(R.id.kcdz_title).performClick();
		Ditu_Fragment m = TestSupport.next(d, Ditu_Fragment.class);
		// For "kc" the page loads course_map with the course id in its query.
		assertEquals(HomepageFragment.htp + "/Home/Iface/Indexface/course_map?id=1",
				shadowOf((WebView) m.findViewById(R.id.webview)).getLastLoadedUrl());
		Intent jg = new Intent(ctx, Ditu_Fragment.class).putExtra("j_id", "2").putExtra("j_", "jg");
		Ditu_Fragment c = Robolectric.buildActivity(Ditu_Fragment.class, jg).setup().get();
		// For "jg" the page loads company_map instead, with the j_id value as the id.
		assertEquals(HomepageFragment.htp + "/Home/Iface/Indexface/company_map?id=2",
				shadowOf((WebView) c.findViewById(R.id.webview)).getLastLoadedUrl());
		// with no page to go back to, the system Back key leaves the map page
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The down and up events are both sent, as in a real key press, and the activity has to be
		// finishing after the up event.
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(c.isFinishing());
	}

	@Test
	public void enrolmentPageOfAnUnpaidOrder() throws Exception {
		// Log in as the seed's "demo" user (its order 1 for 钢琴入门 is unpaid).
		TestSupport.login(ctx, "demo");
		Me_dingdan_payFragment p = Robolectric.buildActivity(Me_dingdan_payFragment.class).setup().get();
		ListView orders = (ListView) p.findViewById(R.id.me_order_yi_oder_list);
		// demo has exactly one order on this list, so the test waits for a count of one.
		TestSupport.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
		orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
		Lesson_baomingFragment b = TestSupport.next(p, Lesson_baomingFragment.class);
		assertEquals("钢琴入门", text(b, R.id.kem));
		assertEquals("启明艺术学校", text(b, R.id.jgm));
		assertEquals("32课时", text(b, R.id.ks));
		assertEquals("￥450", text(b, R.id.dj));
		// Only part of the order text is checked, namely that it contains the order number.
		assertTrue(text(b, R.id.order_txt).contains("20150601001"));
		assertTrue(text(b, R.id.kec_js).startsWith("钢琴入门：小班授课"));
		b.findViewById(R.id.back).performClick();
		assertTrue(b.isFinishing());
	}
}
