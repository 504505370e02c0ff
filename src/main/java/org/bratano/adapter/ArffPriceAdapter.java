/*
 * Binds a list of ArffPrice tiers to inflated grid cells, one cell per tier. The two text views of
 * each cell are cached in a ViewHolder stored as the view's tag, so a recycled cell skips the
 * lookups.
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
import org.bratano.model.ArffPrice;

/**
 * 飞机救援价格档位：每格显示 "N天" 和 "售价P元"（购买页面从文字读回天数和价格）
 */
public class ArffPriceAdapter extends BaseAdapter {

	private Context context;
	private List<ArffPrice> list;

	public ArffPriceAdapter(Context context, List<ArffPrice> list) {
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
			// Inflating with no parent means the root layout params of the item layout are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_arff_price_item, null);
			viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A tier of 30 days at 199 shows as "30天" and "售价199元". Both texts are rewritten on every
		// bind because cells are recycled.
		viewHolder.tv_day.setText(list.get(position).getDay() + "天");
		viewHolder.tv_price.setText("售价" + list.get(position).getPrice() + "元");
		return convertView;
	}

	static final class ViewHolder {
		TextView tv_day;
		TextView tv_price;
	}
}
