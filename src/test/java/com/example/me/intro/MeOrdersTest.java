/*
 * Tests the 我的订单 tab screens: the full list, the 待付款 list with its empty view, and the enrolment
 * page opened from an unpaid order. It also holds the shared helpers that the other Me tests use.
 * Those helpers start a tab's content activity directly, wait for a list to reach a set row count,
 * and tap a row, returning the intent it started. The reload tests restart a screen and check that
 * a tap during the reload starts nothing and that the list fills again.
 */
package com.example.me.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.lesson.intro.Lesson_baomingFragment;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** 我的订单: the 全部 tab, an unpaid order's enrolment page, the empty 待付款 list (待评价: MeReviewTest). */
@RunWith(RobolectricTestRunner.class)
public class MeOrdersTest extends MeTestBase {

	/** Opens 我的订单 the way the Me tab does (extra "s") and returns the shown tab's activity. */
	static Activity openOrders(String s) {
		// The tests pass "0" to open 全部, "1" to open 待付款 and "2" to open 待评价; the tab shown when
		// the screen opens is returned.
		return openTab(Robolectric.buildActivity(Me_dingdanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Me_dingdanActivity.class).putExtra("s", s))
				.setup().get(), -1);
	}

	/**
	 * Picks a tab (index -1: the one shown) and starts its content intent. Under the host the
	 * TabHost only keeps each tab's intent, which the group's LocalActivityManager starts on a phone.
	 */
	@SuppressWarnings("unchecked")
	static Activity openTab(Activity group, int index) {
		TabHost host = (TabHost) group.findViewById(R.id.tab_host);
		if (index >= 0) {
			host.setCurrentTab(index);
		}
		// The tab's content intent is read from Robolectric's shadow of the TabHost and its
		// current spec.
		ShadowTabHost shadow = Shadow.extract(host);
		Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadow.getCurrentTabSpec())).getContentAsIntent();
		try {
			// The content class is loaded by name and started with the tab's own intent, so its
			// extras reach the activity.
			return Robolectric.buildActivity((Class<Activity>) Class.forName(content.getComponent().getClassName()),
					content).setup().get();
		} catch (ClassNotFoundException e) {
			// Rethrown unchecked, so the static helper needs no throws clause.
			throw new RuntimeException(e);
		}
	}

	static ListView loadedList(Activity a, int id, int rows) throws Exception {
		ListView list = (ListView) a.findViewById(id);
		// The wait is for an exact count, so a list that has more or fewer rows than expected
		// keeps the wait going.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	static Intent tap(ListView list, int position) {
		// A freshly built row view is passed with the position, which also serves as the id. The
		// intent is read from the application's started-activity queue and is null if the tap
		// started nothing.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void allOrdersListAndPaidOrderOpensReview() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "demo");
		Activity all = openOrders("0");
		assertTrue(all instanceof Me_dingdan_allFragment);
		ListView list = loadedList(all, R.id.me_order_list, 4);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("钢琴入门", text(first, R.id.txt1));
		assertEquals("未付款", text(first, R.id.txt4));
		// Row 1 is a paid, reviewed order; tapping it opens the review page with the order's
		// course title and institution name.
		assertEquals("已评价", text(list.getAdapter().getView(1, null, list), R.id.txt4));

		Intent review = tap(list, 1);
		assertEquals(Me_evaluationFragment.class.getName(), review.getComponent().getClassName());
		assertEquals("1", review.getStringExtra("id"));
		assertEquals("少儿素描基础", review.getStringExtra("title"));
		assertEquals("启明艺术学校", review.getStringExtra("company_id_val"));
	}

	@Test
	public void unpaidOrderReachesEnrolmentPage() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "demo");
		Activity pay = openOrders("1");
		assertTrue(pay instanceof Me_dingdan_payFragment);
		ListView list = loadedList(pay, R.id.me_order_yi_oder_list, 1);
		// With rows present, the "no" empty view stays hidden.
		assertEquals(View.GONE, pay.findViewById(R.id.no).getVisibility());

		Intent enrol = tap(list, 0);
		assertEquals(Lesson_baomingFragment.class.getName(), enrol.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(Lesson_baomingFragment.class, enrol).setup().get();
		assertEquals("钢琴入门", ((TextView) page.findViewById(R.id.kem)).getText().toString());
		assertEquals("订单号:20150601001", ((TextView) page.findViewById(R.id.order_txt)).getText().toString());
		assertEquals("￥450", ((TextView) page.findViewById(R.id.dj)).getText().toString());
	}

	@Test
	public void emptyUnpaidListShowsEmptyView() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "xiaohong");
		Activity pay = openOrders("1");
		View no = pay.findViewById(R.id.no);
		ListView list = (ListView) pay.findViewById(R.id.me_order_yi_oder_list);
		// Only the adapter is awaited: the empty list must still get an adapter, after which "no"
		// shows and the list is hidden.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, no.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	/** Back on each order screen, its rows still shown while it reloads: a tap on one does not crash it. */
	@Test
	public void tapWhileOrdersReload() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "demo");
		// Each screen gets the row count it shows for the demo account: 4, 1 and 2.
		tapWhileReloading(Me_dingdan_allFragment.class, R.id.me_order_list, 4);
		tapWhileReloading(Me_dingdan_payFragment.class, R.id.me_order_yi_oder_list, 1);
		tapWhileReloading(Me_dingdan_nopingjiaFragment.class, R.id.me_order_no_pingjia_list, 2);
	}

	void tapWhileReloading(Class<? extends Activity> screen, int id, int rows) throws Exception {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
		ListView list = loadedList(c.get(), id, rows);
		View row = list.getChildAt(0);
		// The touch point is the middle of row 0. For a row 480 wide and 100 tall at top 0, it is
		// (240, 50).
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		synchronized (server) { // the server answers when the tap is over
			c.pause().stop().restart().resume(); // restart() runs onStart
			// DOWN at 0 ms and UP at 10 ms make a short tap. The one-second idle lets the list run
			// its click handling before the lock is released.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// The tap during the reload must start nothing.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// Once the lock is released the reload completes, and the list must come back with the
		// same row count.
		loadedList(c.get(), id, rows);
	}

	/** 待付款 and 待评价 shown empty; back on the screen after such an order came, it is listed. */
	@Test
	public void emptyListShowsALaterOrder() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "xiaohong");
		laterOrderShown(Me_dingdan_payFragment.class, R.id.me_order_yi_oder_list, "未付款");
		laterOrderShown(Me_dingdan_nopingjiaFragment.class, R.id.me_order_no_pingjia_list, "已付款");
	}

	void laterOrderShown(Class<? extends Activity> screen, int id, String status) throws Exception {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
		View no = c.get().findViewById(R.id.no);
		TestSupport.waitFor(() -> no.getVisibility() == View.VISIBLE);
		JSONArray orders = server.data().getJSONArray("orders");
		// With n orders already stored, the new order gets id n+1, so it does not reuse an
		// existing id. Its status decides which screen lists it.
		orders.put(new JSONObject().put("id", orders.length() + 1).put("uid", 2).put("course_id", 3)
				.put("status", status).put("update_time", "2015-07-01 10:00"));
		// The restart makes the screen query again, and the new order should now show.
		c.pause().stop().restart().resume(); // restart() runs onStart
		ListView list = loadedList(c.get(), id, 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, no.getVisibility());
	}
}
