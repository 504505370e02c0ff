/*
 * A ScrollView that reports its scroll position while it is touched and keeps reporting after
 * release. The Handler polls getScrollY until the fling stops moving.
 */
package org.bratano.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewButton extends ScrollView {

	private OnScrollLister onScrollLister;
	/**
	 * The Handler is bound to the thread that builds the view. Each message compares the current
	 * scrollY with the last one and posts itself again after 5 ms while it differs. Every message
	 * also reports the position, so the settled value is reported once more.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = ScrollViewButton.this.getScrollY();
			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollLister != null) {
				onScrollLister.onScroll(scrollY);
			}
		}
	};
	private int lastScrollY;

	public ScrollViewButton(Context context) {
		super(context,null);
	}
	public ScrollViewButton(Context context,AttributeSet attrs) {
		super(context,attrs,0);
	}
	public ScrollViewButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	// 定义接口
	public interface OnScrollLister {
		public void onScroll(int scrollY);
	}
	
	public void setOnScrollLister(OnScrollLister onScrollLister) {
		this.onScrollLister = onScrollLister;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch event reports the current scrollY and resets the reference point that the
		// polling uses.
		if (onScrollLister != null) {
			lastScrollY = this.getScrollY();
			onScrollLister.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// Waits 20 ms after release before the first check, so a fling has had time to
				// start moving.
				handler.sendMessageDelayed(handler.obtainMessage(), 20);
				break;

			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

}
