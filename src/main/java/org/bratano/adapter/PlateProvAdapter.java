/*
 * Shows a fixed array of province abbreviations in inflated cells, in array order, with the index
 * as the item id.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.bratano.app.R;

/**
 * 车牌省份简称表格，按数组顺序显示
 */
public class PlateProvAdapter extends BaseAdapter {

	private Context context;
	private String[] provs;

	public PlateProvAdapter(Context context, String[] provs) {
		this.context = context;
		this.provs = provs;
	}

	@Override
	public int getCount() {
		// The count follows the array length, so an empty array shows no cells.
		return provs.length;
	}

	@Override
	public Object getItem(int position) {
		return provs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_plate_prov_item, null);
		}
		// No ViewHolder is kept, so the TextView is looked up on every bind, for new and recycled
		// cells alike.
		TextView tv_prov = (TextView) convertView.findViewById(R.id.tv_prov);
		tv_prov.setText(provs[position]);
		return convertView;
	}
}
