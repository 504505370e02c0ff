/*
 * Puts an 800×800 px window at the bottom of the screen through WindowManager. The window can be
 * dragged with a finger, and a short tap opens ArffBuyActivity. CreateFloatView must run first: it
 * inflates the view, adds it to the window and fills wm and view. Hide, show and remove do nothing
 * while those fields are null, and removeFloatView sets them back to null.
 */
package org.bratano.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.bratano.app.ArffBuyActivity;
import org.bratano.app.R;

public class FloatView {

    private View view;
    private WindowManager wm;
    private Context context;
    private View.OnClickListener listener;

    public FloatView(Context context) {
        this.context = context;
    }

    public void CreateFloatView(final int paddingBottom) {
        int w = 800;
        this.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = LayoutInflater.from(context).inflate(R.layout.layout_floatview, null);
        // 设置LayoutParam
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type= WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        // NOT_FOCUSABLE keeps key input in the app, and NOT_TOUCH_MODAL passes touches outside
        // this window on to the windows behind it.
        params.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format=PixelFormat.RGBA_8888;

        params.width=w;
        params.height=w;
        params.gravity= Gravity.BOTTOM;

        int x =context.getResources().getDisplayMetrics().widthPixels;
        int y =context.getResources().getDisplayMetrics().heightPixels;

        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVisibility(View.VISIBLE);
        view.setOnTouchListener(new View.OnTouchListener() {
            float lastX, lastY;
            int oldOffsetX, oldOffsetY, tag = 0;// 悬浮球 所需成员变量
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final float x = event.getX();
                final float y = event.getY();
                // tag 0 means no drag is in progress, so the window's offset at the start of the
                // gesture is saved for the tap test on release.
                if (tag == 0) {
                    oldOffsetX = params.x; // 偏移量
                    oldOffsetY = params.y; // 偏移量
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // 跟随手指移动；Gravity.BOTTOM 时 y 从底边向上计
                    params.x += (int) (x - lastX);
                    // With Gravity.BOTTOM, y grows upward, so a finger moving down (positive
                    // delta) lowers params.y.
                    params.y -= (int) (y - lastY);
                    tag = 1;
                    wm.updateViewLayout(view, params);
                } else if (action == MotionEvent.ACTION_UP) {
                    int newOffsetX = params.x;
                    int newOffsetY = params.y;
                    // A move of 20 px or less on both axes counts as a tap. For example, a gesture
                    // that ends 15 px right and 10 px down of where it started opens the activity,
                    // while 25 px right is treated as a drag.
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20
                            && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                        onFloatViewClick(listener);
                    } else {
                        // After a real drag, the next DOWN saves a new starting offset.
                        tag = 0;
                    }
                }
                // Every event is consumed, so the inflated layout's children never receive
                // touches.
                return true;
            }
        });

        wm.addView(view, params);
    }

    public void onFloatViewClick(View.OnClickListener listener) {
        this.listener = listener;
        Intent intent = new Intent(context, ArffBuyActivity.class);
        context.startActivity(intent);
        // The stored listener is set on the view as well, but the touch listener above consumes
        // events before any click can fire.
        view.setOnClickListener(listener);
    }

    public void removeFloatView() {
        if (wm != null && view != null) {
            // removeViewImmediate detaches the view at once, and clearing the fields makes later
            // calls safe no-ops.
            wm.removeViewImmediate(view);
            view = null;
            wm = null;
        }

    }
    public void hideFloatView() {
        if (wm != null && view != null && view.isShown()) {
            view.setVisibility(View.GONE);
        }
    }

    public void showFloatView() {
        if (wm != null && view != null && !view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }


}
