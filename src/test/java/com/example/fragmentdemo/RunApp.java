/*
 * Launches the app the way a device would, without asserting anything: it starts the stub server,
 * builds SplashActivity and opens the FragmentActivity it starts. It waits until the home list
 * llls has rows, then lets 2 more seconds pass for images. It prints every visible non-empty text,
 * depth first, and draws the decor view into target/app-screen.png at the configured 360 by 640 dp
 * size. The server is stopped in a finally block, even when a wait or a write fails.
 */
package com.example.fragmentdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Runs the app, not a test: `mvn -o -q test -Dtest=RunApp` (surefire's default run skips it).
 * Starts the replacement server, launches SplashActivity, goes on to FragmentActivity, waits for the
 * home data, prints the texts on screen and saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class RunApp {

	@Test
	public void run() throws Exception {
		StubServer server = TestSupport.startServer();
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// The splash screen finishes itself and starts the host; this opens that next
			// activity.
			FragmentActivity host = TestSupport.next(splash, FragmentActivity.class);
			ListView list = (ListView) host.findViewById(R.id.llls);
			TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			// The deadline is fixed before waiting, so the condition below turns true about 2 s
			// later.
			long end = System.currentTimeMillis() + 2000; // let the images arrive
			TestSupport.waitFor(() -> System.currentTimeMillis() > end);
			View decor = host.getWindow().getDecorView();
			System.out.println("== Texts on screen (" + host.getClass().getSimpleName() + ")");
			printTexts(decor);
			// The bitmap matches the decor view's laid-out size, set by the qualifiers above.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// Relative to the working directory, so the file lands under the build's target
			// folder.
			File png = new File("target/app-screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== Screenshot: " + png);
		} finally {
			// Stops the server even if a wait or the write fails.
			server.stop();
		}
	}

	private static void printTexts(View v) {
		// An invisible or gone view is skipped with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed, so the output lists only labels that show something.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
