/*
 * Drives an XListView in Robolectric with real MotionEvents. The list sits on a plain Activity and
 * has a three-row ArrayAdapter, and the test counts refresh and load-more callbacks and records
 * item clicks. setUp attaches the list and idles the main looper, so layout has run before drag,
 * tap or at read child positions. Every gesture ends with idle, so work the list posts with a
 * delay has run before the assertions.
 */
package com.example.pultorefreshlist.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** XListView's own rules: one header before the rows, pull to refresh, load more. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private XListView list;
	/**
	 * Each click is stored as "position:item". Tapping adapter position 2 gives "2:b", because the
	 * header moves "b" from array index 1 to position 2.
	 */
	private final List<Object> clicked = new ArrayList<Object>();
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setOnItemClickListener((parent, view, position, id) ->
				clicked.add(position + ":" + parent.getItemAtPosition(position)));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Idling lets the layout pass run, so getChildAt and getTop give real on-screen positions.
		idle();
	}

	private void idle() {
		// Runs every main-looper task due within the next second, including postDelayed work such
		// as header and footer height changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * x is fixed at 50, so every gesture is purely vertical and starts inside the list.
	 */
	private void send(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void drag(float y0, float y1) {
		send(MotionEvent.ACTION_DOWN, 50, y0);
		// The move is split into two equal steps, for example 5 → 25 → 45 for the short pull
		// below.
		send(MotionEvent.ACTION_MOVE, 50, (y0 + y1) / 2);
		send(MotionEvent.ACTION_MOVE, 50, y1);
		send(MotionEvent.ACTION_UP, 50, y1);
		idle();
	}

	private void tap(View child) {
		// Taps the vertical centre of the child, so the down and up events both land on it.
		float y = child.getTop() + child.getHeight() / 2f;
		send(MotionEvent.ACTION_DOWN, 50, y);
		send(MotionEvent.ACTION_UP, 50, y);
		idle();
	}

	/** Child of the list showing the given adapter position (header 0, rows 1..3, footer 4). */
	private View at(int position) {
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one. With all five items on screen the offset is 0.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void oneHeaderBeforeTheRowsAndRowTapGivesPositionOfItemPlusOne() {
		assertEquals(1, list.getHeaderViewsCount());
		// 5 = 1 header + 3 rows + 1 footer.
		assertEquals(5, list.getCount());
		tap(at(2));
		assertEquals(List.of("2:b"), clicked);
	}

	@Test
	public void pullingDownFarEnoughRefreshesAndTheHeaderIsNoRow() {
		// A 40-pixel pull stays short of a refresh and leaves the header at height 0.
		drag(at(1).getTop() + 5, at(1).getTop() + 45);
		assertEquals("a short pull does not refresh", 0, refreshes);
		assertEquals(0, at(0).getHeight());

		drag(at(1).getTop() + 5, at(1).getTop() + 300);
		assertEquals(1, refreshes);
		View header = at(0);
		assertEquals(true, header.getHeight() > 0);
		// Tapping the expanded header must not reach the item click listener.
		tap(header);
		assertEquals(List.of(), clicked);

		list.stopRefresh();
		idle();
		assertEquals(0, at(0).getHeight());
	}

	@Test
	public void footerTapOrPullUpLoadsMoreOnceUntilStopLoadMore() {
		// Position 4 is the footer. Before setPullLoadEnable(true), tapping it starts no load.
		tap(at(4));
		assertEquals("no load more before setPullLoadEnable(true)", 0, loads);

		list.setPullLoadEnable(true);
		idle();
		tap(at(4));
		// The second tap comes while the first load is still running and is ignored, so loads
		// stays 1.
		tap(at(4));
		assertEquals(1, loads);
		assertEquals(List.of(), clicked);

		list.stopLoadMore();
		View row = at(3);
		// A 300-pixel pull upward from the last row. It starts a second load only because
		// stopLoadMore ended the first one.
		drag(row.getTop() + 5, row.getTop() + 5 - 300);
		assertEquals(2, loads);
		assertEquals(List.of(), clicked);
	}
}
