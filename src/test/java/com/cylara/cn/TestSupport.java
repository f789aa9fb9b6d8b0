package com.cylara.cn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.fragmentdemo.HomepageFragment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Shared by the screen tests: starts the replacement server on a free port and points the app at
 * it, and waits for the app's background requests while running the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0, "stubs/seed.json");
		HomepageFragment.htp = "http://127.0.0.1:" + server.port();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
