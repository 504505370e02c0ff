/*
 * Binds a list of service orders to list rows, one row per order in the list handed to the
 * constructor. getView inflates the row layout only when no recycled view is offered, caches its
 * six text views in a ViewHolder stored as the view's tag, and then fills them from the order at
 * that position. The list is read live on each call, so it must stay non-null and any change to it
 * needs notifyDataSetChanged.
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
import org.bratano.model.ArffOrder;
import org.bratano.util.DateUtils;

/** 
 * 自定义适配器，用于获取服务订单
 */
public class ArffOrderAdapter extends BaseAdapter{
	
	private Context context;
	private List<ArffOrder> list;

	public ArffOrderAdapter(Context context, List<ArffOrder> list) {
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
		// The row position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.layout_arff_order_item, null);
			viewHolder.tv_arff_order_num = (TextView) convertView.findViewById(R.id.tv_arff_order_num);
			viewHolder.tv_arff_status = (TextView) convertView.findViewById(R.id.tv_arff_status);
			viewHolder.tv_arff_name = (TextView) convertView.findViewById(R.id.tv_arff_name);
			viewHolder.tv_arff_day = (TextView) convertView.findViewById(R.id.tv_arff_day);
			viewHolder.tv_arff_payMoney = (TextView) convertView.findViewById(R.id.tv_arff_payMoney);
			viewHolder.tv_arff_startDay = (TextView) convertView.findViewById(R.id.tv_arff_startDay);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_arff_order_num.setText(list.get(position).getOrderNum());
		// Status 3 shows "purchase successful"; every other value, including unknown ones, shows
		// "pending payment".
		if(list.get(position).getStatus() == 3){
			viewHolder.tv_arff_status.setText("购买成功");
		}else {
			viewHolder.tv_arff_status.setText("待支付");
		}
		viewHolder.tv_arff_name.setText("飞机救援服务--"+list.get(position).getName());
		// Whatever DateUtils.getTwoDay returns for the start and end dates is shown with "天"
		// appended.
		viewHolder.tv_arff_day.setText(DateUtils.getTwoDay(list.get(position).getStartDay(), list.get(position).getEndDay())+"天");
		viewHolder.tv_arff_payMoney.setText(list.get(position).getPayMoney()+"元");
		viewHolder.tv_arff_startDay.setText(list.get(position).getStartDay());
		return convertView;
	}
	
	static final class ViewHolder{
		TextView tv_arff_order_num;
		TextView tv_arff_status;
		TextView tv_arff_name;
		TextView tv_arff_day;
		TextView tv_arff_payMoney;
		TextView tv_arff_startDay;
	}

}
