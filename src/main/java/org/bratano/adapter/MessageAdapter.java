/*
 * Lists plain strings with one bare TextView per row, using the row position as the item id.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 通知列表，每行一条通知文字
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public MessageAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// A recycled row is cast to TextView and reused, and a new one is made only when none is
		// passed. Its text is always replaced.
		if (textView == null) {
			textView = new TextView(context);
		}
		textView.setText(list.get(position));
		return textView;
	}
}
