/*
 * Builds one calendar cell per DateEntity for a grid, marking today, days of other months, days
 * with a status code from a date-keyed map and holidays reported by HolidayUtil. setDateList must
 * be called before the grid lays out, since getCount reports zero while no list is set. Each cell
 * is styled in a fixed order (today, other month, status, holiday), and each later step overwrites
 * the colours and tip text of an earlier one, so a holiday in the shown month ends orange with its
 * holiday name even if a status mark was applied.
 */
package org.bratano.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bratano.app.R;
import org.bratano.model.DateEntity;
import org.bratano.util.HolidayUtil;

/** 自定义适配器 */
public class CalendarGridViewAdapter extends BaseAdapter{

	private Context mContext;

	private Resources mRes;

	private List<DateEntity> mDataList;

	/**
	 * Maps a date key to a status code; the constructor replaces this empty map with the caller's
	 * map, which is held by reference rather than copied.
	 */
	private Map<String, Integer> allMap = new HashMap<>();
	private int temp;

	public CalendarGridViewAdapter(Context context,Resources res,Map<String, Integer> allMap){
		this.mContext = context;
		this.mRes = res;
		this.allMap = allMap;
	}

	/**
	 * 设置数据适配器
	 * @param dataList 日期集合
	 */
	public void setDateList(List<DateEntity> dataList) {
		this.mDataList = dataList;
	}

	/**
	 * Only triggers a redraw; changes the caller made to the map it passed to the constructor show
	 * up because that same map object is read again in getView.
	 */
	public void setAllMap(){

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item is exposed here; a click handler has to read the DateEntity stored as the cell's
		// tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is inflated on every call and convertView is not reused, so no styling from
		// another date carries over.
		LinearLayout calendarItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.calendar_item_layout,null);

		LinearLayout item = (LinearLayout) calendarItem.findViewById(R.id.ll_calendar);

		TextView date = (TextView) calendarItem.findViewById(R.id.calendar_item_tv_day);
		TextView tip = (TextView) calendarItem.findViewById(R.id.calendar_tip);
		if(mDataList != null){
			// 设置内容日期
			date.setText(mDataList.get(position).day+"");
			// 判断显示内容为当前日期还是非当前月（其他月展示暗淡色）
			if(mDataList.get(position).isNowDate && mDataList.get(position).isSelfMonthDate){
				item.setBackground(mRes.getDrawable(R.drawable.circle_white_bg));
				date.setTextColor(mRes.getColor(R.color.colorPrimaryDark));
				tip.setText("今天");
			}
			if(!mDataList.get(position).isSelfMonthDate){
				date.setTextColor(mRes.getColor(R.color.white));
			}

			//日历表添加判断是否有订单的颜色
			if(allMap != null && allMap.size() > 0){

				for (Map.Entry<String, Integer> entry : allMap.entrySet()) {
					// The key joins year, month and day with "-". For example, 2018, 3, 5 gives
					// "2018-3-5", so map keys must be built the same way.
					String time = "" + mDataList.get(position).year + "-" + mDataList.get(position).month + "-" + mDataList.get(position).day;
					if(mDataList.get(position).isSelfMonthDate && time.equals(entry.getKey())){
						// Value 1 always marks the day green with "开". Values 2 and 3 mark it red
						// or gray only when HolidayUtil.isNotHolidayByDate returns true for that
						// date.
						if(entry.getValue() == 1){
							item.setBackground(mRes.getDrawable(R.drawable.circle_green_bg));
							date.setTextColor(mRes.getColor(R.color.white));
							tip.setTextColor(mRes.getColor(R.color.white));
							tip.setTextSize(10);
							tip.setText("开");
						}else if(entry.getValue() == 2){
							boolean notHoliday = HolidayUtil.isNotHolidayByDate(mDataList.get(position).year, mDataList.get(position).month, mDataList.get(position).day);
							if(notHoliday){
								item.setBackground(mRes.getDrawable(R.drawable.circle_red_bg));
								date.setTextColor(mRes.getColor(R.color.white));
								tip.setTextColor(mRes.getColor(R.color.white));
								tip.setTextSize(10);
								tip.setText("停");
							}
						}else if(entry.getValue() == 3) {
							boolean notHoliday = HolidayUtil.isNotHolidayByDate(mDataList.get(position).year, mDataList.get(position).month, mDataList.get(position).day);
							if (notHoliday) {
								item.setBackground(mRes.getDrawable(R.drawable.circle_gray_bg));
								date.setTextColor(mRes.getColor(R.color.white));
								tip.setTextColor(mRes.getColor(R.color.white));
								tip.setTextSize(10);
								tip.setText("违");
							}
						}
					}
				}
			}

			//日历表添加节假日描述
			String holiday = HolidayUtil.getHoliday(mDataList.get(position).year, mDataList.get(position).month, mDataList.get(position).day);
			if(holiday != null && holiday.length()>0){
				// A holiday cell is disabled and given an empty click listener in every month,
				// even where its text is not turned orange.
				item.setClickable(false);
				item.setPressed(false);
				item.setEnabled(false);
				item.setFocusable(false);
				item.setFocusableInTouchMode(false);
				item.setSelected(false);
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
					}
				});
				if(mDataList.get(position).isSelfMonthDate) {
					date.setTextColor(mRes.getColor(R.color.orange));
					tip.setTextColor(mRes.getColor(R.color.orange));
					tip.setTextSize(10);
					tip.setText(holiday);
				}
			}

			// The tag carries the DateEntity so a grid click can tell which date the cell shows.
			calendarItem.setTag(mDataList.get(position));
		}
		return calendarItem;
	}
}
