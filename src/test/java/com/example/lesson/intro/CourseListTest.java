/*
 * Tests the course list screen Lesson_allFragment: loading its first page, load more, the
 * category, area and sort popups, and keyword search. open builds the screen and stores the
 * activity and its list in fields that every helper reads, so open has to run first in every test.
 * rows counts only course rows. pick and the search steps wait for a new adapter object before
 * asserting, because each load installs a new one. Titles are read from the activity's kechengs
 * list, not from row views.
 */
package com.example.lesson.intro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;


import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.pultorefreshlist.view.XListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The course list with its filters, search and load more. The seed's 西安 has 16 courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
	private StubServer server;
	private Lesson_allFragment a;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		Config.cacheCITY(RuntimeEnvironment.getApplication(), "西安市");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	private void open(String start, String key) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lesson_allFragment.class);
		intent.putExtra("start", start);
		intent.putExtra("key", key);
		a = Robolectric.buildActivity(Lesson_allFragment.class, intent).setup().get();
		list = (XListView) a.findViewById(R.id.all_lesson_list);
	}

	/** Course rows (the list adds a header and a footer). */
	private int rows() {
		ListAdapter ad = list.getAdapter();
		// -1 when there is no adapter keeps waitRows(0) from passing before the first load; for
		// example, an adapter count of 12 with one header and one footer gives 10.
		return ad == null ? -1 : ad.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String title(int row) {
		// kechengs holds the loaded courses in display order, so row 0 is the first course row.
		return a.kechengs.get(row).getTitle();
	}

	private void waitRows(int n) throws Exception {
		TestSupport.waitFor(() -> rows() == n);
	}

	/** Pull up: the footer starts the load, the screen asks 2 s later. */
	private void loadMore() {
		ListAdapter ad = list.getAdapter();
		// The footer is the adapter's last item, and clicking it starts load more.
		ad.getView(ad.getCount() - 1, null, list).performClick();
		// 2100 ms is just past the screen's 2 s delay, so the page 2 request has gone out when
		// this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	private ListView popupList(int id) throws Exception {
		TestSupport.waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// Checking for the given list id makes sure the latest popup is the one just opened,
			// not an earlier one.
			return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
		});
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(id);
	}

	/** Taps a popup row and waits until the list it asks for has replaced the old one. */
	private void pick(ListView l, int position) throws Exception {
		// The old adapter is captured before the tap, so the wait ends only when the new list's
		// adapter replaces it.
		ListAdapter before = list.getAdapter();
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		TestSupport.waitFor(() -> list.getAdapter() != before);
	}

	private void pickSort(int position) throws Exception {
		a.findViewById(R.id.paixu).performClick();
		pick(popupList(R.id.listView3), position);
	}

	private void search(String keyword) {
		((EditText) a.findViewById(R.id.select_edit)).setText(keyword);
		a.findViewById(R.id.select_img).performClick();
	}

	@Test
	public void listCategorySearchAndMore() throws Exception {
		open("n", null);
		waitRows(10);
		loadMore();
		// The seed's 西安 has 16 courses, so page 2 adds the remaining 6.
		waitRows(16);

		a.findViewById(R.id.fenlei).performClick();
		ListView groups = popupList(R.id.listView1);
		ListView children = (ListView) groups.getRootView().findViewById(R.id.listView2);
		TestSupport.waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() == 3);
		// Group 1 is 文化, and tapping it refills the child list on the screen.
		groups.performItemClick(null, 1, 1); // 文化: 数学 英语 书法
		// The wait lasts until the child names are 文化's, so that child 1 is 英语 and not a child of
		// the previous group.
		TestSupport.waitFor(() -> "英语".equals(a.childNameArray[1]));
		pick(children, 1);
		assertEquals(2, rows());
		assertEquals("新概念英语一册", title(0));
		assertEquals("英语口语提高", title(1));

		search("钢琴");
		waitRows(0);
		// A search with no results empties the list and shows a toast.
		assertEquals("搜索结果为空！", ShadowToast.getTextOfLatestToast());
		// An empty keyword goes back to the full list's first page.
		search("");
		waitRows(10);
		// Position 1 is the first course, after the header, and it opens course id 1.
		list.performItemClick(null, 1, 0);
		Intent next = TestSupport.started(a, Lesson_detailsFragment.class);
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	public void areaPickKeepsTheSort() throws Exception {
		open("n", null);
		waitRows(10);
		pickSort(1); // 报名数排序
		assertEquals("新概念英语一册", title(0));
		a.findViewById(R.id.quyu).performClick();
		// In the area popup, position 0 is 雁塔区, with seven courses.
		pick(popupList(R.id.listView3), 0); // 雁塔区
		assertEquals(7, rows());
		String[] byEnrolment = {"少儿素描基础", "少儿中国舞", "篮球基础训练", "儿童水彩画", "爵士舞", "钢琴入门", "行书进阶"};
		for (int i = 0; i < byEnrolment.length; i++) {
			// The rows stay in enrolment order after the area pick, so picking an area keeps the
			// sort chosen earlier.
			assertEquals(byEnrolment[i], title(i));
		}
	}

	@Test
	public void searchFromHomeSurvivesAFilter() throws Exception {
		open("y", "钢琴");
		waitRows(2);
		pickSort(3); // 点击数排序
		assertEquals(2, rows());
		// Sorting keeps the 钢琴 keyword passed in from home, so the list still shows 2 rows.
		assertEquals("钢琴入门", title(0));
	}

	@Test
	public void loadMoreAfterANewSearchAsksForPage2() throws Exception {
		open("n", null);
		waitRows(10);
		loadMore();
		waitRows(16);
		search("");
		waitRows(10);
		loadMore();
		// Reaching 16 and no more shows that after a new search, load more asks for page 2 again
		// and not page 3.
		waitRows(16);
	}
}
