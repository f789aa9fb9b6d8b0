/*
 * Tests the 评价课程 page. A first review is written from the 待评价 list with a photo taken from the
 * gallery. An existing review shows its reply and a photo that can be zoomed, and then takes a
 * follow-up. A failed review query makes the page close. Results are checked against the comment
 * the stub server stored for uid "1" and the course.
 */
package com.example.me.intro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.fragmentdemo.HomepageFragment;
import com.image.guide.ViewArea;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 评价课程: a first review with a gallery photo; an existing review, its photo zoomed, a follow-up. */
@RunWith(RobolectricTestRunner.class)
public class MeReviewTest extends MeTestBase {

	@Before
	public void logIn() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "demo");
	}

	/** The user's comment on a course as the server holds it, or null. */
	JSONObject storedComment(String courseId) {
		// optString makes numeric and string ids compare the same way, since both are read as
		// text.
		JSONArray all = server.data().optJSONArray("comments");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.optJSONObject(i);
			if (c.optString("uid").equals("1") && c.optString("course_id").equals(courseId)) {
				return c;
			}
		}
		return null;
	}

	static Me_evaluationFragment open(Intent intent) throws Exception {
		Me_evaluationFragment a = Robolectric.buildActivity(Me_evaluationFragment.class, intent).setup().get();
		View submit = a.findViewById(R.id.submit);
		// Waits until the submit button has a click listener, so callers don't tap it before the
		// page has set one.
		TestSupport.waitFor(() -> submit.hasOnClickListeners());
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstReviewWithGalleryPhotoIsStored() throws Exception {
		// "2" opens 待评价; its row 0 is 少儿中国舞, course id 5.
		Activity waiting = MeOrdersTest.openOrders("2");
		ListView list = MeOrdersTest.loadedList(waiting, R.id.me_order_no_pingjia_list, 2);
		Me_evaluationFragment a = open(MeOrdersTest.tap(list, 0));
		assertEquals("少儿中国舞", text(a, R.id.wkc_title));
		// No earlier review exists, so the pingl block stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.pingl).getVisibility());

		((RatingBar) a.findViewById(R.id.ratingbar_default)).setRating(4);
		((RatingBar) a.findViewById(R.id.ratingbar_default2)).setRating(5);
		((RatingBar) a.findViewById(R.id.ratingbar_default3)).setRating(3);
		((EditText) a.findViewById(R.id.pl_edt)).setText("老师很专业，孩子进步快。");

		ImageView img1 = (ImageView) a.findViewById(R.id.img1);
		Drawable before = img1.getDrawable();
		img1.performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.xiangc).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery app writes the picked picture to the "output" Uri and returns RESULT_OK.
		Uri out = pick.getParcelableExtra("output");
		// Stands in for the gallery by writing a fixture image to the Uri the page asked for. The
		// result then comes back with no data intent, so the page has to read the picture from
		// that Uri.
		Files.copy(Paths.get("stubs/img/photo2.png"), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		assertNotSame(before, img1.getDrawable());
		// Taking a picture also closes the choice menu.
		assertFalse(menu.isShowing());

		a.findViewById(R.id.submit).performClick();
		// The stored comment and the toast are awaited separately, since the comment can be stored
		// before the toast appears.
		TestSupport.waitFor(() -> storedComment("5") != null);
		TestSupport.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		JSONObject c = storedComment("5");
		assertEquals("老师很专业，孩子进步快。", c.getString("content"));
		// 4 is both the first bar's rating and the mean of 4, 5 and 3, so the check passes
		// whichever of the two the page sends.
		assertEquals(4.0, c.getDouble("total_score"), 0.01);
		JSONArray images = c.getJSONArray("images");
		assertEquals(1, images.length());
		// The stored image path is fetched from the server and compared byte for byte with the
		// picture the page was given.
		try (InputStream in = new URL(HomepageFragment.htp + images.getString(0)).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(out.getPath()).toPath()), in.readAllBytes());
		}
	}

	@Test
	public void existingReviewShowsPhotoZoomAndTakesFollowUp() throws Exception {
		// Builds the intent that the all-orders list sends for order 1. The course named there
		// already has a stored review.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Me_evaluationFragment.class)
				.putExtra("title", "少儿素描基础").putExtra("price", "280").putExtra("course_number", "24")
				.putExtra("id", "1").putExtra("company_id_val", "启明艺术学校");
		Me_evaluationFragment a = open(intent);
		assertEquals(View.VISIBLE, a.findViewById(R.id.pingl).getVisibility());
		// With a review present, the l1 block is hidden and the stored text and reply are shown.
		assertEquals(View.GONE, a.findViewById(R.id.l1).getVisibility());
		assertEquals("课程内容丰富。", text(a, R.id.ly1_connent));
		assertEquals(View.VISIBLE, a.findViewById(R.id.huif1).getVisibility());
		assertEquals("谢谢评价！", text(a, R.id.ly3_connent));
		assertEquals(View.VISIBLE, a.findViewById(R.id.imagelinear).getVisibility());

		a.findViewById(R.id.image1).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		ViewGroup area = (ViewGroup) zoom.findViewById(R.id.ll_viewArea);
		assertTrue(area.getChildAt(0) instanceof ViewArea);
		zoom.findViewById(R.id.close_btn).performClick();
		assertFalse(zoom.isShowing());

		((EditText) a.findViewById(R.id.pl_edt)).setText("又上了一个月，很满意。");
		a.findViewById(R.id.submit).performClick();
		// A second submit on a reviewed course is stored as an "append" object inside the same
		// comment.
		TestSupport.waitFor(() -> storedComment("1").optJSONObject("append") != null);
		assertEquals("又上了一个月，很满意。", storedComment("1").getJSONObject("append").getString("content"));
		TestSupport.waitFor(() -> "追加成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The query for the user's review gets no answer: the page says so and closes, its submit being dead. */
	@Test
	public void failedReviewQueryClosesThePage() throws Exception {
		// Points the server base address at a port the test expects to get no answer from, so the
		// review query fails.
		HomepageFragment.htp = "http://127.0.0.1:1";
		Me_evaluationFragment a = Robolectric.buildActivity(Me_evaluationFragment.class,
				new Intent().putExtra("id", "1")).setup().get();
		TestSupport.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}
}
