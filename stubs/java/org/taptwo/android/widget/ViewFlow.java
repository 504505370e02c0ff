// Stand-in for org.taptwo.android.widget.ViewFlow (the ViewFlow library, which no registry serves here); written
// from the app's callers, not the real thing. An AdapterView that shows one adapter view at a time; a horizontal
// drag or fling past a threshold moves one page.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int current;
    private View currentView;
    private CircleFlowIndicator indicator;
    private ViewSwitchListener switchListener;
    private final int touchSlop;
    private float downX;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        this.adapter = adapter;
        setSelection(initialPosition);
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    /**
     * Only the selected page exists as a view: each switch builds it fresh from the adapter and
     * passes no view to reuse, unlike ViewFlow, which keeps neighbouring pages loaded on each
     * side.
     */
    @Override
    public void setSelection(int position) {
        current = position;
        removeAllViewsInLayout();
        currentView = adapter.getView(position, null, this);
        addViewInLayout(currentView, 0, generateDefaultLayoutParams(), true);
        requestLayout();
        invalidate();
        notifySwitched();
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
        notifySwitched();
    }

    public void setOnViewSwitchListener(ViewSwitchListener l) {
        switchListener = l;
        notifySwitched();
    }

    private void notifySwitched() {
        if (currentView == null) {
            return;
        }
        if (indicator != null) {
            indicator.onSwitched(currentView, current);
        }
        if (switchListener != null) {
            switchListener.onSwitched(currentView, current);
        }
    }

    // Public because WelcomeActivity passes its configuration changes on to the flow.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView != null) {
            currentView.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null) {
            currentView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    /**
     * The page does not follow the finger or animate. It changes only on release, and only after a
     * drag of at least a fifth of the width, whatever the speed: 1080 px wide gives 216 px.
     * ViewFlow scrolls with the drag and settles by fling speed or on the nearest page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                int threshold = Math.max(touchSlop, getWidth() / 5);
                if (adapter != null) {
                    if (dx < -threshold && current < adapter.getCount() - 1) {
                        setSelection(current + 1);
                    } else if (dx > threshold && current > 0) {
                        setSelection(current - 1);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
