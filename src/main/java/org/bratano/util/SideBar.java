/*
 * Draws the current letter table as a vertical column and turns touches on it into letter
 * selections. onDraw splits the height into equal slots, one per entry, and highlights the slot
 * stored in choose. dispatchTouchEvent maps the touch y to a slot, reports each newly entered
 * letter to the listener and the overlay TextView, and clears the selection on release. Because
 * letters is static, every SideBar shares the same table.
 */
package org.bratano.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引栏：触摸字母时回调监听并在浮层中显示该字母
 */
public class SideBar extends View {
	// 触摸事件
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 字母表，数据返回后由调用方替换（首项为 "热"），onDraw 每次重新读取
	public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#"};
	// 选中的位置
	private int choose = -1;
	private Paint paint = new Paint();
	// 显示当前字母的浮层
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
		// 字母表可能已被替换，重绘
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a bar 540 pixels high with 27 entries gets 20-pixel slots, and any
		// leftover pixels stay empty at the bottom.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.WHITE : Color.GRAY);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// 12sp converted to pixels with the user's font scale.
			paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of slot i, so entry 0 has its baseline at y =
			// singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// The paint is reset after every letter, which is why colour, typeface, anti-aliasing
			// and size are set again on each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// 点击的y坐标所占总高度的比例 * 字母个数 = 字母下标
		final int index = (int) (y / getHeight() * letters.length);

		// For example, y = 100 on a bar 540 high with 27 entries gives index 5, which is "F". An
		// index outside the table is ignored below.
		if (action == MotionEvent.ACTION_UP) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(Color.parseColor("#40000000"));
			// Fires only when the finger enters a different slot, so moving within one letter does
			// not repeat the callback. The first touch always counts, because choose starts at -1.
			if (oldChoose != index && index >= 0 && index < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = index;
				invalidate();
			}
		}
		// Returning true keeps the whole gesture in this view, so the move and up events keep
		// arriving.
		return true;
	}

	/**
	 * 设置字母触摸监听
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 触摸到某个字母时回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

}
