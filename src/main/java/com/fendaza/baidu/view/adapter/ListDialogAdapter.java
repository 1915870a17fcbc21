/*
 * Shows a string array as a list of plain text rows, one TextView per item, with fixed 14dp
 * padding, 16sp text and a dark grey colour.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;

/**
 * 列表对话框的适配器, 每项一行文字; 经Bundle传递, 所以可序列化且不持有Context
 */
public class ListDialogAdapter extends BaseAdapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String[] items;

	public ListDialogAdapter(Context context, String[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list, but getItem and getView would still fail on null
		// because they index the array directly.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on recycled rows always coming from this adapter, since only TextViews
		// are ever returned.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(parent.getContext());
			// The padding is converted from dp to pixels: 14dp on a density 3.0 screen is 42px.
			int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
			textView.setPadding(pad, pad, pad, pad);
			textView.setTextSize(16);
			textView.setTextColor(0xFF333333);
		}
		textView.setText(items[position]);
		return textView;
	}
}
