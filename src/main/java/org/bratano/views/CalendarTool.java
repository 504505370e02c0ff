/*
 * Builds the day cells for a month grid whose weeks start on Sunday, and remembers the year and
 * month last built. getDateEntityList walks a Calendar one day at a time, starting a few days
 * before the 1st. It marks each cell as belonging to the requested month or not, and flags today.
 */
package org.bratano.views;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bratano.model.DateEntity;

/**
 * 日历控制器：生成某月的日期格子（周日在第一列），并记住当前显示的年月
 */
public class CalendarTool {

	/** 当前显示的年月，x为年，y为月（1-12） */
	private Point mNowCalendarPoint;
	private String[] weekDayRow = {"日", "一", "二", "三", "四", "五", "六"};

	public CalendarTool(Context context) {
		Calendar calendar = Calendar.getInstance();
		mNowCalendarPoint = new Point(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * 当前显示的年月，初始为今天所在月
	 */
	public Point getNowCalendar() {
		return mNowCalendarPoint;
	}

	/**
	 * 生成 year 年 month 月（1-12）的日期格子，并把当前年月移到该月。
	 * 开四停四页面点击某天时会读取其前5格到后8格，所以本月1号之前至少放5格上月日期，
	 * 月底之后至少放8格下月日期，总数补满整行。
	 */
	public List<DateEntity> getDateEntityList(int year, int month) {
		List<DateEntity> list = new ArrayList<>();
		Calendar today = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// 1号是周几，周日为0
		int firstWeekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Days shown before the 1st, at least 5. A Tuesday 1st (2) gets 9 cells and a Friday 1st
		// (5) gets 5; either way the 1st stays in its weekday column.
		int before = firstWeekDay < 5 ? firstWeekDay + 7 : firstWeekDay;
		// Rounds up to whole weeks after adding at least 8 trailing days. For example, 9 + 30 + 8
		// = 47 becomes 49 cells, leaving 10 days of the next month.
		int count = (before + days + 8 + 6) / 7 * 7;
		calendar.add(Calendar.DAY_OF_MONTH, -before);
		for (int i = 0; i < count; i++) {
			DateEntity entity = new DateEntity();
			entity.year = calendar.get(Calendar.YEAR);
			entity.month = calendar.get(Calendar.MONTH) + 1;
			entity.day = calendar.get(Calendar.DAY_OF_MONTH);
			// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes weekDayRow, which
			// starts at Sunday.
			entity.weekDay = weekDayRow[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			entity.isSelfMonthDate = entity.year == year && entity.month == month;
			entity.isNowDate = entity.year == today.get(Calendar.YEAR)
					&& entity.month == today.get(Calendar.MONTH) + 1
					&& entity.day == today.get(Calendar.DAY_OF_MONTH);
			list.add(entity);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		mNowCalendarPoint = new Point(year, month);
		return list;
	}
}
