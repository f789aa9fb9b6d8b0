/*
 * Tests the launch through SplashActivity, its no-network dialog, switching between the home and
 * 机构 tabs, and the exit dialog on back. setUp nulls the static network fields, so each launch must
 * set them again. The exit paths call System.exit. clickExpectingExit installs a security manager
 * that turns that call into an ExitCalled exception and returns its status, which keeps the test
 * JVM alive. The helpers then check that the four login values were cleared and that a home-screen
 * intent was started.
 */
package com.example.fragmentdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Launch, the no-network dialog, the tabs, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Nulled so launch must record the network state again; InstitutionTabTest leaves other
		// values here.
		SplashActivity.nonet = null;
		SplashActivity.net = null;
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	/** Launches SplashActivity and opens the activity it starts, as the system would. */
	private FragmentActivity launch() throws Exception {
		// Setup runs the whole start of SplashActivity, including its check of the network.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen finishes itself after starting the host.
		assertTrue(splash.isFinishing());
		return TestSupport.next(splash, FragmentActivity.class);
	}

	@Test
	public void launchRecordsTheNetworkAndOpensTheHomeTab() throws Exception {
		// Robolectric's default active network is a connected mobile one.
		FragmentActivity host = launch();
		// With a connected mobile network, "有网" and "3G" are stored.
		assertEquals("有网", SplashActivity.nonet);
		assertEquals("3G", SplashActivity.net);
		// No dialog at all when a network is present.
		assertNull(ShadowDialog.getLatestDialog());
		assertTab(host, R.id.homepage_image, R.drawable.homepage_selected, R.id.homepage_text, true);
		assertTrue(host.homepageFragment.isVisible());
	}

	@Test
	public void noNetworkDialogClearsTheLoginAndLeaves() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network at all, so launch takes the no-network path.
		shadowOf(cm).setActiveNetworkInfo(null);
		FragmentActivity host = launch();
		assertEquals("没网", SplashActivity.nonet);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前是无网状态，请检查您的网络后再次进入···", text(dialog, R.id.message));
		// Login values are written before the click, so clearing them can be observed.
		login(host);
		// The dialog's positive button exits with status 0.
		assertEquals(0, clickExpectingExit(dialog.findViewById(R.id.positiveButton)));
		assertLoggedOutAndHome(host);
	}

	@Test
	public void tabsSwitchFragmentsIconsAndColours() throws Exception {
		FragmentActivity host = launch();
		// The 机构 tab, not the home tile of the same id.
		((View) host.findViewById(R.id.institution_image).getParent()).performClick();
		// Runs the show and hide transactions the click queued, before checking visibility.
		host.getFragmentManager().executePendingTransactions();
		assertTab(host, R.id.institution_image, R.drawable.institution_selected, R.id.institution_text, true);
		assertTab(host, R.id.homepage_image, R.drawable.homepage_unselected, R.id.homepage_text, false);
		assertTrue(host.homepageFragment.isHidden());
		// The tab fragments share the container R.id.content.
		android.app.Fragment shown = host.getFragmentManager().findFragmentById(R.id.content);
		assertTrue(shown instanceof InstitutionFragment && shown.isVisible());

		host.findViewById(R.id.homepage_layout).performClick();
		host.getFragmentManager().executePendingTransactions();
		assertTab(host, R.id.homepage_image, R.drawable.homepage_selected, R.id.homepage_text, true);
		assertTab(host, R.id.institution_image, R.drawable.institution_unselected, R.id.institution_text, false);
		// The institution fragment is hidden, not removed, when home is shown again.
		assertTrue(host.homepageFragment.isVisible() && shown.isHidden());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		FragmentActivity host = launch();
		login(host);
		// Only ACTION_DOWN of the back key is sent, and that already shows the dialog.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否退出当前应用？", text(dialog, R.id.message));
		// The negative button closes the dialog and keeps both the app and the login, uid "7".
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(host.isFinishing());
		assertEquals("7", Config.getUid(host));

		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(0, clickExpectingExit(dialog.findViewById(R.id.positiveButton)));
		assertLoggedOutAndHome(host);
	}

	/**
	 * Writes the four values the exit paths must clear.
	 */
	private static void login(Context c) {
		Config.cacheUID(c, "7");
		Config.cacheTOKEY(c, "tk");
		Config.cacheNICKNAME(c, "nick");
		Config.cacheNAME(c, "name");
	}

	private static void assertLoggedOutAndHome(FragmentActivity host) {
		assertNull(Config.getUid(host));
		assertNull(Config.getTOKEY(host));
		assertNull(Config.getNICKNAME(host));
		assertNull(Config.getNAME(host));
		Intent home = shadowOf(host).getNextStartedActivity();
		// Leaving is done by starting an intent with the home category.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	private static void assertTab(FragmentActivity host, int image, int drawable, int text, boolean selected) {
		ImageView icon = (ImageView) host.findViewById(image);
		// Compares the resource the icon's drawable was made from.
		assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Selected tab text is #019ee7, others #82858b.
		assertEquals(Color.parseColor(selected ? "#019ee7" : "#82858b"),
				((TextView) host.findViewById(text)).getCurrentTextColor());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The exit dialogs end in System.exit: turn it into an exception for the click, keep the JVM. */
	static int clickExpectingExit(View button) {
		SecurityManager old = System.getSecurityManager();
		// Every permission check passes except exit, so the click runs unchanged until that call.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// Thrown from System.exit, it unwinds through performClick back to the catch
				// below.
				throw new ExitCalled(status);
			}
		});
		try {
			button.performClick();
			fail("System.exit was not called");
			// Not reached, since fail throws.
			return -1;
		} catch (ExitCalled e) {
			return e.status;
		} finally {
			// Restores the previous manager whether or not exit was called.
			System.setSecurityManager(old);
		}
	}

	/**
	 * Extends SecurityException so checkExit may throw it; it carries the status passed to
	 * System.exit.
	 */
	static final class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}
}
