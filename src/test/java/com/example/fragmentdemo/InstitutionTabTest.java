/*
 * Drives the 机构 tab of FragmentActivity and the nearby screen, fuj_institution_activity, against a
 * stub server started for each test, with the network flags and the cached city set before any
 * host is built. Helpers open the tab and wait for its first page of 10 rows. They count and build
 * rows while skipping the XListView's header and footer views. They also type searches, pull for
 * the next page, and pick from the filter popup or the city picker. Each test chains these
 * helpers, then checks rows, badges, the intents started, page counts and the stored position.
 */
package com.example.fragmentdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.institution.details.Institution_detailsFragment;
import com.example.pultorefreshlist.view.XListView;
import com.example.sortlistview.City_nameActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The 机构 tab and the nearby institutions screen, against the seed's 西安市. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionTabTest {
	/**
	 * A fresh server for each test, stopped in tearDown so tests do not share its data.
	 */
	private StubServer server;
	/**
	 * Used for the city and position cache and for finding the latest popup window.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// These static fields outlive a test, and StartTest nulls them, so each test here resets
		// them to a connected WiFi state.
		SplashActivity.nonet = "有网";
		SplashActivity.net = "WIFI";
		// Tests that need another city overwrite this after setUp, as
		// freshInstallLabelShowsWhereToPickTheCity does with null.
		Config.cacheCITY(app, "西安市");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	/** The tab host, switched to 机构 through its tab bar, with the first page loaded. */
	private FragmentActivity openTab() throws Exception {
		// setup() runs create, start and resume, so the tab bar views exist before the click.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// institution_layout is also a home tile; the tab is the parent of institution_image.
		((View) host.findViewById(R.id.institution_image).getParent()).performClick();
		// Idling runs the fragment transaction and handlers the click posted, so institution_list
		// can be found.
		shadowOf(Looper.getMainLooper()).idle();
		XListView list = (XListView) host.findViewById(R.id.institution_list);
		// The first page holds 10 rows; after loadMore the tests expect 13, so the seed's second
		// page for 西安市 holds 3.
		TestSupport.waitFor(() -> rows(list) == 10);
		return host;
	}

	/**
	 * Returns -1 while no adapter is set, which keeps "not loaded yet" apart from an empty answer
	 * (0). For example, 12 adapter items with one header and one footer give 10 rows.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int i) {
		// Data row i sits after the header views; a null convertView makes the adapter inflate a
		// new row each time.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int badge(View row, int id) {
		// Gives the drawable resource the badge background was made from, so tests can compare it
		// with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	/**
	 * With enter set, only an ACTION_DOWN of the Enter key reaches the field; otherwise the search
	 * icon is tapped.
	 */
	private static void search(Activity a, String keyword, boolean enter) {
		EditText edit = (EditText) a.findViewById(R.id.ed_ss);
		edit.setText(keyword);
		if (enter) {
			edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		} else {
			a.findViewById(R.id.img_ss).performClick();
		}
	}

	/** Pulls up for more: the footer asks for the next page after the list's 2 s delay. */
	private static void loadMore(XListView list) {
		// The adapter's last position is the footer, so a click on it asks for more rows.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Advancing the paused main looper by 2 s runs the delayed request the footer scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Picks row i of the filter popup that is showing (or about to show). */
	private void pick(int i) throws Exception {
		// The popup may be shown by a posted step after the click, so this waits until it is
		// actually showing.
		TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
				&& shadowOf(app).getLatestPopupWindow().isShowing());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Rows are picked from listView3 inside the popup's content view, not from the activity.
		shadowOf((ListView) popup.getContentView().findViewById(R.id.listView3)).performItemClick(i);
		// Each pick must also close the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void tabListsTheCitySearchesLoadsMoreAndFollowsTheCityPicker() throws Exception {
		// Exercises the first page, one search, the city picker and paging in one sequence,
		// because each later step starts from the list state the earlier one left.
		FragmentActivity host = openTab();
		XListView list = (XListView) host.findViewById(R.id.institution_list);
		TextView city = (TextView) host.findViewById(R.id.institution_xian);
		assertEquals("西安市", city.getText().toString());
		View first = row(list, 0);
		assertEquals("启明艺术学校", text(first, R.id.institution_txt1));
		assertEquals("3条", text(first, R.id.start_intro));
		assertEquals("雁塔区", text(first, R.id.instution_beiling));
		assertTrue(text(first, R.id.instution_txt2).endsWith("km"));
		// Rating compared with a 0.01 tolerance, as a float.
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.ratingbar_default)).getRating(), 0.01);
		// Grade A, num 3: three tp badges; 墨香书法院 (row 4) is grade C, num 1: one jp badge.
		assertEquals(R.drawable.tp, badge(first, R.id.iv3));
		// Row 4 is index 3, after the three rows before it.
		View fourth = row(list, 3);
		assertEquals(R.drawable.jp, badge(fourth, R.id.iv1));
		// Grade C with num 1 fills only iv1, so iv2 has no background.
		assertEquals(null, ((ImageView) fourth.findViewById(R.id.iv2)).getBackground());
		// The first row's view, reused for the fourth, keeps none of its three badges.
		assertEquals(null, ((ImageView) list.getAdapter().getView(list.getHeaderViewsCount() + 3, first, list).findViewById(R.id.iv2)).getBackground());

		// Keyword search with the button; a row opens the details with its id, title, distance.
		search(host, "英语", false);
		// Only one seed institution matches 英语.
		TestSupport.waitFor(() -> rows(list) == 1);
		// Adapter positions count the header views, so position 1 is the single result after one
		// header.
		shadowOf(list).performItemClick(1);
		Intent details = TestSupport.started(host, Institution_detailsFragment.class);
		assertEquals("2", details.getStringExtra("member_id"));
		assertEquals("博雅英语中心", details.getStringExtra("member_title"));
		// Only presence is checked, since the distance depends on the device position.
		assertTrue(details.getStringExtra("member_juli") != null);

		// The city label opens the picker; its pick reloads the list for that city, without the
		// keyword of the search before.
		pickCity(host, 1);
		// Picker row 1 sets the label to 北京市.
		assertEquals("北京市", city.getText().toString());
		// Two rows here, rather than zero, show that the earlier 英语 keyword was dropped from the
		// new query.
		TestSupport.waitFor(() -> rows(list) == 2);
		assertEquals("京华艺术中心", text(row(list, 0), R.id.institution_txt1));
		// Row 0 leads back to a city whose list fills the 10-row first page again.
		pickCity(host, 0);
		TestSupport.waitFor(() -> rows(list) == 10);

		// Pull up for more: page 2. After a new (empty) search, load more asks for page 2 again.
		loadMore(list);
		// 10 first-page rows plus 3 from page 2 give 13.
		TestSupport.waitFor(() -> rows(list) == 13);
		search(host, "", false);
		// The empty search reloads the first page only.
		TestSupport.waitFor(() -> rows(list) == 10);
		loadMore(list);
		// Reaching 13 again, not more, shows the page counter restarted with the search.
		TestSupport.waitFor(() -> rows(list) == 13);
	}

	@Test
	public void searchBeforeTheFirstAnswerShowsAnEmptyListUntilOneComes() throws Exception {
		// No looper idle after the tab click here, so the first answer is still pending.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		((View) host.findViewById(R.id.institution_image).getParent()).performClick();
		// The tab is built without running the main looper, so no answer has been handled yet.
		host.getFragmentManager().executePendingTransactions();
		search(host, "英语", false);
		XListView list = (XListView) host.findViewById(R.id.institution_list);
		// 0, not -1: the search sets an empty adapter before any answer arrives.
		assertEquals(0, rows(list));
		// The pending answer then fills the list.
		TestSupport.waitFor(() -> rows(list) > 0);
	}

	/** Taps the city label, which opens the picker ("ta" = "1"), and hands back the pick of row i. */
	private static void pickCity(FragmentActivity host, int i) {
		// The city label itself starts the picker for a result.
		host.findViewById(R.id.institution_xian).performClick();
		IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(City_nameActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals("1", request.intent.getStringExtra("ta"));
		// Building the picker with the request intent lets it see ta = "1" as it would on a
		// device.
		City_nameActivity picker = Robolectric.buildActivity(City_nameActivity.class, request.intent).setup().get();
		shadowOf((ListView) picker.findViewById(R.id.country_lvcountry)).performItemClick(i);
		// Hands the picker's result code and intent back to the host, as onActivityResult would
		// receive them after the picker closes.
		shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	@Test
	public void freshInstallLabelShowsWhereToPickTheCity() throws Exception {
		// Overrides setUp's 西安市 to mimic an install that never picked a city.
		Config.cacheCITY(app, null);
		TextView city = (TextView) openTab().findViewById(R.id.institution_xian);
		assertEquals("", city.getText().toString());
		assertEquals("城市", city.getHint().toString());
		// The label must stay at least 48 dp wide even when empty; at density 1 that is 48 px, at
		// 2 it is 96 px.
		assertTrue(city.getWidth() >= 48 * app.getResources().getDisplayMetrics().density);
	}

	@Test
	public void sortPickReordersTheTab() throws Exception {
		FragmentActivity host = openTab();
		XListView list = (XListView) host.findViewById(R.id.institution_list);
		// paix opens the sort popup; pick(1) takes its second row.
		host.findViewById(R.id.paix).performClick();
		pick(1);
		assertEquals("按时间排序", ((TextView) host.findViewById(R.id.paix)).getText().toString());
		// The reload is asynchronous, so this waits for the new first row.
		TestSupport.waitFor(() -> text(row(list, 0), R.id.institution_txt1).equals("天籁钢琴教室"));
	}

	@Test
	public void searchWithoutResultsSaysSo() throws Exception {
		FragmentActivity host = openTab();
		// Uses the Enter key path of search, unlike the other tests.
		search(host, "没有这个机构", true);
		XListView list = (XListView) host.findViewById(R.id.institution_list);
		// An answer with no rows leaves an adapter with 0 rows, not -1.
		TestSupport.waitFor(() -> rows(list) == 0);
		assertEquals("搜索结果为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationFixIsStoredAndSentWithTheNextQuery() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(108.8);
		fix.setLatitude(34.2);
		fix.setTime(System.currentTimeMillis());
		// The fix is delivered before the tab opens, so the tab stores it when it starts.
		shadowOf(lm).simulateLocation(fix);
		FragmentActivity host = openTab();
		// Longitude and latitude are cached as strings, here 108.8 and 34.2.
		assertEquals("108.8", Config.getJ(host));
		assertEquals("34.2", Config.getW(host));
		// An empty search reloads by city and position: the nearest, 跃动篮球训练营, comes first.
		search(host, "", false);
		XListView list = (XListView) host.findViewById(R.id.institution_list);
		// Ordering by distance puts the institution nearest to this fix first.
		TestSupport.waitFor(() -> text(row(list, 0), R.id.institution_txt1).equals("跃动篮球训练营"));
	}

	@Test
	public void nearbyListsTheStoredCityFiltersByCategoryAndGoesBack() throws Exception {
		// The home tab's 机构 tile opens the nearby screen.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The home tile with this id, not the tab, opens the nearby screen.
		host.findViewById(R.id.institution_layout).performClick();
		fuj_institution_activity nearby = TestSupport.next(host, fuj_institution_activity.class);
		XListView list = (XListView) nearby.findViewById(R.id.fj_institution_list);
		TestSupport.waitFor(() -> rows(list) == 10);
		View first = row(list, 0);
		assertEquals("启明艺术学校", text(first, R.id.institution_txt1));
		// Reused for 墨香书法院 (grade C, num 1), the first row's view keeps one badge of its three.
		View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 3, first, list);
		assertEquals(R.drawable.jp, badge(reused, R.id.iv1));
		assertEquals(null, ((ImageView) reused.findViewById(R.id.iv2)).getBackground());
		// Paging on this screen works as on the tab: 10 plus 3.
		loadMore(list);
		TestSupport.waitFor(() -> rows(list) == 13);

		// 体育 (the third big type): only the swimming and basketball institutions teach it.
		nearby.findViewById(R.id.fenlei).performClick();
		// The category popup's third row is 体育.
		pick(2);
		assertEquals("体育", ((TextView) nearby.findViewById(R.id.fenlei)).getText().toString());
		TestSupport.waitFor(() -> rows(list) == 2);
		assertEquals("飞鱼游泳俱乐部", text(row(list, 0), R.id.institution_txt1));
		assertEquals("跃动篮球训练营", text(row(list, 1), R.id.institution_txt1));
		// Position 2, after one header, is the second result, 跃动篮球训练营, whose member_id is 9.
		shadowOf(list).performItemClick(2);
		assertEquals("9", shadowOf(nearby).getNextStartedActivity().getStringExtra("member_id"));

		// A new (empty) search starts the paging again: load more asks for page 2, not page 3.
		search(nearby, "", false);
		// The empty search drops the category filter and returns to a full first page.
		TestSupport.waitFor(() -> rows(list) == 10);
		loadMore(list);
		TestSupport.waitFor(() -> rows(list) == 13);

		// The back view finishes the nearby screen.
		nearby.findViewById(R.id.back).performClick();
		assertTrue(nearby.isFinishing());
	}
}
