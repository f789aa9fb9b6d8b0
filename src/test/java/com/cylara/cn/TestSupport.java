package com.cylara.cn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calnodor.Config;

import com.example.fragmentdemo.HomepageFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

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

	/** Logs the seed's demo user in on the server and stores uid and tokey as the app does. */
	public static void login(Context context) throws Exception {
		try (InputStream in = new URL(HomepageFragment.htp
				+ "/Home/Iface/Userface/fun_login?username=demo&password=123456").openStream()) {
			JSONObject user = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			Config.cacheUID(context, user.getString("uid"));
			Config.cacheTOKEY(context, user.getString("tokey"));
		}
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
