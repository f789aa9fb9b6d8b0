/*
 * Tests the 我的收藏 and 我的优惠劵 tab screens. Each tab's activity is started by hand from its content
 * intent through the helpers in MeOrdersTest. The tests wait until the list has its expected row
 * count, tap a row, and check the intent the row started. A second test checks that every tab can
 * be reached again by its own tag.
 */
package com.example.me.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.institution.details.Institution_detailsFragment;
import com.example.lesson.intro.Lesson_detailsFragment;
import com.example.youhuijuan.intro.YouhuiXiangxi_intro_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的收藏 and 我的优惠劵: the tabs' lists and where a row leads. */
@RunWith(RobolectricTestRunner.class)
public class MeCollectionsCouponsTest extends MeTestBase {

	@Before
	public void logIn() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "demo");
	}

	static void assertOpens(Intent intent, Class<?> screen, String key, String value) {
		// Matches the started screen by class name and checks one string extra; other extras are
		// checked by the caller.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(key));
	}

	@Test
	public void collectionsListCoursesInstitutionsAndCoupons() throws Exception {
		ActivityGroup group = Robolectric.buildActivity(Me_shoucangActivity.class).setup().get();
		// Index -1 keeps the tab shown when the screen opens, here the course tab.
		Activity courses = MeOrdersTest.openTab(group, -1);
		assertTrue(courses instanceof Me_shoucang_kc_Fragment);
		ListView list = MeOrdersTest.loadedList(courses, R.id.me_order_no_pingjia_list, 2);
		assertOpens(MeOrdersTest.tap(list, 1), Lesson_detailsFragment.class, "id", "4");

		Activity companies = MeOrdersTest.openTab(group, 1);
		assertTrue(companies instanceof Me_shoucang_jg_Fragment);
		list = MeOrdersTest.loadedList(companies, R.id.me_order_no_pingjia_list, 2);
		Intent details = MeOrdersTest.tap(list, 1);
		assertOpens(details, Institution_detailsFragment.class, "member_id", "3");
		assertEquals("星光舞蹈工作室", details.getStringExtra("member_title"));
		// Row 0 is built fresh and then passed back as the convertView for row 1. The two checks
		// after it therefore prove that a row with two icons clears the third icon left over from
		// a recycled three-icon row.
		View threeIcons = list.getAdapter().getView(0, null, list);
		View twoIcons = list.getAdapter().getView(1, threeIcons, list);
		assertNotNull(twoIcons.findViewById(R.id.iv2).getBackground());
		assertNull(twoIcons.findViewById(R.id.iv3).getBackground());

		Activity coupons = MeOrdersTest.openTab(group, 2);
		assertTrue(coupons instanceof Me_shoucang_yhj_Fragment);
		list = MeOrdersTest.loadedList(coupons, R.id.youhui_list, 2);
		Intent coupon = MeOrdersTest.tap(list, 1);
		assertOpens(coupon, YouhuiXiangxi_intro_main.class, "youhuijuanid", "4");
		assertEquals("1", coupon.getStringExtra("type"));
	}

	@Test
	public void everyTabIsPickedByItsOwnTag() {
		// The collections screen has 3 tabs and the coupons screen has 5.
		assertEachTabHasItsTag(Robolectric.buildActivity(Me_shoucangActivity.class).setup().get(), 3);
		assertEachTabHasItsTag(Robolectric.buildActivity(Me_youhuijuanActivity.class).setup().get(), 5);
	}

	private static void assertEachTabHasItsTag(Activity group, int tabs) {
		TabHost host = (TabHost) group.findViewById(R.id.tab_host);
		// The loop runs from the last tab down. If a tag were shared by two tabs, selecting by
		// that tag would land on the earlier tab, and the index check would fail.
		for (int i = tabs - 1; i >= 0; i--) {
			host.setCurrentTab(i);
			host.setCurrentTabByTag(host.getCurrentTabTag());
			assertEquals(i, host.getCurrentTab());
		}
	}

	@Test
	public void myCouponsListAllAndByTypeAndOpenHeldCoupon() throws Exception {
		ActivityGroup group = Robolectric.buildActivity(Me_youhuijuanActivity.class).setup().get();
		// The shown tab lists all 4 coupons; row 2 is held coupon 3, with type "2".
		ListView list = MeOrdersTest.loadedList(MeOrdersTest.openTab(group, -1), R.id.youhui_list, 4);
		Intent coupon = MeOrdersTest.tap(list, 2);
		assertOpens(coupon, YouhuiXiangxi_intro_main.class, "youhuijuanid", "3");
		assertEquals("2", coupon.getStringExtra("type"));

		Activity trial = MeOrdersTest.openTab(group, 2);
		assertTrue(trial instanceof Me_youhuijuan_shitinjuanFragment);
		list = MeOrdersTest.loadedList(trial, R.id.youhui_list, 1);
		assertOpens(MeOrdersTest.tap(list, 0), YouhuiXiangxi_intro_main.class, "youhuijuanid", "1");
	}
}
