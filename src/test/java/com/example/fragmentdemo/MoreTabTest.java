/*
 * Tests the More tab of FragmentActivity: the images setting, the QR scanner fed from a PNG frame,
 * feedback logged in and out, the about and terms screens, and the cache and version dialogs.
 * setUp starts a stub server, builds the host and opens the tab before each test. Native graphics
 * mode makes bitmaps hold real pixels, which the scan tests need when writing and decoding frames.
 * tearDown puts SplashActivity.net back to WiFi, because one test switches it to a mobile network.
 */
package com.example.fragmentdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.huodong.intro.Huodong_intro_main;
import com.example.me.intro.Me_guanyuFragment;
import com.example.me.intro.Me_loginFragment;
import com.example.me.intro.Me_tiaokuanFragment;
import com.example.more.More_yijianfankui_Fragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The More tab: images setting, scanner, feedback, about, and its two dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTabTest {

	private StubServer server;
	/**
	 * Opened on the More tab by setUp; most tests start from its views.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.findViewById(R.id.more_layout).performClick();
		// The tab's views appear after the click is handled, so setUp waits for checkBox1 before
		// any test uses it.
		TestSupport.waitFor(() -> host.findViewById(R.id.checkBox1) != null);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
		// Restores the value imagesSettingIsStoredAndSkipsListImagesOnMobileNetwork changes to
		// "3G".
		SplashActivity.net = "WIFI";
	}

	/**
	 * Builds a new events screen each time, so it reads the current image setting and network
	 * type, and returns the image view of the row at adapter position 1.
	 */
	private ImageView firstEventImage() throws Exception {
		Intent intent = new Intent(host, Huodong_intro_main.class);
		Huodong_intro_main events = Robolectric.buildActivity(Huodong_intro_main.class, intent).setup().get();
		ListView list = events.findViewById(R.id.huo_list);
		// More than 2 items must be loaded before position 1 is read.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ListAdapter adapter = list.getAdapter();
		View row = adapter.getView(1, null, list);
		return row.findViewById(R.id.image1);
	}

	@Test
	public void imagesSettingIsStoredAndSkipsListImagesOnMobileNetwork() throws Exception {
		CheckBox box = host.findViewById(R.id.checkBox1);
		// A fresh install starts with the setting off ("关闭").
		assertEquals("关闭", Config.getNET(host));
		// One click turns it on and stores "开启".
		box.performClick();
		assertEquals("开启", Config.getNET(host));
		SplashActivity.net = "3G";
		// With the setting on and a mobile network, the image loader holds no request for the
		// row's image, so nothing was loaded.
		assertNull(ImageLoader.getInstance().getLoadingUriForView(firstEventImage()));

		box.performClick();
		assertEquals("关闭", Config.getNET(host));
		// Turned off again, the image is requested even on "3G".
		assertNotNull(ImageLoader.getInstance().getLoadingUriForView(firstEventImage()));
	}

	/**
	 * Writes the bitmap as scan.png under the external files dir; the scan tests do this before
	 * opening the scanner, which is then expected to decode it.
	 */
	private void frame(Bitmap bitmap) throws Exception {
		File file = new File(host.getExternalFilesDir(null), "scan.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the black and white modules keep their exact pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The scanner's shown result is read from the first child of its content view.
	 */
	private static String shownText(CaptureActivity capture) {
		ViewGroup content = capture.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void scanDecodesTheCameraFrame() throws Exception {
		// Encodes the text as a 200 by 200 QR matrix.
		BitMatrix matrix = new QRCodeWriter().encode("http://example.org/k/42", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// Set bits become black pixels and clear bits white, so the bitmap is the code as
				// printed.
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		frame(bitmap);
		host.findViewById(R.id.erweima).performClick();
		CaptureActivity capture = TestSupport.next(host, CaptureActivity.class);
		assertEquals("http://example.org/k/42", shownText(capture));
		// The decoded text is also set as the "result" extra of the scanner's result intent.
		assertEquals("http://example.org/k/42", shadowOf(capture).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void scanWithoutACodeSaysSo() throws Exception {
		// An all-white frame holds no code.
		Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		frame(blank);
		host.findViewById(R.id.erweima).performClick();
		CaptureActivity capture = TestSupport.next(host, CaptureActivity.class);
		assertEquals("未发现二维码", shownText(capture));
		// No code means no result intent is set.
		assertNull(shadowOf(capture).getResultIntent());
	}

	@Test
	public void feedbackIsPostedWhenLoggedIn() throws Exception {
		// The submit path needs a logged-in user, so the test logs in first.
		TestSupport.login(host, "demo");
		host.findViewById(R.id.advicetxt).performClick();
		More_yijianfankui_Fragment feedback = TestSupport.next(host, More_yijianfankui_Fragment.class);
		((EditText) feedback.findViewById(R.id.fankuixingming)).setText("张三");
		((EditText) feedback.findViewById(R.id.fankuineirong)).setText("希望多些周末课程");
		feedback.findViewById(R.id.tijiaofankui).performClick();
		// The feedback screen closes itself once the post succeeds.
		TestSupport.waitFor(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The stub server's data keeps each post; the newest is the last entry of the array.
		JSONArray stored = server.data().getJSONArray("feedback");
		assertEquals("希望多些周末课程", stored.getJSONObject(stored.length() - 1).getString("content"));
	}

	@Test
	public void feedbackLoggedOutLeadsToLogin() throws Exception {
		host.findViewById(R.id.advicetxt).performClick();
		// Logged out, the click shows a toast that promises the login screen in 2 seconds.
		assertEquals("请先登录，2秒后为您跳转", ShadowToast.getTextOfLatestToast());
		TestSupport.next(host, Me_loginFragment.class);
	}

	@Test
	public void feedbackLoggedOutThenLeavingOpensNothingLater() throws Exception {
		// Gets any exception thrown on any thread while the host is destroyed before the delayed
		// jump, since it would not reach the test thread.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
			c.get().findViewById(R.id.more_layout).performClick();
			TestSupport.waitFor(() -> c.get().findViewById(R.id.advicetxt) != null);
			c.get().findViewById(R.id.advicetxt).performClick();
			// Destroys the host inside the 2-second window after the toast.
			c.pause().stop().destroy();
			// Real time, not looper time, so a delayed step on another thread would run within
			// this wait.
			Thread.sleep(2000);
		} finally {
			// Restores the previous handler before asserting, so a failure here does not leave it
			// replaced.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertNull(crash[0]);
	}

	@Test
	public void aboutShowsNameVersionAndTerms() throws Exception {
		host.findViewById(R.id.abouttxt).performClick();
		Me_guanyuFragment about = TestSupport.next(host, Me_guanyuFragment.class);
		assertEquals(host.getString(R.string.app_name), ((TextView) about.findViewById(R.id.textView1)).getText().toString());
		// The version text only has to contain "1.0".
		assertTrue(((TextView) about.findViewById(R.id.textView2)).getText().toString().contains("1.0"));
		about.findViewById(R.id.textView3).performClick();
		// textView3 on the about screen opens the terms.
		Me_tiaokuanFragment terms = TestSupport.next(about, Me_tiaokuanFragment.class);
		assertEquals("服务条款及使用协议", ((TextView) terms.findViewById(R.id.xz_tk)).getText().toString());
	}

	@Test
	public void cacheAndVersionDialogs() throws Exception {
		host.findViewById(R.id.cleantxt).performClick();
		// The clean item shows a dialog rather than starting a screen.
		Dialog clean = ShadowDialog.getLatestDialog();
		assertEquals("已清理", ((TextView) clean.findViewById(R.id.message)).getText().toString());
		clean.findViewById(R.id.positiveButton).performClick();
		// Its positive button dismisses it.
		assertTrue(!clean.isShowing());

		host.findViewById(R.id.bbtxt).performClick();
		Dialog version = ShadowDialog.getLatestDialog();
		assertEquals("现在版本为1.0,已是最新版本", ((TextView) version.findViewById(R.id.message)).getText().toString());
	}
}
