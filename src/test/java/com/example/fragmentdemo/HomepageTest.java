/*
 * Each test starts a fresh stub server and goes from the splash screen to the main screen. It
 * waits until the home course list has an adapter, which means the home request has been answered.
 * Tests then read the home fragment's views, or check the intent a tap asks to open through
 * TestSupport.started. tearDown stops the fragment's carousel thread before TestSupport.stop waits
 * for pending answers and shuts the server. The last test sets up a second server that answers
 * only after its screen has been destroyed, and that late answer is handled in tearDown.
 */
package com.example.fragmentdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.huodong.intro.Huodong_intro_main;
import com.example.lesson.intro.Lesson_allFragment;
import com.example.lesson.intro.Lesson_detailsFragment;
import com.example.youhuijuan.intro.Youhuijuan_intro_main;
import com.example.shequ.Shequ_Fragment;
import com.zenletia.Zenletia_intro_main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home tab (seed: 3 slides, 2 notices, 18 courses), with the empty search and the carousel wrap. */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
	private StubServer server;
	private FragmentActivity host;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen is expected to ask for FragmentActivity; building it from that intent
		// gives the host screen under test.
		host = TestSupport.next(splash, FragmentActivity.class);
		list = (ListView) host.findViewById(R.id.llls);
		TestSupport.waitFor(() -> list.getAdapter() != null);
	}

	@After
	public void tearDown() throws Exception {
		// Both steps are needed: stopthread ends the loop, and interrupt cuts short a sleep the
		// thread may be in.
		host.homepageFragment.thread.stopthread();
		host.homepageFragment.thread.interrupt();
		TestSupport.stop(server);
	}

	private View home(int id) {
		return host.homepageFragment.getView().findViewById(id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a page straight from the stub server, so a test can check what a WebView would load.
	 */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void homeShowsSlidesCoursesAndNotices() {
		assertEquals(3, ((ViewPager) home(R.id.adv_pager)).getAdapter().getCount());
		assertEquals("暑期课程优惠平台上线公告", text(host.homepageFragment.getView(), R.id.suona_txt));
		// No city chosen yet: the ten most clicked courses of all cities.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("钢琴入门", text(row, R.id.text1));
		// With no location known, every course shows a distance of 0.0km.
		assertEquals("0.0km", text(row, R.id.text4));
		assertEquals("小学奥数", text(list.getAdapter().getView(3, null, list), R.id.text1));
	}

	@Test
	public void searchOpensTheCourseListWithTheKeyword() throws Exception {
		EditText box = (EditText) home(R.id.select_edit);
		box.setText("钢琴");
		home(R.id.select_img).performClick();
		Intent intent = TestSupport.started(host, Lesson_allFragment.class);
		assertEquals("y", intent.getStringExtra("start"));
		assertEquals("钢琴", intent.getStringExtra("key"));
		// The search box is cleared once the search has started.
		assertEquals("", box.getText().toString());

		box.setText("英语");
		// The Enter key starts the same search as the button.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("英语", TestSupport.started(host, Lesson_allFragment.class).getStringExtra("key"));
	}

	@Test
	public void emptySearchOnlyToasts() {
		home(R.id.select_img).performClick();
		assertEquals("搜索为空", ShadowToast.getTextOfLatestToast());
		// Nothing may have been asked to open; a toast is the only effect.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void tappingACourseOpensItsDetails() throws Exception {
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = TestSupport.started(host, Lesson_detailsFragment.class);
		assertEquals("4", intent.getStringExtra("id")); // 新概念英语一册, second by clicks
		// The default of -1 makes this assertion fail if the extra is missing.
		assertEquals(0.0, intent.getDoubleExtra("juli", -1), 0);
	}

	@Test
	public void tickerOpensTheNoticePage() throws Exception {
		home(R.id.suona_txt).performClick();
		Intent intent = TestSupport.started(host, Home_gonggaoFragment.class);
		assertEquals("2", intent.getStringExtra("id"));
		Home_gonggaoFragment page = Robolectric.buildActivity(Home_gonggaoFragment.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.instution_details)).getLastLoadedUrl();
		assertEquals(HomepageFragment.htp + "/Home/Iface/Indexface/fun_notice?id=2", url);
		assertTrue(fetch(url).contains("暑期课程报名享受优惠"));
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void tilesAndNearbyLinkOpenTheirScreens() throws Exception {
		home(R.id.lesson_layout).performClick();
		assertEquals("n", TestSupport.started(host, Lesson_allFragment.class).getStringExtra("start"));
		home(R.id.institution_layout).performClick();
		TestSupport.started(host, fuj_institution_activity.class);
		home(R.id.yhj_layout).performClick();
		TestSupport.started(host, Youhuijuan_intro_main.class);
		home(R.id.hd_layout).performClick();
		TestSupport.started(host, Huodong_intro_main.class);
		home(R.id.sq_layout).performClick();
		TestSupport.started(host, Shequ_Fragment.class);
		home(R.id.xk_layout).performClick();
		TestSupport.started(host, Zenletia_intro_main.class);
		home(R.id.location_txt).performClick();
		// The location text opens the same screen as the institution tile.
		TestSupport.started(host, fuj_institution_activity.class);
	}

	@Test
	public void carouselWrapsAfterTheLastOfThreeSlides() throws Exception {
		ViewPager pager = (ViewPager) home(R.id.adv_pager);
		Thread carousel = host.homepageFragment.thread;
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			// The carousel posts a slide, then sleeps; an interrupt cuts the sleep short.
			TestSupport.waitFor(() -> !carousel.isInterrupted()
					&& carousel.getState() == Thread.State.TIMED_WAITING);
			Thread.sleep(50);
			// The short pause and the idle let the posted page change run before the current item
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			shown.add(pager.getCurrentItem());
			// Waking the thread early moves the carousel on without waiting for its full delay.
			// Five readings over three slides show the wrap from 2 back to 0.
			carousel.interrupt();
		}
		assertEquals(Arrays.asList(0, 1, 2, 0, 1), shown);
	}

	@Test
	public void noNoticesTickerTapStaysAndLeavingStopsTheCarouselAndDropsALateAnswer() throws Exception {
		// Changed before the screen below is built, so its home request already gets no notices.
		server.data().put("notices", new JSONArray());
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		HomepageFragment home = c.get().homepageFragment;
		TestSupport.waitFor(() -> ((ListView) c.get().findViewById(R.id.llls)).getAdapter() != null);
		home.getView().findViewById(R.id.suona_txt).performClick();
		assertNull(shadowOf(c.get()).getNextStartedActivity());

		Thread carousel = home.thread;
		c.pause().stop();
		// Stopping the screen must end the carousel thread on its own, without the interrupt from
		// tearDown.
		TestSupport.waitFor(() -> !carousel.isAlive());

		// Back on the screen, the home request goes to a server that answers only after the
		// screen is gone; tearDown runs that answer.
		try (ServerSocket late = new ServerSocket(0)) {
			String htp = HomepageFragment.htp;
			// Only the request made during restart goes to the late socket; the base address is
			// put back right after, so other requests reach the stub server.
			HomepageFragment.htp = "http://127.0.0.1:" + late.getLocalPort();
			c.restart();
			HomepageFragment.htp = htp;
			c.stop().destroy();
			try (Socket s = late.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads the request headers up to the blank line that ends them, and only then
				// answers.
				while (!in.readLine().isEmpty()) {
				}
				// A minimal answer with empty arrays, sent after the screen is destroyed. It is
				// handled while tearDown waits in TestSupport.stop.
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n"
						+ "Connection: close\r\n\r\n{\"slide\":[],\"likecourse\":[],\"notice\":[]}")
						.getBytes(StandardCharsets.UTF_8));
			}
		}
	}
}
