/*
 * A compound button that inflates layout_button into itself and keeps the TextViews for the year
 * and the date, so callers can set the text directly.
 */
package org.bratano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.bratano.app.R;

/**
 * 自定义设置用户时间Button
 */
public class MtextButton extends LinearLayout {
	public TextView tv_year_text;
	public TextView tv_year;
	public TextView tv_date;

	public MtextButton(Context context) {
		this(context,null);
	}
	public MtextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes this layout the parent, so findViewById below finds the
		// children.
		LayoutInflater.from(context).inflate(R.layout.layout_button, this, true);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// Makes the whole group respond to clicks and focus like a single button.
		setClickable(true);
		setFocusable(true);
	}

}
