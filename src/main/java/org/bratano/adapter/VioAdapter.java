/*
 * Shows one row per CarVioInfo in a vehicle violation list and passes clicks on a row's controls
 * to a Callback. getView picks one of three row states from getTimes. Zero shows the plate with
 * vio_no, exactly 100 shows ll_add_veh in place of ll_veh_vio, and any other value shows the count
 * plus a formatted points and fine line. The edit icon, the buy button and ll_add_veh all use this
 * adapter as click listener, each tagged with its row position, and onClick hands the clicked view
 * to the callback.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.CarVioInfo;

public class VioAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<CarVioInfo> list;
	private Callback mCallback;

	public VioAdapter(Context context, List<CarVioInfo> list, Callback callback) {
		this.context = context;
		this.list = list;
		mCallback = callback;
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
		// Child views are looked up once per inflated view and kept in its tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_vio_item, null);
			viewHolder.tv_plate_num = (TextView) convertView
					.findViewById(R.id.tv_plate_num);
			viewHolder.tv_times = (TextView) convertView
					.findViewById(R.id.tv_times);
			viewHolder.tv_points = (TextView) convertView
					.findViewById(R.id.tv_points);
			viewHolder.veh_edit = (ImageView) convertView
					.findViewById(R.id.veh_edit);
			viewHolder.btn_buy_insurance = (Button) convertView
					.findViewById(R.id.btn_buy_insurance);
			viewHolder.ll_vio = (LinearLayout) convertView
					.findViewById(R.id.ll_vio);
			viewHolder.vio_no = (TextView) convertView.findViewById(R.id.vio_no);
			viewHolder.ll_add_veh = (LinearLayout) convertView.findViewById(R.id.ll_add_veh);
			viewHolder.ll_veh_vio = (LinearLayout) convertView.findViewById(R.id.ll_veh_vio);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(list.get(position).getTimes() != 0){
			// 100 is checked before the count branch, so that value is never shown as a violation
			// count.
			if(list.get(position).getTimes() == 100){
				viewHolder.ll_add_veh.setVisibility(View.VISIBLE);
				viewHolder.ll_veh_vio.setVisibility(View.GONE);
			}else{
				viewHolder.tv_plate_num.setText(list.get(position).getPlateNum());
				viewHolder.tv_times.setText(list.get(position).getTimes() + "");
				// Points and fine money fill the vio_score_money_text resource format in that
				// order.
				String points = String
						.format(context.getResources().getString(
								R.string.vio_score_money_text),
								list.get(position).getPoints(),
								list.get(position).getFineMoney());
				viewHolder.tv_points.setText(points);
				viewHolder.tv_points.setVisibility(View.VISIBLE);
				viewHolder.vio_no.setVisibility(View.GONE);
				viewHolder.ll_vio.setVisibility(View.VISIBLE);
				viewHolder.ll_add_veh.setVisibility(View.GONE);
				viewHolder.ll_veh_vio.setVisibility(View.VISIBLE);
			}
		}else{
			// With no violations, the count block is hidden and vio_no is shown instead.
			viewHolder.tv_plate_num.setText(list.get(position).getPlateNum());
			viewHolder.vio_no.setVisibility(View.VISIBLE);
			viewHolder.ll_vio.setVisibility(View.GONE);
			viewHolder.tv_points.setVisibility(View.GONE);
			viewHolder.ll_add_veh.setVisibility(View.GONE);
			viewHolder.ll_veh_vio.setVisibility(View.VISIBLE);
		}
		
		// Listeners and tags are set on every bind because a recycled view still carries the tag
		// of the row it showed before; the callback can read the Integer tag to find the row.
		viewHolder.veh_edit.setOnClickListener(this);
		viewHolder.veh_edit.setTag(position);
		viewHolder.btn_buy_insurance.setOnClickListener(this);
		viewHolder.btn_buy_insurance.setTag(position);
		viewHolder.ll_add_veh.setOnClickListener(this);
		viewHolder.ll_add_veh.setTag(position);
		return convertView;
	}

	final static class ViewHolder {
		TextView tv_plate_num;
		ImageView veh_edit;
		TextView tv_times;
		TextView tv_points;
		Button btn_buy_insurance;
		LinearLayout ll_vio;
		TextView vio_no;
		LinearLayout ll_add_veh;
		LinearLayout ll_veh_vio;
	}

	public interface Callback {
		void click(View v);
	}

	@Override
	public void onClick(View v) {
		// The callback gets the view itself, so it can tell the controls apart by the view and
		// find the row by its tag.
		mCallback.click(v);
	}
}
