/*
 * Tests the institution details screen and its two review screens, reaching them the way a user
 * does: from the nearby-institutions list. setUp starts the server, sets SplashActivity's static
 * nonet and net values, and caches the city, all before any activity is built. openDetails taps
 * the first institution, builds the activity that tap started with TestSupport.next, and waits
 * until its course rows are present. Each test then taps parts of the screen and checks the intent
 * that each tap starts, along with its extras.
 */
package com.example.institution.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.ditu.Ditu_Fragment;
import com.example.fragmentdemo.SplashActivity;
import com.example.fragmentdemo.fuj_institution_activity;
import com.example.lesson.intro.Lesson_detailsFragment;
import com.example.pultorefreshlist.view.XListView;
import com.example.youhuijuan.intro.YouhuiXiangxi_intro_main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Institution details and its reviews, opened from the nearby list. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionDetailsTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// nonet and net are static fields, so their values carry over between tests in one run,
		// and setting them every time gives each test the same starting point.
		SplashActivity.nonet = "有网";
		SplashActivity.net = "WIFI";
		Config.cacheCITY(RuntimeEnvironment.getApplication(), "西安市");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	/** Taps the first nearby institution (启明艺术学校, id 1) and opens what that starts. */
	private Institution_detailsFragment openDetails() throws Exception {
		fuj_institution_activity nearby = Robolectric.buildActivity(fuj_institution_activity.class).setup().get();
		XListView list = (XListView) nearby.findViewById(R.id.fj_institution_list);
		// The nearby list loads asynchronously, so the test waits until the adapter holds more
		// than two items before tapping.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Position 1 is the first institution, per the javadoc, so position 0 of this XListView is
		// not an institution row.
		shadowOf(list).performItemClick(1);
		Institution_detailsFragment details = TestSupport.next(nearby, Institution_detailsFragment.class);
		LinearLayout courses = (LinearLayout) details.findViewById(R.id.kec);
		// Course rows are added to the kec layout only after the details response arrives, so a
		// non-empty kec shows the screen has loaded.
		TestSupport.waitFor(() -> courses.getChildCount() > 0);
		return details;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Going through the decor view lets both overloads share one lookup.
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void detailsShowTheInstitutionItsCoursesAndCouponsAndOpenTheirScreens() throws Exception {
		Institution_detailsFragment details = openDetails();
		// The screen keeps the institution id in a static field, set from the tapped row.
		assertEquals("1", Institution_detailsFragment.id);
		assertEquals("启明艺术学校", text(details, R.id.title));
		assertEquals("启明艺术学校", text(details, R.id.jigouming));
		// The distance is computed from positions, so only its km suffix is checked.
		assertTrue(text(details, R.id.juli).endsWith("km"));
		assertEquals("西安市雁塔区文化路11号", text(details, R.id.address_txt));
		assertEquals("029-88000001", text(details, R.id.phone));
		assertEquals("共3条评论", text(details, R.id.comment_num));
		// The seed's reviews give this institution an average rating of 4.5.
		assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.ratingbar)).getRating(), 0.01);

		LinearLayout courses = (LinearLayout) details.findViewById(R.id.kec);
		assertEquals(3, courses.getChildCount());
		assertEquals("少儿素描基础", text(courses.getChildAt(0), R.id.text1));
		// Tapping the second course row opens course details with the id "2" of that course in the
		// seed.
		courses.getChildAt(1).performClick();
		assertEquals("2", TestSupport.started(details, Lesson_detailsFragment.class).getStringExtra("id"));

		LinearLayout coupons = (LinearLayout) details.findViewById(R.id.yhj);
		assertEquals(1, coupons.getChildCount());
		assertEquals("素描免费试听", text(coupons.getChildAt(0), R.id.text1));
		coupons.getChildAt(0).performClick();
		Intent coupon = TestSupport.started(details, YouhuiXiangxi_intro_main.class);
		assertEquals("1", coupon.getStringExtra("youhuijuanid"));
		// The coupon screen is opened with the coupon id and a type value of "1".
		assertEquals("1", coupon.getStringExtra("type"));

		details.findViewById(R.id.dizhi).performClick();
		Intent map = TestSupport.started(details, Ditu_Fragment.class);
		assertEquals("1", map.getStringExtra("j_id"));
		// j_ is "jg" for an institution, while the course screen sends "kc", and Ditu_Fragment
		// chooses its map page from this value.
		assertEquals("jg", map.getStringExtra("j_"));

		details.findViewById(R.id.instution_evaluation).performClick();
		TestSupport.started(details, Institution_evaluationFragment.class);
		// Tapping back must finish the details screen.
		details.findViewById(R.id.back).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void reviewsSummariseAndOpenTheTappedReview() throws Exception {
		// The seed is changed before anything is loaded, so both the details screen and the
		// reviews screen read the review that has no score.
		server.data().getJSONArray("comments").getJSONObject(1).put("total_score", ""); // one review has no score
		Institution_detailsFragment details = openDetails();
		details.findViewById(R.id.instution_evaluation).performClick();
		Institution_evaluationFragment reviews = TestSupport.next(details, Institution_evaluationFragment.class);
		// With one of the three scores empty, two reviews still count as good.
		assertEquals("2条好评", text(reviews, R.id.haopingtxt));
		assertEquals("共3条评论", text(reviews, R.id.pingluntxt));
		assertEquals(4.5f, ((RatingBar) reviews.findViewById(R.id.ratingbar)).getRating(), 0.01);
		ListView list = (ListView) reviews.findViewById(R.id.recommendation_level_list);
		assertEquals(3, list.getAdapter().getCount());
		// Starting at 5 and taking the minimum over the three rows finds the review whose empty
		// score is shown as 0 stars.
		float lowest = 5;
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			lowest = Math.min(lowest, ((RatingBar) row.findViewById(R.id.ratingbarys)).getRating());
		}
		assertEquals(0f, lowest, 0.01);
		// Position 0 is the newest review, 小明's.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("小明", text(newest, R.id.evaluate_name));
		assertEquals("课程内容丰富。", text(newest, R.id.evaluate_tv));

		shadowOf(list).performItemClick(0);
		Intent review = TestSupport.started(reviews, Institution_evaluation_next_Fragment.class);
		// The newest review has id 3, and the tap passes the full address of the single-review
		// page in the url extra.
		assertTrue(review.getStringExtra("url").endsWith("/Home/Iface/Indexface/fun_comment_next?id=3"));
		Institution_evaluation_next_Fragment shown = Robolectric.buildActivity(
				Institution_evaluation_next_Fragment.class, review).setup().get();
		TestSupport.waitFor(() -> text(shown, R.id.evaluate_tv).equals("课程内容丰富。"));
	}
}
