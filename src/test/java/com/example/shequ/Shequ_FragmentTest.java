/*
 * Walks the app from the splash screen to the host activity and waits for the home tab's course
 * list to arrive from the stub server. It then taps the community tile and checks the URL the new
 * page's WebView was pointed at. The same URL is fetched directly to confirm that the stub serves
 * both posts in order, and the back button must finish the page. Each test starts its own server
 * and stops it afterwards.
 */
package com.example.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.fragmentdemo.FragmentActivity;
import com.example.fragmentdemo.HomepageFragment;
import com.example.fragmentdemo.SplashActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The community page, opened from the home tab's 社区 tile. */
@RunWith(RobolectricTestRunner.class)
public class Shequ_FragmentTest {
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
	public void communityTileOpensTheCommunityPage() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		FragmentActivity host = TestSupport.next(splash, FragmentActivity.class);
		ListView courses = (ListView) host.findViewById(R.id.llls);
		// The tile is tapped only after the course list has an adapter, that is, after the home
		// data has arrived.
		TestSupport.waitFor(() -> courses.getAdapter() != null);
		host.homepageFragment.getView().findViewById(R.id.sq_layout).performClick();
		Shequ_Fragment page = TestSupport.next(host, Shequ_Fragment.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(HomepageFragment.htp + "/Home/Iface/Indexface/fun_community", url);
		String html;
		// Robolectric's WebView loads no content, so the body is read over a plain URL connection
		// to the same stub server.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html.indexOf("钢琴考级经验分享") < html.indexOf("孩子学画画的心得"));
		assertTrue(html.contains("孩子学画画的心得"));
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}
}
