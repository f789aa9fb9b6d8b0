/*
 * Drives the event list screen and its details screen under Robolectric against a StubServer that
 * is started before each test and stopped after it. Every test caches 西安市 as the city, builds the
 * screen, then polls with TestSupport.waitFor until rows appear, because the list fills
 * asynchronously. The reloaded helper waits for a load to finish, and scrolled waits for the
 * SlidingMenu's animated scroll. One test repoints the static HomepageFragment.htp at a failing
 * path and later restores it, so every later test depends on that restore.
 */
package com.example.huodong.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.fragmentdemo.HomepageFragment;
import com.example.pultorefreshlist.view.XListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HuodongTest {

	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// A new server is started for every test, and tearDown stops it, so edits a test makes to
		// the server's data go no further than that test.
		server = TestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
		// The city is cached before any activity is built, because the list asks the server for
		// the stored city's events when it first loads.
		Config.cacheCITY(context, "西安市");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	/**
	 * Every caller relies on this returning only after the first page has been drawn.
	 */
	private Huodong_intro_main openList() throws Exception {
		// opened by a tap, as on a phone: the window starts in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Huodong_intro_main activity = Robolectric.buildActivity(Huodong_intro_main.class).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.huo_list);
		// Ten rows is the first page of this city's events in the seed, and the test waits for it
		// because the rows arrive asynchronously.
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 10);
		return activity;
	}

	// The stored city's events, newest first; a tap opens the details with id and cover.
	@Test
	public void listForCityOpensDetails() throws Exception {
		Huodong_intro_main activity = openList();
		XListView list = (XListView) activity.findViewById(R.id.huo_list);
		assertEquals("中秋手工活动", TestSupport.rows(list, R.id.te1).get(0));
		assertEquals("活动", TestSupport.rows(list, R.id.te2).get(0));
		// Row 9 is the last row of page 1, so its time is the oldest one on the first page.
		assertEquals("2015-07-03 09:00", TestSupport.rows(list, R.id.te3).get(9));

		// The row view is built fresh from the adapter for position 2, and the seed maps that
		// position to event id 11 with cover ev2.png.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent intent = TestSupport.started(activity, HuodongXiangxi_intro_main.class);
		assertEquals("11", intent.getStringExtra("hdid"));
		// The img extra is the base address minus its first seven characters, followed by the
		// image path.
		assertEquals(HomepageFragment.htp.substring(7) + "/img/ev2.png", intent.getStringExtra("img"));
	}

	// The menu starts closed and 筛选 opens it; 比赛 picked in the menu and applied with 完成
	// closes it; load more keeps to 比赛 and finds no more.
	@Test
	public void typePickThenLoadMore() throws Exception {
		Huodong_intro_main activity = openList();
		final XListView list = (XListView) activity.findViewById(R.id.huo_list);
		ListView menu = (ListView) activity.findViewById(R.id.sai_list);
		SlidingMenu sliding = (SlidingMenu) activity.findViewById(R.id.id_menu);
		// A closed menu leaves SlidingMenu scrolled by exactly the menu's width, so a scrollX
		// equal to menuWidth means closed and 0 means open.
		int menuWidth = menu.getWidth();
		assertEquals(menuWidth, sliding.getScrollX());
		activity.toggleMenu(null);
		scrolled(sliding);
		assertEquals(0, sliding.getScrollX());
		assertEquals("比赛", ((TextView) menu.getChildAt(1).findViewById(R.id.sai_tv)).getText().toString());
		// Row 1 of the type menu is 比赛, and picking it only selects the type; the list does not
		// change until 完成 is tapped.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		activity.findViewById(R.id.wangcheng).performClick();
		// The seed has four 比赛 events, so four rows show that the filter was applied.
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 4);
		scrolled(sliding);
		assertEquals(menuWidth, sliding.getScrollX());
		assertEquals(Arrays.asList("数学思维挑战赛", "青少年篮球联赛", "英语演讲比赛", "少儿钢琴比赛"), TestSupport.rows(list, R.id.te1));

		// The last adapter item is the footer, and clicking it starts load more.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Advancing the main looper by 2000 ms lets the screen's delayed request go out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		TestSupport.waitFor(() -> "已经是最底下了".equals(ShadowToast.getTextOfLatestToast()));
		// The type column still reads 比赛 in every row after load more, which shows the next page
		// request kept the chosen type.
		assertEquals(Arrays.asList("比赛", "比赛", "比赛", "比赛"), TestSupport.rows(list, R.id.te2));
	}

	// 完成 without a first list (its request failed) shows none; after load more, a return to
	// the screen starts again from page 1 and load more asks for page 2; a picked type stays over a
	// return and over pull-down, which asks the server again.
	@Test
	public void doneWithoutListReturnAndRefresh() throws Exception {
		// The base address is saved before the bad path is appended, so it can be restored once
		// the first request has failed.
		String htp = HomepageFragment.htp;
		HomepageFragment.htp = htp + "/missing";
		ActivityController<Huodong_intro_main> controller = Robolectric.buildActivity(Huodong_intro_main.class).setup();
		Huodong_intro_main activity = controller.get();
		final XListView list = (XListView) activity.findViewById(R.id.huo_list);
		// Tapping 完成 before any list has loaded must leave the list empty and must not throw.
		activity.findViewById(R.id.wangcheng).performClick();
		assertEquals(0, TestSupport.rows(list, R.id.te1).size());
		HomepageFragment.htp = htp;
		// htp is restored before this restart, and the restart cycle makes the screen load page 1
		// again from the working address.
		controller.pause().stop().restart().start().resume();
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 10);
		// Passing the same argument after the return shows that load more gives the same result as
		// it did from a fresh start, which means page 2 was asked for and not page 3.
		TestSupport.loadMore(list, 12);
		reloaded(list, () -> controller.pause().stop().restart().start().resume());
		TestSupport.loadMore(list, 12);

		ListView menu = (ListView) activity.findViewById(R.id.sai_list);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		activity.findViewById(R.id.wangcheng).performClick();
		TestSupport.waitFor(() -> TestSupport.rows(list, R.id.te1).size() == 4);
		// The return reloads the list, and the next assert checks that the reloaded list is still
		// only 比赛.
		reloaded(list, () -> controller.pause().stop().restart().start().resume());
		assertEquals(Arrays.asList("比赛", "比赛", "比赛", "比赛"), TestSupport.rows(list, R.id.te2));

		// The helper renames a 比赛 title in the server data before pulling down, so the rows that
		// follow can only have come from a new request.
		TestSupport.pullDownAfterRenaming(server, list, "events", "title", "数学思维挑战赛", "数学挑战赛");
		assertEquals(4, TestSupport.rows(list, R.id.te1).size());
	}


	/** Runs the step, then waits until a list has arrived and replaced the adapter. */
	private static void reloaded(ListView list, Runnable step) throws Exception {
		// The test compares adapter identity, so a load that only changed the existing adapter in
		// place would not end the wait.
		ListAdapter before = list.getAdapter();
		step.run();
		TestSupport.waitFor(() -> list.getAdapter() != before);
	}

	/** Lets a smooth scroll run to its end, then makes the computeScroll call that a drawn frame would. */
	private static void scrolled(SlidingMenu sliding) {
		// Idling 1000 ms advances the main looper's clock past the smooth scroll's duration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The getScrollX asserts that follow read the position this call applies.
		sliding.computeScroll();
	}

	// The details show the cover passed in "img" and the event from fun_active_details.
	@Test
	public void detailsShowCoverAndEvent() throws Exception {
		Intent intent = new Intent(context, HuodongXiangxi_intro_main.class);
		intent.putExtra("hdid", "2");
		// hdid 2 is the seed's 少儿钢琴比赛, and img uses the same form that the list passes when an
		// event is tapped.
		intent.putExtra("img", HomepageFragment.htp.substring(7) + "/img/ev1.png");
		final HuodongXiangxi_intro_main details = Robolectric.buildActivity(HuodongXiangxi_intro_main.class, intent).setup().get();
		final ImageView cover = (ImageView) details.findViewById(R.id.image1);
		// the loaded cover replaces the layout's placeholder
		TestSupport.waitFor(() -> ((TextView) details.findViewById(R.id.title)).getText().length() > 0
				&& cover.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertEquals("少儿钢琴比赛", ((TextView) details.findViewById(R.id.title)).getText().toString());
		assertEquals("比赛", ((TextView) details.findViewById(R.id.fenlei)).getText().toString());
		assertEquals("2015-07-02 09:00", ((TextView) details.findViewById(R.id.time)).getText().toString());
		assertEquals("少儿钢琴比赛：欢迎家长和孩子踊跃参加。", ((TextView) details.findViewById(R.id.content)).getText().toString());
		// Tapping close must finish the details screen.
		details.findViewById(R.id.close).performClick();
		assertTrue(details.isFinishing());
	}
}
