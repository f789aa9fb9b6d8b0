/*
 * Drives the coupon list and coupon details screens against the stub server, with the cached city
 * set to 西安市 before every test. openList builds the list activity and waits until its first page
 * of ten rows is bound. The tests then page, search, filter by category and open details, reading
 * row texts through TestSupport.rows by view id. Asynchronous loads are awaited by polling a
 * condition; only the footer click also idles the main looper for a fixed time.
 */
package com.example.youhuijuan.intro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.pultorefreshlist.view.XListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YouhuijuanTest {

	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
		// Cached before any activity is built, so every test's first list request is for 西安市.
		Config.cacheCITY(context, "西安市");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	private Youhuijuan_intro_main openList() throws Exception {
		final Youhuijuan_intro_main activity = Robolectric.buildActivity(Youhuijuan_intro_main.class).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.youhui_list);
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 10);
		return activity;
	}

	// The city's coupons, pull up for page 2, search by keyword, tap opens the details.
	@Test
	public void listLoadsMoreSearchesAndOpensDetails() throws Exception {
		Youhuijuan_intro_main activity = openList();
		final XListView list = (XListView) activity.findViewById(R.id.youhui_list);
		assertEquals("素描免费试听", TestSupport.rows(list, R.id.te1).get(0));
		assertEquals("￥50", TestSupport.rows(list, R.id.te2).get(1));
		assertEquals("博雅英语中心", TestSupport.rows(list, R.id.jgc).get(1));

		// The last adapter position after the rows is the footer. Clicking its view asks for the
		// next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Two seconds of looper time let any delayed work posted by the footer click run before
		// polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Page 2 adds the remaining two of the city's twelve coupons.
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 12);
		assertEquals("钢琴课现金券80元", TestSupport.rows(list, R.id.te1).get(11));

		((TextView) activity.findViewById(R.id.main_tv)).setText("现金");
		activity.findViewById(R.id.main_img).performClick();
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 3);
		assertEquals(Arrays.asList("书法现金券30元", "音乐课现金券50元", "钢琴课现金券80元"), TestSupport.rows(list, R.id.te1));

		// Position 2 counts the header, so this is the second result, 音乐课现金券50元, whose id is 8.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent intent = TestSupport.started(activity, YouhuiXiangxi_intro_main.class);
		assertEquals("8", intent.getStringExtra("youhuijuanid"));
		// Type "1" marks a coupon opened from the list. heldCouponDetails uses "2".
		assertEquals("1", intent.getStringExtra("type"));
		final YouhuiXiangxi_intro_main details = Robolectric.buildActivity(YouhuiXiangxi_intro_main.class, intent).setup().get();
		TestSupport.waitFor(() -> ((TextView) details.findViewById(R.id.yhjm)).getText().length() > 0);
		assertEquals("音乐课现金券50元", ((TextView) details.findViewById(R.id.yhjm)).getText().toString());
		assertEquals("截止时间:2016-09-28", ((TextView) details.findViewById(R.id.dqsj)).getText().toString());
	}

	// A category pick lists only that category's coupons.
	@Test
	public void categoryPickFiltersTheList() throws Exception {
		Youhuijuan_intro_main activity = openList();
		final XListView list = (XListView) activity.findViewById(R.id.youhui_list);
		activity.findViewById(R.id.fenl).performClick();
		// The popup is read from the activity's field after the click that shows it.
		ListView popup = (ListView) activity.mPopupWindow.getContentView().findViewById(R.id.listView3);
		assertEquals("折扣卷分类", ((TextView) popup.getAdapter().getView(3, null, popup).findViewById(R.id.group_textView)).getText().toString());
		// Entry 3 is the discount category. Picking it reloads the list and also writes the
		// category name onto the fenl button.
		popup.performItemClick(popup.getAdapter().getView(3, null, popup), 3, 3);
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 3);
		assertEquals(Arrays.asList("舞蹈课八折", "美术课九折", "画室课程八五折"), TestSupport.rows(list, R.id.te1));
		assertEquals(Arrays.asList("折扣卷", "折扣卷", "折扣卷"), TestSupport.rows(list, R.id.te3));
		assertEquals("折扣卷分类", ((TextView) activity.findViewById(R.id.fenl)).getText().toString());
	}

	// After load more, a new search starts again from page 1 and load more asks for page 2;
	// a picked category holds for a search with an empty box and for pull-down, which asks the
	// server again.
	@Test
	public void searchPagesFiltersAndRefresh() throws Exception {
		Youhuijuan_intro_main activity = openList();
		final XListView list = (XListView) activity.findViewById(R.id.youhui_list);
		TestSupport.loadMore(list, 12);
		// With the box empty, the search restarts at page 1, so the list drops back to ten rows.
		// Reaching 12 again on load more shows the request was for page 2, not page 3.
		activity.findViewById(R.id.main_img).performClick();
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 10);
		TestSupport.loadMore(list, 12);

		activity.findViewById(R.id.fenl).performClick();
		ListView popup = (ListView) activity.mPopupWindow.getContentView().findViewById(R.id.listView3);
		popup.performItemClick(popup.getAdapter().getView(3, null, popup), 3, 3);
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 3);
		// The row count is still 3 after the empty search, so a new adapter is the only sign that
		// the search has finished.
		ListAdapter before = list.getAdapter();
		activity.findViewById(R.id.main_img).performClick();
		TestSupport.waitFor(() -> list.getAdapter() != before);
		assertEquals(Arrays.asList("折扣卷", "折扣卷", "折扣卷"), TestSupport.rows(list, R.id.te3));

		// Three rows after the pull-down show the discount filter still held and the list was not
		// reset to an unfiltered first page.
		TestSupport.pullDownAfterRenaming(server, list, "coupons", "coupos_title", "舞蹈课八折", "舞蹈课七折");
		assertEquals(3, TestSupport.rows(list, R.id.te1).size());
	}


	// A coupon the user holds (type "2", as my coupons opens it) shows the holding's end date.
	@Test
	public void heldCouponDetails() throws Exception {
		// A held coupon belongs to a user, so the demo user is logged in first.
		TestSupport.login(context, "demo");

		Intent intent = new Intent(context, YouhuiXiangxi_intro_main.class);
		intent.putExtra("youhuijuanid", "1");
		intent.putExtra("type", "2");
		// Built straight from an intent, as the my-coupons screen would open it, without going
		// through the list.
		final YouhuiXiangxi_intro_main details = Robolectric.buildActivity(YouhuiXiangxi_intro_main.class, intent).setup().get();
		TestSupport.waitFor(() -> ((TextView) details.findViewById(R.id.yhjm)).getText().length() > 0);
		assertEquals("素描免费试听", ((TextView) details.findViewById(R.id.yhjm)).getText().toString());
		assertEquals("￥0", ((TextView) details.findViewById(R.id.yhjxq_text1)).getText().toString());
		assertEquals("试听劵", ((TextView) details.findViewById(R.id.youhl)).getText().toString());
		assertEquals("启明艺术学校", ((TextView) details.findViewById(R.id.jgm)).getText().toString());
		assertEquals("截止时间:2016-03-01", ((TextView) details.findViewById(R.id.dqsj)).getText().toString());
		assertEquals("素描免费试听，每人限领一张，不与其他优惠同享。", ((TextView) details.findViewById(R.id.yhjxq_text2)).getText().toString());
		details.findViewById(R.id.close).performClick();
		assertEquals(true, details.isFinishing());
	}
}
