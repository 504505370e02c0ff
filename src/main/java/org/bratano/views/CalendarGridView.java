/*
 * A seven-column grid that measures to the full height of its content, so every cell is laid out
 * at once and none is recycled.
 */
package org.bratano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 日历表格：7列，高度按全部内容测量不滚动，所以 getChildAt(i) 就是第i个日期格子
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets GridView measure every row. The shift keeps the size
		// within MeasureSpec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
