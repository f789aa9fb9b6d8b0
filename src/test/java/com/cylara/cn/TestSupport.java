/*
 * Screen tests call startServer in setup, which also points the app's static base address at the
 * new server, and stop in teardown. waitFor is the common loop: it runs the main looper, checks a
 * condition and sleeps, until the condition holds or ten seconds pass. started, next, loadMore and
 * pullDownAfterRenaming are all built on it. rows reads an XListView's rows through its adapter,
 * skipping the first and last positions.
 */
package com.cylara.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnodor.Config;

import com.example.fragmentdemo.HomepageFragment;
import com.example.pultorefreshlist.view.XListView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Shared by the screen tests: starts the replacement server on a free port and points the app at
 * it, logs a seed user in over HTTP, waits for the app's background requests while running the main
 * looper, and follows the screen an activity asked to open.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static StubServer startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through port().
		StubServer server = StubServer.start(0, "stubs/seed.json");
		// The app builds every request URL from this static field, so setting it sends all
		// requests to the stub server.
		HomepageFragment.htp = "http://127.0.0.1:" + server.port();
		return server;
	}

	/**
	 * Ends a test as a screen would end: waits (running the main looper) until no request of the
	 * app's HTTP client is under way and each answer has been handled, then stops the server. An
	 * answer left in flight would be delivered in the next test.
	 */
	public static void stop(StubServer server) throws Exception {
		int[] quiet = { 0 };
		// The condition counts consecutive polls in which no request is under way and the main
		// looper is idle. Any busy poll resets the count to 0, and three quiet polls in a row end
		// the wait.
		waitFor(() -> (quiet[0] = !requestUnderWay() && shadowOf(Looper.getMainLooper()).isIdle()
				? quiet[0] + 1 : 0) >= 3);
		server.stop();
	}

	/** True while a thread runs loopj's code: a request, or the parse of its JSON answer. */
	private static boolean requestUnderWay() {
		// Checks every live thread's stack, so a request running on loopj's own threads is also
		// seen.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("com.loopj.android.http.")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Logs the seed user in on the server (password 123456) and stores uid and tokey as the app
	 * does; not through the login screen.
	 */
	public static void login(Context context, String user) throws Exception {
		try (InputStream in = new URL(HomepageFragment.htp
				+ "/Home/Iface/Userface/fun_login?username=" + user + "&password=123456").openStream()) {
			// The \A delimiter makes Scanner return the whole stream as one token, so the full
			// JSON answer is parsed.
			JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			Config.cacheUID(context, answer.getString("uid"));
			Config.cacheTOKEY(context, answer.getString("tokey"));
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the looper before each check lets posted callbacks change the state that the
			// condition reads.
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

	/**
	 * Waits (running the main looper) until the activity asked to open another screen; returns
	 * that intent, checked to be of the expected class.
	 */
	public static Intent started(Activity from, Class<?> expected) throws Exception {
		Intent[] intent = new Intent[1];
		// getNextStartedActivity takes the intent off the shadow's queue, so each started intent
		// is returned once.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	/** Builds (setup()) the screen the activity asked to open, with that intent; see started. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// Passing the started intent lets the new screen read the same extras the app sent.
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	/** The text of one view in each row of an XListView (its header and footer left out). */
	public static List<String> rows(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Positions 0 and count − 1 are skipped as header and footer. For example, a count of 12
		// gives rows 1 through 10, so 10 texts.
		for (int i = 1; adapter != null && i < adapter.getCount() - 1; i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Taps the footer of an XListView, lets its 2 s delay pass and waits for rows rows (texts of te1). */
	public static void loadMore(XListView list, int rows) throws Exception {
		// The footer is the adapter's last position.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Moves the looper's clock past the 2 s delay so the delayed load runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> rows(list, R.id.te1).size() == rows);
	}

	/** Renames a row in the server's data, pulls the list down and waits until its first row has the new name. */
	public static void pullDownAfterRenaming(StubServer server, XListView list, String table, String field,
			String from, String to) throws Exception {
		// server.data() is edited in place, so the next answer the server sends already carries
		// the new value.
		JSONArray data = server.data().getJSONArray(table);
		for (int i = 0; i < data.length(); i++) {
			if (data.getJSONObject(i).getString(field).equals(from)) {
				data.getJSONObject(i).put(field, to);
			}
		}
		((XListView.IXListViewListener) ReflectionHelpers.getField(list, "mListener")).onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> rows(list, R.id.te1).get(0).equals(to));
	}
}
