/*
 * Binds vehicle fault records to list rows, reusing recycled rows through a ViewHolder kept in the
 * view's tag. Each row shows the fault time, a system category derived from the fault code, and
 * the fault message. The list passed in is used directly, so later changes need
 * notifyDataSetChanged.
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
import org.bratano.model.DeviceTrouble;

/** 
 * 自定义适配器，用于获取车辆故障码信息
 */
public class CarTroubleAdapter extends BaseAdapter{
	private Context context;
	private List<DeviceTrouble> list;

	public CarTroubleAdapter(Context context, List<DeviceTrouble> list) {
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
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView= LayoutInflater.from(context).inflate(R.layout.layout_trouble_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_trouble_time = (TextView) convertView.findViewById(R.id.tv_trouble_time);
			viewHolder.tv_trouble_code = (TextView) convertView.findViewById(R.id.tv_trouble_code);
			viewHolder.tv_trouble_msg = (TextView) convertView.findViewById(R.id.tv_trouble_msg);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_trouble_time.setText(list.get(position).getTroubleTime());
		// Letters are tested in the order P, B, C, U (powertrain, body, chassis, communication)
		// anywhere in the code, and the first hit wins: "B1C2" has no P but contains B, so it
		// shows body system, not chassis.
		if(list.get(position).getTroubleCode().contains("P")){
			viewHolder.tv_trouble_code.setText("动力系统");
		}else if(list.get(position).getTroubleCode().contains("B")){
			viewHolder.tv_trouble_code.setText("车身系统");
		}else if(list.get(position).getTroubleCode().contains("C")){
			viewHolder.tv_trouble_code.setText("底盘系统");
		}else if(list.get(position).getTroubleCode().contains("U")){
			viewHolder.tv_trouble_code.setText("通讯系统");
		}
		viewHolder.tv_trouble_msg.setText(list.get(position).getTroubleMsg());
		return convertView;
	}
	
	static final class ViewHolder {
		TextView tv_trouble_time;
		TextView tv_trouble_code;
		TextView tv_trouble_msg;
    }

}
