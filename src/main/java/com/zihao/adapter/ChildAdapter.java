/*
 * Serves a replaceable string array as single-text rows, reusing each row's TextView through the
 * view tag. The count is 0 while no array is set.
 */
package com.zihao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylara.cn.R;

/**
 * Rows of the sub-category list in the two-level popup; empty until setChildData is called.
 */
public class ChildAdapter extends BaseAdapter {

	private final Context context;
	private String[] childArr;

	public ChildAdapter(Context context) {
		this.context = context;
	}

	public void setChildData(String[] childArr) {
		// The adapter is not notified here; the caller must call notifyDataSetChanged for a shown
		// list to refresh.
		this.childArr = childArr;
	}

	@Override
	public int getCount() {
		return childArr == null ? 0 : childArr.length;
	}

	@Override
	public Object getItem(int position) {
		return childArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.child_item_layout, null);
			textView = (TextView) convertView.findViewById(R.id.child_textView);
			// The TextView is kept in the tag so that recycled rows skip findViewById.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		// A recycled row has its text overwritten, so no text from its previous position survives.
		textView.setText(childArr[position]);
		return convertView;
	}
}
