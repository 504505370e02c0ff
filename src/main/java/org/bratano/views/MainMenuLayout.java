/*
 * A LinearLayout that scrolls its own content vertically between minScrollY and maxScrollY as the
 * finger drags. On release it animates to the end that matches the direction of the last drag.
 * onInterceptTouchEvent takes a vertical move away from the children once it is large enough.
 * onTouchEvent then scrolls by each move delta, clamped to the range, and reports every new
 * scrollY to the optional ScrollListener. A CountDownTimer drives the closing animation and is
 * cancelled when the view is detached.
 */
package org.bratano.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class MainMenuLayout extends LinearLayout {
    private float lastTouchY;
    /**
     * The default range is 0 to 200 px of scroll; callers can change either end with the setters.
     */
    private int maxScrollY = 200;
    private int minScrollY = 0;
    /**
     * true means the last drag pushed the content toward maxScrollY, and that choice sets the
     * release target.
     */
    private boolean scrollDirect = true;
    private int touchSlop = 3;
    private ScrollListener scrollListener;
    private CountDownTimer scrollTimer;

    public MainMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the default of 3 with the platform's scaled touch slop.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();//滑动距离
    }

    @SuppressLint("NewApi")
    public MainMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();//滑动距离
    }

    public MainMenuLayout(Context context) {
        this(context,null,0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from calling scrollTo on a detached view.
        if(scrollTimer!=null){
            scrollTimer.cancel();//移除定时任务
        }
    }

    public interface ScrollListener{
        void onScrollYChange(int scrollY);
    }

    /**
     * 设置滚动监听器
     * @param scrollListener
     */
    public void setScrollListener(ScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    /**
     * 设置最大滚动位置
     * @param maxScrollY
     */
    public void setMaxScrollY(int maxScrollY){
        this.maxScrollY = maxScrollY;
    }
    /**
     * 获取最大滚动位置
     */
    public int getMaxScrollY(){
        return maxScrollY;
    }
    /**
     * 设置最小滚动位置
     * @param minScrollY
     */
    public void setMinScrollY(int minScrollY){
        this.minScrollY = minScrollY;
    }
    /**
     * 获取最小滚动位置
     */
    public int getMinScrollY() {
        return minScrollY;
    }


    //事件分发进行移动判断
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTouchY = ev.getY();
                // A lastTouchY of 0 serves as "no reference point" after UP or CANCEL, so the
                // first MOVE only records its position.
                if(lastTouchY>0){
                    float d = lastTouchY-currentTouchY;
                    // touchSlop/2 is integer division: a slop of 8 gives 4 px. The abs(d)>0 test
                    // stops interception of zero-length moves when the slop is 0 or 1 and the half
                    // becomes 0.
                    if(Math.abs(d)>0&&
                             Math.abs(d)>=touchSlop/2)
                        return true;
                }
                lastTouchY = currentTouchY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // 已滚动到最小位置时不消费按下事件
                if(getScrollY()<=minScrollY){
                    // Returning false for DOWN means this layout gets no more events from the
                    // gesture, so an expanded-to-minimum layout lets touches through.
                    handled = false;
                }
                return handled;
            case MotionEvent.ACTION_MOVE:
                float currentTouchY = event.getY();
                // d is positive when the finger moves up, which scrolls the content toward
                // maxScrollY.
                float d = lastTouchY-currentTouchY;
                lastTouchY = currentTouchY;

                //向上滑动
                if(d>0&&getScrollY()<maxScrollY){//如果滚动
                    scrollDirect = true;
                    // Clamps the step to the range. For example, scrollY 180 with d 30 and max 200
                    // gives d = 20, which lands exactly at 200.
                    if(getScrollY()+d>maxScrollY){
                        d = maxScrollY-getScrollY();
                    }
                    // intValue truncates, so sub-pixel moves of less than 1 px do not scroll.
                    this.scrollBy(0,Float.valueOf(d).intValue());
                    if(scrollListener!=null){
                        scrollListener.onScrollYChange(getScrollY());
                    }
                }
                //向下滚动
                else if(d<0&&getScrollY()>minScrollY){//如果滚动
                    scrollDirect = false;
                    // The same clamp toward the lower bound: scrollY 10 with d -25 and min 0 gives
                    // d = -10.
                    if(getScrollY()+d<minScrollY){
                        d = minScrollY-getScrollY();
                    }
                    this.scrollBy(0,Float.valueOf(d).intValue());
                    if(scrollListener!=null){
                        scrollListener.onScrollYChange(getScrollY());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                // Snaps to the max or the min depending on the last drag direction, even after a
                // tiny move.
                autoScroll(getScrollY(),(scrollDirect?maxScrollY:minScrollY));
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 自动滚动
     */
    private void autoScroll(final int currentY, final int targetY) {
        if(scrollTimer!=null){
            scrollTimer.cancel();
            scrollTimer = null;
        }
        // Runs for 300 ms and ticks about every 10 ms on the creating thread.
        scrollTimer = new CountDownTimer(300,10) {
            @Override
            public void onTick(long l) {
                // l is the time left, so the position moves linearly from currentY to targetY. For
                // example, current 50, target 200 and l = 150 give 200 - 150*150/300 = 125.
                scrollTo(0,(int)(targetY-((targetY-currentY)*l)/300));
                if(scrollListener!=null){
                    scrollListener.onScrollYChange(getScrollY());
                }
            }

            @Override
            public void onFinish() {
                // The last tick rarely falls at l = 0, so onFinish sets the exact target.
                scrollTo(0,targetY);
                if(scrollListener!=null){
                    scrollListener.onScrollYChange(targetY);
                }
            }
        };
        scrollTimer.start();
    }
}
