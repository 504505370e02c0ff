/*
 * A bare View subclass whose only constructor lets a layout inflate it with attributes.
 */
package org.bratano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度（行车数据页面）
 */
public class CircleProgressView extends View {

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
