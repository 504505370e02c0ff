/*
 * Shows each CarType's name in an inflated row, one row per list entry. The row's TextView is kept
 * in a ViewHolder stored as the view's tag, so a recycled row is filled without another
 * findViewById.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.CarType;

/**
 * 车型/车系名称列表，行位置与list下标一一对应
 */
public class CarTypeAdapter extends BaseAdapter {

	private Context context;
	private List<CarType> list;

	public CarTypeAdapter(Context context, List<CarType> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_car_type_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The name is always reset, because a recycled row still holds the previous entry's text.
		viewHolder.name.setText(list.get(position).getName());
		return convertView;
	}

	static final class ViewHolder {
		TextView name;
	}
}
