/*
 * Lists the violation records of a vehicle, one VehVio per row, showing points and fine, time,
 * behavior and location. getView inflates layout_vio_detail_item only when no recycled view is
 * passed in. It caches the four text views in a ViewHolder kept as the view's tag and rebinds them
 * on every call.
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
import org.bratano.model.VehVio;

public class VioDetailAdapter extends BaseAdapter {
	private Context context;
	private List<VehVio> list;

	public VioDetailAdapter(Context context, List<VehVio> list) {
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
		ViewHolder viewHolder = null;
		// Cached holders mean findViewById runs only when a new view is inflated, not on each
		// rebind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_vio_detail_item, null);
			viewHolder.tv_points = (TextView) convertView
					.findViewById(R.id.tv_points);
			viewHolder.tv_vioTime = (TextView) convertView
					.findViewById(R.id.tv_vioTime);
			viewHolder.tv_vioBehavior = (TextView) convertView
					.findViewById(R.id.tv_vioBehavior);
			viewHolder.tv_vioLocation = (TextView) convertView
					.findViewById(R.id.tv_vioLocation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getVioPoints is a string parsed to an int before formatting, so "3" becomes 3; a
		// non-numeric or null value throws a NumberFormatException instead of showing the row.
		String points = String.format(context.getResources().getString(
				R.string.vio_score_money_text), Integer.parseInt(list.get(
				position).getVioPoints()), list.get(position).getVioFineMoney());
		viewHolder.tv_points.setText(points);
		viewHolder.tv_vioTime.setText(list.get(position).getVioTime());
		viewHolder.tv_vioBehavior.setText(list.get(position).getVioBehavior());
		viewHolder.tv_vioLocation.setText(list.get(position).getVioLocation());

		return convertView;
	}

	final static class ViewHolder {
		TextView tv_points;
		TextView tv_vioTime;
		TextView tv_vioBehavior;
		TextView tv_vioLocation;
	}
}
