/*
 * Serves a fixed string array as single-text rows. Exactly one position can be marked;
 * setSelectedPosition records it and redraws, and getView colours rows by comparing against it.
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
 * Rows of the category list in the two-level popup; the selected row gets another background.
 */
public class GroupAdapter extends BaseAdapter {

	private final Context context;
	private final String[] groupArr;
	/**
	 * -1 matches no position, so no row is highlighted until a selection is made.
	 */
	private int selectedPosition = -1;

	public GroupAdapter(Context context, String[] groupArr) {
		this.context = context;
		this.groupArr = groupArr;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the list so the old row loses the highlight and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groupArr == null ? 0 : groupArr.length;
	}

	@Override
	public Object getItem(int position) {
		return groupArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_item_layout, null);
			textView = (TextView) convertView.findViewById(R.id.group_textView);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(groupArr[position]);
		// Both backgrounds are set on every call because recycled rows may still carry the
		// highlight from another position.
		convertView.setBackgroundColor(context.getResources().getColor(
				position == selectedPosition ? R.color.group_item_pressed_bg : R.color.group_item_bg));
		return convertView;
	}
}
