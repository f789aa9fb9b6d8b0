/*
 * Opens the message screen for the logged-in demo user, whose three messages become SlideView rows
 * in a ListViewCompataa. Rows are swiped left with raw touch events sent to the list. row wraps
 * each row's slide listener, so every status is recorded and then passed on to the activity's own
 * onSlide; the tests can check the status sequence and also how the screen closes other rows. A
 * row counts as open when its scrollX equals the width of its holder view.
 */
package com.test.xiaoxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.api.example.app.wode.ListViewCompataa;
import com.api.example.app.wode.Tab4_xiaoxiActivity;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** SlideView rows in ListViewCompataa, as the message list builds them: open and close. */
@RunWith(RobolectricTestRunner.class)
public class SlideViewTest {

	private StubServer server;
	private Tab4_xiaoxiActivity activity;
	private ListViewCompataa list;
	private final List<Integer> statuses = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(RuntimeEnvironment.getApplication(), "demo");
		activity = Robolectric.buildActivity(Tab4_xiaoxiActivity.class).setup().get();
		idle();
		list = (ListViewCompataa) activity.findViewById(R.id.list1);
		// Three children show that the messages arrived and were laid out during setUp's idle.
		assertEquals(3, list.getChildCount());
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Row i, its slide statuses recorded on the way to the screen's own listener. */
	private SlideView row(int i) {
		SlideView row = (SlideView) list.getChildAt(i);
		// This replaces the row's listener. Forwarding to activity.onSlide keeps the screen
		// reacting to slides as it does in the app.
		row.setOnSlideListener((view, status) -> {
			statuses.add(status);
			activity.onSlide(view, status);
		});
		return row;
	}

	private void swipeLeft(SlideView row) {
		float y = row.getTop() + row.getHeight() / 2f;
		// x goes 250 → 200 → 100 and the up event stays at 100: a 150-pixel leftward drag at a
		// fixed y inside the row.
		float[] xs = { 250, 200, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			long now = SystemClock.uptimeMillis();
			MotionEvent ev = MotionEvent.obtain(now, now, actions[i], xs[i], y, 0);
			// Events go to the list, not to the row, so the list's own handling of sideways drags
			// is exercised.
			list.dispatchTouchEvent(ev);
			ev.recycle();
		}
		idle();
	}

	private static int holderWidth(SlideView row) {
		return row.findViewById(R.id.holder).getWidth();
	}

	@Test
	public void sidewaysDragOpensTheRowWithoutAClickAndCloseOpenedItemsClosesIt() {
		SlideView row = row(0);
		swipeLeft(row);
		assertEquals(List.of(1, 2), statuses);
		assertEquals(true, holderWidth(row) > 0);
		assertEquals(holderWidth(row), row.getScrollX());
		// No started activity shows that the up event was not taken as a row tap.
		assertNull("the drag is no tap on the row", shadowOf(activity).getNextStartedActivity());

		list.closeOpenedItems();
		// Checked without idling, so closeOpenedItems resets the scroll at once.
		assertEquals(0, row.getScrollX());
	}

	@Test
	public void openingAnotherRowShrinksTheFirst() {
		SlideView first = row(0);
		SlideView second = row(1);
		swipeLeft(first);
		swipeLeft(second);
		assertEquals(List.of(1, 2, 1, 2), statuses);
		// Opening the second row has scrolled the first back to 0.
		assertEquals(0, first.getScrollX());
		assertEquals(holderWidth(second), second.getScrollX());
	}
}
