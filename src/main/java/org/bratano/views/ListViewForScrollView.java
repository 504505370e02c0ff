/*
 * A ListView nested inside a vertical scroller. While the list can still scroll in the drag
 * direction, it keeps its grandparent from intercepting touches; at the top or bottom edge it
 * hands the gesture back so the outer view scrolls.
 */
package org.bratano.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 本Listview主要用以实现在scrollView里面的滚动监听
 *  */
public class ListViewForScrollView extends ListView {

    private float lastY;

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * canScrollList needs API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts by claiming the touch stream from the grandparent.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The finger moved up, so the content would scroll down; canScrollList(1) is false
            // once the last row is fully shown.
            if (lastY > ev.getY()) // 上拉
            {
                if (!canScrollList(1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning here skips the lastY update, so the next MOVE still compares
                    // against the last position the list handled.
                    return false;
                }
            } else if (ev.getY() > lastY) {
                if (!canScrollList(-1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
