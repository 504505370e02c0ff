/*
 * Converts dp to pixels using the screen density.
 */
package org.bratano.util;

import android.content.Context;

/**
 * 设备相关工具类
 */
public class DeviceUtils {

	/**
	 * dp 转 px，dip2px(context, 0) 为 0
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values: 3 dp at density 1.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
