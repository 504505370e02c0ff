/*
 * Full-width popup offering three payment options as rows with radio buttons, plus a pay button.
 * The constructor inflates the layout, checks the first option and routes row and button clicks to
 * onClick, which keeps one radio checked; touches released above the inner pop_layout area dismiss
 * the window.
 */
package org.bratano.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import org.bratano.app.R;

public class SelectPayPopupWindow extends PopupWindow implements  View.OnClickListener {

    private View mMenuView;
    private RelativeLayout rel_alipay;
    private RelativeLayout rel_wechat_pay;
    private RelativeLayout rel_bank_pay;
    private RadioButton radio_alipay;
    private RadioButton radio_wechat_pay;
    private RadioButton radio_bank_pay;
    private Button btn_pay;

    public SelectPayPopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are dropped and the width and
        // height set below decide the window size.
        mMenuView = inflater.inflate(R.layout.layout_below, null);
        rel_alipay = (RelativeLayout) mMenuView.findViewById(R.id.rel_alipay);
        rel_wechat_pay = (RelativeLayout) mMenuView.findViewById(R.id.rel_wechat_pay);
        rel_bank_pay = (RelativeLayout) mMenuView.findViewById(R.id.rel_bank_pay);
        radio_alipay = (RadioButton) mMenuView.findViewById(R.id.radio_alipay);
        radio_wechat_pay = (RadioButton) mMenuView.findViewById(R.id.radio_wechat_pay);
        radio_bank_pay = (RadioButton) mMenuView.findViewById(R.id.radio_bank_pay);
        btn_pay = (Button) mMenuView.findViewById(R.id.btn_pay);

        //添加选择
        radio_alipay.setChecked(true);

        //设置按钮监听
        rel_alipay.setOnClickListener(this);
        rel_wechat_pay.setOnClickListener(this);
        rel_bank_pay.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        //设置SelectPayPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPayPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPayPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPayPopupWindow弹出窗体可点击
        this.setFocusable(true);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置SelectPayPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The content's top inside mMenuView is the boundary: with a top of 600 px,
                // lifting a finger at y 400 dismisses, while at y 700 the window stays open.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches this listener, including
                // presses and moves that do not dismiss.
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each row click checks its own radio and clears the other two, leaving one option
        // selected.
        switch (v.getId()) {
            case R.id.rel_alipay:   //支付宝 选择判断
                radio_alipay.setChecked(true);  //单选中
                radio_wechat_pay.setChecked(false);
                radio_bank_pay.setChecked(false);
                break;
            case R.id.rel_wechat_pay:  //微信支付判断

                radio_wechat_pay.setChecked(true);
                radio_alipay.setChecked(false);
                radio_bank_pay.setChecked(false);
                break;
            case R.id.rel_bank_pay:              //银行支付判断
                radio_bank_pay.setChecked(true);
                radio_alipay.setChecked(false);
                radio_wechat_pay.setChecked(false);
                break;
            // The pay button only closes the popup here; the choice is held only in the radio
            // buttons' checked state.
            case R.id.btn_pay:     //确定按钮
                dismiss();
                break;
            default:
                break;
        }

    }

}
