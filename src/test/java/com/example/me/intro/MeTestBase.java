/*
 * Provides the shared setup of the Me tests. Each test gets a fresh stub server, started before it
 * and stopped after it. A login helper types the account into the login screen, taps 登录 and waits
 * until the screen finishes or shows a toast.
 */
package com.example.me.intro;

import android.app.Activity;
import android.widget.EditText;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Shared setup of the Me tests: a fresh server, and logging in through the login screen. */
public abstract class MeTestBase {

	/**
	 * Each test gets its own server, so data changed by one test is gone in the next.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() throws Exception {
		TestSupport.stop(server);
	}

	/** Types the account into the login screen and taps 登录; returns the screen once the answer came. */
	public static Me_loginFragment login(String user, String password) throws Exception {
		return login(Robolectric.buildActivity(Me_loginFragment.class).setup().get(), user, password);
	}

	public static Me_loginFragment login(final Me_loginFragment login, String user, String password)
			throws Exception {
		type(login, R.id.me_eTxtUser, user);
		type(login, R.id.me_eTxtPassword, password);
		// Clears earlier toasts, so the wait below only stops on a toast from this login.
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		// Returns on success or failure alike; callers check the screen or the toast to tell
		// which.
		TestSupport.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
