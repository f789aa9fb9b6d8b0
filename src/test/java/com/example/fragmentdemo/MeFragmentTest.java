/*
 * Drives the 我的 tab of FragmentActivity logged out and then logged in, using the login helpers
 * inherited from MeTestBase. meTab builds the host and keeps its controller in a field. comeBack
 * replays the lifecycle of returning from another screen, so the tab refreshes what it shows. One
 * test logs in through the login screen and then taps every entry, checking the activity each one
 * starts and its "s" extra. The other logs in first and logs out on the account screen, then
 * checks that the cache is cleared and the prompt is back.
 */
package com.example.fragmentdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.api.example.app.wode.Tab4_xiaoxiActivity;
import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.me.intro.MeTestBase;
import com.example.me.intro.Me_dingdanActivity;
import com.example.me.intro.Me_dingdan_norubanFragment;
import com.example.me.intro.Me_lessonFragment;
import com.example.me.intro.Me_loginFragment;
import com.example.me.intro.Me_meclass_Fragment;
import com.example.me.intro.Me_shoucangActivity;
import com.example.me.intro.Me_tuijian_jigouFragment;
import com.example.me.intro.Me_youhuijuanActivity;
import com.example.me.intro.Me_zhanghao_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 我的 tab, and logging out from the account screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends MeTestBase {

	/**
	 * Kept so comeBack can drive the same host's lifecycle after meTab created it.
	 */
	private ActivityController<FragmentActivity> host;

	/** Opens the tab host and taps 我的. */
	private FragmentActivity meTab() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// me_layout is the 我的 tab in the tab bar.
		host.get().findViewById(R.id.me_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return host.get();
	}

	/** Leaves the tab host for another screen and comes back, as after a screen it opened closes. */
	private void comeBack() {
		// Pause through resume is the sequence a host sees when a screen it started closes; the
		// tab's refresh on resume depends on it.
		host.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsPromptThenNicknameCountsAndOpensEveryEntry() throws Exception {
		final FragmentActivity a = meTab();
		// Logged out, no_login holds the prompt and relat, the logged-in block, is gone.
		assertEquals("你还未登录~", text(a, R.id.no_login));
		assertEquals(View.VISIBLE, a.findViewById(R.id.liji_login_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.relat).getVisibility());

		a.findViewById(R.id.liji_login_btn).performClick();
		// Fills and submits the login screen the button opened.
		login(TestSupport.next(a, Me_loginFragment.class), "demo", "123456");
		comeBack();
		// Waits on the last count to arrive from the server; the nickname and the lesson count are
		// checked after it.
		TestSupport.waitFor(() -> text(a, R.id.me_like_idtxt).equals("6条"));
		assertEquals("小明", text(a, R.id.no_login));
		assertEquals("3条", text(a, R.id.me_lesson_idtxt));
		assertEquals(View.GONE, a.findViewById(R.id.liji_login_btn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.dengtu).getVisibility());

		// Each entry holds a view id, the activity it must start, and the expected "s" extra, null
		// where none is sent. The three order entries share one activity and differ only by "s",
		// "0" to "2".
		Object[][] entries = { { R.id.dengtu, Me_zhanghao_Activity.class, null },
				{ R.id.me_kec_layout, Me_lessonFragment.class, null },
				{ R.id.me_shouc_layout, Me_shoucangActivity.class, null },
				{ R.id.new_xiaoxi, Tab4_xiaoxiActivity.class, null },
				{ R.id.r4order, Me_dingdanActivity.class, "0" }, { R.id.daifuk, Me_dingdanActivity.class, "1" },
				{ R.id.ev_nolayout, Me_dingdanActivity.class, "2" },
				{ R.id.weirub, Me_dingdan_norubanFragment.class, null },
				{ R.id.ev_meclass, Me_meclass_Fragment.class, null },
				{ R.id.r9, Me_youhuijuanActivity.class, null },
				{ R.id.r11, Me_tuijian_jigouFragment.class, null } };
		for (Object[] e : entries) {
			a.findViewById((Integer) e[0]).performClick();
			// Also checks that the click started exactly this activity class.
			Intent intent = TestSupport.started(a, (Class<?>) e[1]);
			// A null expectation also demands that no "s" extra was set.
			assertEquals(e[2], intent.getStringExtra("s"));
		}
	}

	@Test
	public void logoutFromTheAccountScreenBringsBackThePrompt() throws Exception {
		// Logs in before the host exists, so the tab shows the nickname on first display.
		login("demo", "123456");
		FragmentActivity a = meTab();
		assertEquals("小明", text(a, R.id.no_login));
		a.findViewById(R.id.dengtu).performClick();
		Me_zhanghao_Activity account = TestSupport.next(a, Me_zhanghao_Activity.class);
		// tuichu is the logout view on the account screen; it finishes that screen.
		account.findViewById(R.id.tuichu).performClick();
		assertTrue(account.isFinishing());
		// All four login values must be cleared, not only the uid.
		assertNull(Config.getUid(a));
		assertNull(Config.getTOKEY(a));
		assertNull(Config.getNICKNAME(a));
		assertNull(Config.getNAME(a));
		// The tab shows the prompt again only after the host comes back to the foreground.
		comeBack();
		assertEquals("你还未登录~", text(a, R.id.no_login));
		assertEquals(View.VISIBLE, a.findViewById(R.id.liji_login_btn).getVisibility());
	}
}
