/*
 * Renders ProCity entries as inflated grid cells, each with a name view and an id view, both
 * cached through a ViewHolder tag. getItem returns the ProCity and getItemId returns the position.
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
import org.bratano.model.ProCity;

/**
 * 热门城市表格，每格显示城市名并把 proCityId 写入 hot_cityId
 */
public class HotCityAdapter extends BaseAdapter {

	private Context context;
	private List<ProCity> list;

	public HotCityAdapter(Context context, List<ProCity> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_hot_city_item, null);
			viewHolder.hot_city_name = (TextView) convertView.findViewById(R.id.hot_city_name);
			viewHolder.hot_cityId = (TextView) convertView.findViewById(R.id.hot_cityId);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The numeric id is turned into text with String.valueOf, so 42 becomes "42". Both views
		// are set on every bind because cells are recycled.
		viewHolder.hot_cityId.setText(String.valueOf(list.get(position).getProCityId()));
		viewHolder.hot_city_name.setText(list.get(position).getName());

		return convertView;
	}

	static final class ViewHolder {
		TextView hot_city_name;
		TextView hot_cityId;
	}

}
