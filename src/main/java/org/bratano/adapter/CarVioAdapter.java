/*
 * Shows one row per vehicle with its plate number and a formatted line of penalty points and fine,
 * plus a button per row. Clicks on every row's button go to this adapter, which passes the button
 * on to the Callback given to the constructor; the button's tag holds the row position as an
 * Integer, so the receiver can look up the vehicle with list.get((Integer) v.getTag()).
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.CarVioInfo;

/** 自定义适配器，用于获取车辆违章信息 */
public class CarVioAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<CarVioInfo> list;
	private Callback mCallback;

	public CarVioAdapter(Context context, List<CarVioInfo> list,
			Callback mCallback) {
		this.context = context;
		this.list = list;
		this.mCallback = mCallback;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_car_vio, null);
			viewHolder.tv_plate_num = (TextView) convertView
					.findViewById(R.id.tv_plate_num);
			viewHolder.tv_points = (TextView) convertView.findViewById(R.id.tv_points);
			viewHolder.btn_driving_data = (Button) convertView
					.findViewById(R.id.btn_driving_data);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 列表数据展示
		if (list.get(position).getTimes() != 0) {
			if (list.get(position).getTimes() != 100) {
				viewHolder.tv_plate_num.setText(list.get(position).getPlateNum()); // 查询车牌号
				// The vio_score_money_text resource is used as a format string taking the points
				// and then the fine amount.
				String strAll = String.format(
						context.getResources().getString(
								R.string.vio_score_money_text),
						list.get(position).getPoints(), list.get(position)
								.getFineMoney()); // 违章扣分和罚款
				viewHolder.tv_points.setText(strAll);
				viewHolder.tv_points.setVisibility(View.VISIBLE);
			} else {
				// A recycled row drops the texts of the vehicle it showed before.
				viewHolder.tv_plate_num.setText("");
				viewHolder.tv_points.setText("");
			}
		} else {
			viewHolder.tv_plate_num.setText(list.get(position).getPlateNum()); // 查询车牌号
			String strAll = String.format(
					context.getResources().getString(R.string.vio_score_money_text),
					0, "0"); // 违章扣分和罚款
			viewHolder.tv_points.setText(strAll);
			viewHolder.tv_points.setVisibility(View.VISIBLE);
		}

		// Listener and tag are set on every bind so a recycled button reports its current
		// position, not the one it was inflated for.
		viewHolder.btn_driving_data.setOnClickListener(this);
		viewHolder.btn_driving_data.setTag(position);
		return convertView;
	}

	static final class ViewHolder {
		TextView tv_plate_num;
		TextView tv_points;
		Button btn_driving_data;
	}

	public interface Callback {
		public void click(View v);
	}

	@Override
	public void onClick(View v) {
		mCallback.click(v);
	}
}
