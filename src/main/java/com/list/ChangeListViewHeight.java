/*
 * Converts the row height from dp to pixels once, then sets the list's layout height to that
 * height times the adapter's row count.
 */
package com.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to show all its rows at once, each row a fixed height in dp.
 */
public class ChangeListViewHeight {

	private final int itemHeight;

	public ChangeListViewHeight(Context context, float itemHeightDp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 48 dp at density
		// 2.0 gives 96.5, which becomes 96 px.
		itemHeight = (int) (itemHeightDp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Each row's own measured height is not consulted. For example, 5 rows of 96 px give 480
		// px whatever the rows contain.
		params.height = itemHeight * adapter.getCount();
		listView.setLayoutParams(params);
	}
}
