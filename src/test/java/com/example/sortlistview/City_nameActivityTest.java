/*
 * Checks the city picker round trip with Robolectric activity controllers. The host is started
 * from the splash screen's intent, and its city label launches City_nameActivity for a result. The
 * pick is stored through Config, returned with result code 1000, and applied by the host. The host
 * controller is paused and stopped before the picker is built, then restarted and resumed after
 * it, with receiveResult in between, so the host goes through the lifecycle that a real return
 * gives.
 */
package com.example.sortlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.fragmentdemo.FragmentActivity;
import com.example.fragmentdemo.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The city picker, opened from the home tab's city label. */
@RunWith(RobolectricTestRunner.class)
public class City_nameActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	@Test
	public void pickedCityIsStoredReturnedAndFollowedByHome() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Built from the intent the splash screen started, so the host gets the same extras as in
		// the app.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class,
				TestSupport.started(splash, FragmentActivity.class)).setup();
		FragmentActivity host = controller.get();
		ListView courses = (ListView) host.findViewById(R.id.llls);
		// The label is tapped only once the first course list has loaded.
		TestSupport.waitFor(() -> courses.getAdapter() != null);

		TextView label = (TextView) host.findViewById(R.id.xian_txt);
		label.performClick();
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(City_nameActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals("2", request.intent.getStringExtra("ta"));
		controller.pause().stop();

		City_nameActivity picker = Robolectric.buildActivity(City_nameActivity.class, request.intent).setup().get();
		ListView cities = (ListView) picker.findViewById(R.id.country_lvcountry);
		assertEquals("西安市", cities.getAdapter().getItem(0));
		assertEquals("北京市", cities.getAdapter().getItem(1));
		shadowOf(cities).performItemClick(1);
		assertEquals("北京市", Config.getCITY(picker));
		assertEquals(1000, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("北京市", result.getStringExtra("result"));
		assertTrue(picker.isFinishing());

		// Back on the home tab: the label shows the city and the reload lists its courses.
		controller.restart();
		// Delivers the picker's result with the original request intent, as the system would pass
		// it to the host's onActivityResult.
		shadowOf(host).receiveResult(request.intent, 1000, result);
		controller.resume();
		assertEquals("北京市", label.getText().toString());
		// Polls until the host has reloaded its course list for the new city, which gives two
		// courses for 北京市.
		TestSupport.waitFor(() -> courses.getAdapter().getCount() == 2);
		assertEquals("剑桥少儿英语",
				((TextView) courses.getAdapter().getView(0, null, courses).findViewById(R.id.text1)).getText());
	}
}
