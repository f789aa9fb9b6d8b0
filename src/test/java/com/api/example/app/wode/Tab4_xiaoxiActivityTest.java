/*
 * Each test starts logged in and opens the message screen fresh, then runs the main looper so the
 * list's answer is shown. Rows are read by building them from the adapter. The delete test slides
 * a real row with touch events sent through the list, taps the revealed holder, and then opens a
 * new screen to check that the server no longer returns the message.
 */
package com.api.example.app.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.me.intro.MeTestBase;
import com.test.xiaoxi.SlideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The message list, a message's page, and deleting a message by sliding its row. */
@RunWith(RobolectricTestRunner.class)
public class Tab4_xiaoxiActivityTest extends MeTestBase {

	@Before
	public void logIn() throws Exception {
		login("demo", "123456");
	}

	private static Tab4_xiaoxiActivity open() {
		Tab4_xiaoxiActivity a = Robolectric.buildActivity(Tab4_xiaoxiActivity.class).setup().get();
		// Running the main looper delivers the message list's answer before the tests read the
		// adapter.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String titleAt(ListView list, int i) {
		// Builds a fresh row from the adapter instead of reading the list's children, so it works
		// for rows that are not laid out.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void listsTheMessagesNewestFirstAndOpensOne() throws Exception {
		Tab4_xiaoxiActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.list1);
		// Three messages are expected; the first and third titles show the newest-first order.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("上课提醒", titleAt(list, 0));
		assertEquals("欢迎加入", titleAt(list, 2));

		shadowOf(list).performItemClick(1);
		// Builds the page from the intent the list asked to open and checks the title, body and
		// time it shows.
		Tab4_xiaoxi_neirongActivity page = TestSupport.next(a, Tab4_xiaoxi_neirongActivity.class);
		assertEquals("订单支付成功",
				((TextView) page.findViewById(R.id.xiaoxixiangqing_biaoti_tv)).getText().toString());
		assertEquals("您的订单已支付成功。",
				((TextView) page.findViewById(R.id.xiaoxixiangqing_neirong_tv)).getText().toString());
		assertEquals("2015-06-12 10:00",
				((TextView) page.findViewById(R.id.xiaoxixiangqing_shijian_tv)).getText().toString());
	}

	@Test
	public void aSlidDeletedMessageIsGoneOnTheNextLoad() throws Exception {
		Tab4_xiaoxiActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.list1);
		// The list's first child is expected to be a SlideView row.
		SlideView row = (SlideView) list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger goes down 10 px from the right edge, then moves left in 20 px steps to at
		// least x = 10. For example, a width of 480 gives 470, then 450, and so on down to 10.
		// That passes the slop sideways with no vertical movement.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		for (int x = list.getWidth() - 30; x >= 10; x -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
		// Lets the snap animation play out before the scroll position is checked.
		shadowOf(Looper.getMainLooper()).idle();
		View holder = row.findViewById(R.id.holder);
		assertTrue(holder.getWidth() > 0);
		// Fully open means the row is scrolled by exactly the holder's width.
		assertEquals(holder.getWidth(), row.getScrollX());

		holder.performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The row is gone from the shown list at once.
		assertEquals(2, list.getAdapter().getCount());

		// A new screen loads from the server again, so this checks the delete was kept there and
		// not just in the adapter.
		ListView again = (ListView) open().findViewById(R.id.list1);
		assertEquals(2, again.getAdapter().getCount());
		assertEquals("订单支付成功", titleAt(again, 0));
		assertEquals("欢迎加入", titleAt(again, 1));
	}
}
