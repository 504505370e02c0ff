/*
 * Sells an aircraft rescue service: it loads day-based price tiers, collects the insured person's
 * details and a start date, and takes payment through Alipay or WeChat Pay. Price tiers come from
 * ArffServer.getPriceList into the grid, and each tap on a tier updates the shared day and
 * payMoney fields. The confirm button checks the form, then opens a bottom payment sheet. The
 * chosen method sends the order through insOrderAdd, and the server's reply string is handed to
 * the matching payment SDK. A successful payment opens ArffPayResultActivity and closes this
 * screen.
 */
package org.bratano.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tsy.sdk.pay.alipay.Alipay;
import com.tsy.sdk.pay.weixin.WXPay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bratano.adapter.ArffPriceAdapter;
import org.bratano.model.ArffPrice;
import org.bratano.model.ArffPriceResponse;
import org.bratano.model.NoDataResponse;
import org.bratano.server.ArffServer;
import org.bratano.util.DateUtils;
import org.bratano.util.DialogUtil;
import org.bratano.util.MessageUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.SystemUtils;
import org.bratano.util.UserInfoUtil;
import org.bratano.views.HotGridView;

import rx.Subscriber;

public class ArffPayActivity extends Activity implements View.OnClickListener {
    private TextView title_text, tv_arff_respon;
    private LinearLayout ll_popup, btn_back;
    private TextView arff_time, tv_startDay, arff_price;
    private EditText tv_name, tv_phone, tv_idenCard;
    private Button btn_confirm_pay;
    private HotGridView choose_price;
    private ArffPriceAdapter adapter;
    private View parentView;
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    private IWXAPI wxapi;
    private String userToken;
    /**
     * Whether the account is bound to WeChat, 1 meaning bound; it is reread from the "userLogin"
     * store each time WeChat Pay is tapped, so this initial 0 is never used for the decision.
     */
    private int isBindWechat = 0;
    /**
     * Price tiers in grid order, filled once by getSalePrice; grid positions index straight into
     * it.
     */
    private List<ArffPrice> list = new ArrayList<>();
    /**
     * Coverage length in days of the selected tier; insOrderAdd adds it to the start date to get
     * the end date.
     */
    private int day;
    /**
     * Price of the selected tier as text; it stays null until prices load, and validData blocks
     * payment while it is null.
     */
    private String payMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arff_pay);
        initView();
    }

    /**
     * Binds the form views, starts the price request, wires the click handlers, and builds the
     * terms link; the user token is read last and is only needed once an order is sent.
     */
    public void initView() {
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_idenCard = findViewById(R.id.tv_idenCard);
        tv_startDay = findViewById(R.id.tv_startDay);
        btn_confirm_pay = findViewById(R.id.btn_confirm_pay);
        tv_arff_respon = findViewById(R.id.tv_arff_respon);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = findViewById(R.id.title_text);
        title_text.setText("飞机救援服务");
        btn_back.setOnClickListener(this);
        choose_price = findViewById(R.id.choose_price);
        getSalePrice();
        choose_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Sets day and payMoney from the tier model first; the loop below then overwrites
                // both from the chosen cell's text.
                day = Integer.parseInt(list.get(position).getDay());
                payMoney = list.get(position).getPrice();
                // Restyles every cell so only the tapped one looks selected: it gets the focused
                // background and orange text, and the others go back to the plain shape with black
                // and gray text.
                for (int i = 0; i < parent.getCount(); i++) {
                    View item = choose_price.getChildAt(i).findViewById(R.id.ll_price);
                    TextView tv_day = (TextView) choose_price.getChildAt(i).findViewById(R.id.tv_day);
                    TextView tv_price = (TextView) choose_price.getChildAt(i).findViewById(R.id.tv_price);
                    if (position == i) {
                        item.setBackground(getResources()
                                .getDrawable(R.drawable.button_blue_focused));
                        tv_day.setTextColor(getResources().getColor(R.color.orange));
                        tv_price.setTextColor(getResources().getColor(R.color.orange));
                        // Strips the label and unit from the shown price, so a cell reading "售价
                        // 30元" yields "30".
                        payMoney = tv_price.getText().toString().replace("售价", "").replace("元", "").trim();
                        // Removes the day unit before parsing, so "7天" gives 7; any other text
                        // left in the cell would make parseInt throw.
                        day = Integer.parseInt(tv_day.getText().toString().replace("天", ""));
                    } else {
                        item.setBackground(getResources().getDrawable(R.drawable.button_blue_shape));
                        tv_day.setTextColor(Color.BLACK);
                        tv_price.setTextColor(Color.GRAY);
                    }

                }
            }
        });
        tv_startDay.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
        // Characters 7 to 18 cover the bracketed title 《除外责任及限制责任》, closing bracket included,
        // since the string is 18 characters long; only that part is clickable.
        SpannableString str = new SpannableString("支付订单即同意《除外责任及限制责任》");
        str.setSpan(new MyClickText(ArffPayActivity.this), 7, 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_arff_respon.setText(str);
        // LinkMovementMethod is what sends taps to the ClickableSpan, and the transparent
        // highlight stops the link from flashing when pressed.
        tv_arff_respon.setMovementMethod(LinkMovementMethod.getInstance());
        tv_arff_respon.setHighlightColor(Color.TRANSPARENT);

        userToken = UserInfoUtil.getString(this, "userLogin", "userToken", "");
    }

    /**
     * Requests the tier prices and builds the grid from them; a status of "10000" means success,
     * and any other status is turned into a toast through MessageUtil.
     */
    public void getSalePrice() {
        ArffServer.getPriceList(new Subscriber<ArffPriceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "飞机救援错误==" + e.getMessage());
                Toast.makeText(ArffPayActivity.this, MessageUtil.getMsg(null), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArffPriceResponse arffPriceResponse) {
                String status = arffPriceResponse.status;
                if ("10000".equals(status)) {
                    // The data object is read by the fixed keys "3", "5", "7", "10", "15" and
                    // "365", in that order, so grid positions follow that order.
                    JsonObject json = arffPriceResponse.getData();
                    ArffPrice price = new ArffPrice();
                    price.setDay("3");
                    // JsonElement.toString keeps the JSON quotes around a string value, so they
                    // are stripped here; a value of "25" becomes 25.
                    price.setPrice(json.get("3").toString().replaceAll("\"", ""));
                    list.add(price);
                    ArffPrice price1 = new ArffPrice();
                    price1.setDay("5");
                    price1.setPrice(json.get("5").toString().replaceAll("\"", ""));
                    list.add(price1);
                    ArffPrice price2 = new ArffPrice();
                    price2.setDay("7");
                    price2.setPrice(json.get("7").toString().replaceAll("\"", ""));
                    list.add(price2);
                    ArffPrice price3 = new ArffPrice();
                    price3.setDay("10");
                    price3.setPrice(json.get("10").toString().replaceAll("\"", ""));
                    list.add(price3);
                    ArffPrice price4 = new ArffPrice();
                    price4.setDay("15");
                    price4.setPrice(json.get("15").toString().replaceAll("\"", ""));
                    list.add(price4);
                    ArffPrice price5 = new ArffPrice();
                    price5.setDay("365");
                    price5.setPrice(json.get("365").toString().replaceAll("\"", ""));
                    list.add(price5);
                    adapter = new ArffPriceAdapter(ArffPayActivity.this, list);
                    choose_price.setAdapter(adapter);
                    // Defaults the selection to the first tier, 3 days, so payMoney is set even if
                    // the user never taps a cell.
                    if (list != null && list.size() > 0) {
                        day = Integer.parseInt(list.get(0).getDay());
                        payMoney = list.get(0).getPrice();
                    }
                    // 从购买页选定的档位开始：布局完成后像点击一样选中它
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getDay().equals(String.valueOf(getIntent().getIntExtra("day", 0)))) {
                            day = Integer.parseInt(list.get(i).getDay());
                            payMoney = list.get(i).getPrice();
                            final int chosen = i;
                            // Posting defers the simulated click until the grid has laid out its
                            // children; before that, getChildAt would return null and the click
                            // handler would fail.
                            choose_price.post(new Runnable() {
                                @Override
                                public void run() {
                                    choose_price.performItemClick(choose_price.getChildAt(chosen), chosen, chosen);
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(ArffPayActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles the start-date field, confirm, back, and the payment sheet's cancel item. The two
     * calendars bound the date picker from tomorrow to January 1 of the year twenty years ahead.
     */
    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        Log.d("carTypeInfo", "1>>>>>>6");
        // Upper bound: twenty years ahead, then moved to January 1 of that year.
        calendar.add(Calendar.YEAR, 20);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        Calendar cal = Calendar.getInstance();
        // Lower bound is tomorrow, so today and earlier dates cannot be picked.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        switch (v.getId()) {
            case R.id.tv_startDay:// 生效日期
                // The type array enables only year, month and day, and the chosen date is written
                // to the field as text through DateUtils.getTime.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startDay.setText(DateUtils.getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")// 取消按钮文字
                        .setSubmitText("确认")// 确认按钮文字
                        .setTitleText("选择日期")// 标题
                        .setRangDate(cal, calendar).build();
                pvTime.show();
                break;
            case R.id.btn_confirm_pay:
                // The same checks run again inside insOrderAdd, because the sheet stays open while
                // the user can still change the form.
                if (validData()) {
                    showPopupWindow(v);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.item_cancel:
                // Dismissing also triggers the popup's dismiss listener, which restores full
                // opacity too, so the alpha reset here repeats that.
                popupWindow.dismiss();
                popupWindow = null;
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the payment sheet, defaults it to Alipay, wires the method switches and the pay
     * button, then slides the sheet up from the bottom and dims the activity window to 40%
     * opacity.
     */
    private void showPopupWindow(View view) {
        parentView = LayoutInflater.from(this).inflate(
                R.layout.layout_pay_popupwindows, null);
        //创建并显示popWindow
        popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets setOutsideTouchable dismiss the popup when the user
        // touches outside it; the drawable is fully transparent, so it does not show.
        popupWindow.setBackgroundDrawable(getDrawable());
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        ll_popup = parentView.findViewById(R.id.ll_popup);
        TextView tv_pay_price = parentView.findViewById(R.id.tv_pay_price);
        parentView.findViewById(R.id.item_cancel).setOnClickListener(this);
        RadioButton rb_alipay = parentView.findViewById(R.id.rb_alipay);
        RadioButton rb_wechat = parentView.findViewById(R.id.rb_wechat);
        rb_alipay.setChecked(true);
        // Each radio button's listener clears the other when it becomes checked, which keeps
        // exactly one payment method selected.
        rb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_wechat.setChecked(false);
                    rb_alipay.setChecked(true);
                }
            }
        });
        rb_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_alipay.setChecked(false);
                    rb_wechat.setChecked(true);
                }
            }
        });
        parentView.findViewById(R.id.item_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_alipay.isChecked()) {
                    aliPay(v);
                } else if (rb_wechat.isChecked()) {
                    // The bind flag is read fresh on every tap, so a binding done since the sheet
                    // opened is picked up.
                    isBindWechat = UserInfoUtil.getInt(ArffPayActivity.this,
                            "userLogin", "isBindWechat", 0);
                    if (isBindWechat == 1) {
                        wxPay(v);
                    } else {
                        // An unbound account is offered WeChat authorization instead of payment;
                        // cancelling simply closes the dialog.
                        DialogUtil.question(ArffPayActivity.this, "提示",
                                "此账号暂未绑定微信，请先绑定再使用微信支付", new DialogUtil.DialogCallback() {
                                    @Override
                                    public void commit() {
                                        weChatAuth();
                                    }

                                    @Override
                                    public void cancel() {
                                        super.cancel();
                                    }
                                });
                    }
                }
            }
        });
        tv_pay_price.setText(payMoney + "元");
        // The translation goes from one full parent height below, Y delta 1.0, to its resting
        // place, Y delta 0.0, and accelerates over 200 ms.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        parentView.startAnimation(animation);
        backgroundAlpha(0.4f);
    }

    /**
     * Builds a transparent oval used only as the popup's background; its shape is never visible.
     */
    private Drawable getDrawable() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(
                getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }

    /**
     * Creates the WeChat API handle on first use and sends a user-info authorization request; the
     * result arrives through the WeChat SDK, not as a return value here.
     */
    public void weChatAuth() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this,
                    "YOUR_WX_APP_ID", true);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        wxapi.sendReq(req);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * 调用支付宝支付
     *
     * @param pay_param
     */
    private void doAlipay(String pay_param) {
        Alipay alipay = new Alipay(this, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                // Closes the sheet before leaving, so the popup is not left attached to a
                // finishing activity.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(ArffPayActivity.this, ArffPayResultActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDealing() {
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Codes 1 to 3 get specific messages (result parse error, pay-code failure,
                // network error), and any other code gets a generic one.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "支付失败：支付结果解析错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "支付失败：支付码支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getApplication(), "支付失败：网络连接错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
        alipay.doPay();
    }

    /**
     * 调用微信支付
     *
     * @param v
     */
    public void wxPay(View v) {
        insOrderAdd(6);
    }

    /**
     * 调用支付宝支付
     *
     * @param v
     */
    public void aliPay(View v) {
        String alipay_appid = "YOUR_ALIPAY_APP_ID", rsa_price = "YOUR_RSA_PRIVATE_KEY";
        if (TextUtils.isEmpty(alipay_appid)
                || (TextUtils.isEmpty(rsa_price))) {
            new AlertDialog.Builder(this)
                    .setTitle("警告").setMessage("需要配置APPID|RSA_PRICE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }
        insOrderAdd(7);
    }

    /**
     * Sends the order to the server, then passes the returned payment string to Alipay when
     * payType is 7, or to WeChat Pay for any other value.
     */
    public void insOrderAdd(int payType) {
        if (validData()) {
            String startDay = tv_startDay.getText().toString();
            // The end date is the start date, read in "yyyy-MM-dd" form, moved forward by the
            // selected tier's day count.
            String endDay = DateUtils.AddDate(startDay, "yyyy-MM-dd", day);
            Map<String, Object> map = new HashMap<>();
            map.put("phone", tv_phone.getText().toString());
            map.put("userToken", userToken);
            map.put("name", tv_name.getText().toString());
            map.put("idenCard", tv_idenCard.getText().toString());
            map.put("payMoney", payMoney);
            map.put("startDay", startDay);
            map.put("endDay", endDay);
            // The device IP address is sent with the order alongside the payment type.
            map.put("ip", SystemUtils.getIPAddress(this));
            map.put("payType", payType);
            ArffServer.addArff(new Subscriber<NoDataResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.d("carTypeInfo", "飞机救援提交订单===" + e.getMessage());
                    Toast.makeText(ArffPayActivity.this, MessageUtil.getMsg(null), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(NoDataResponse noDataResponse) {
                    String status = noDataResponse.getStatus();
                    // Only status "10000" carries a usable payment string in data; other statuses
                    // are shown as a message and no payment starts.
                    if ("10000".equals(status)) {
                        String param = noDataResponse.getData();
                        if (payType == 7) {
                            doAlipay(param);
                        } else {
                            doWXPay(param);
                        }
                    } else {
                        Toast.makeText(ArffPayActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                    }
                }
            }, map);
        }
    }

    /**
     * Initializes WeChat Pay with the app ID on every call, then starts payment with the server's
     * parameter string; success takes the same path as Alipay.
     */
    private void doWXPay(String pay_param) {
        String wx_appid = "YOUR_WX_APP_ID";
        /**
         * 初始化微信支付
         */
        WXPay.init(getApplication(), wx_appid);
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            /**
             * 支付成功
             */
            @Override
            public void onSuccess() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(ArffPayActivity.this, ArffPayResultActivity.class);
                startActivity(intent);
                finish();
            }

            /**
             * 支付失败
             * @param error_code 错误码
             */
            @Override
            public void onError(int error_code) {
                // The raw code is always shown first. Codes 1 to 3 then add a second message
                // (WeChat missing or too old, bad parameters, payment failed), and other codes add
                // nothing.
                Toast.makeText(ArffPayActivity.this, "错误码：" + error_code, Toast.LENGTH_SHORT).show();
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            /**
             * 支付取消
             */
            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 验证数据
     */
    public boolean validData() {
        // Fields are checked in screen order, and only the first empty one is reported. A null
        // payMoney means the price list never loaded or failed, so a generic message is shown.
        boolean flag = true;
        if (StringUtils.isEmpty(tv_name.getText().toString())) {
            Toast.makeText(this, "投保人姓名不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(tv_phone.getText().toString())) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(tv_idenCard.getText().toString())) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(tv_startDay.getText().toString())) {
            Toast.makeText(this, "生效日期不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (payMoney == null) {
            Toast.makeText(this, MessageUtil.getMsg(null), Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    /**
     * Styles the terms link in orange without an underline, and opens ArffResponActivity when
     * tapped.
     */
    public class MyClickText extends ClickableSpan {
        private Context context;

        public MyClickText(Context context) {
            this.context = context;
        }

        public void updateDrawState(TextPaint paramTextPaint) {
            super.updateDrawState(paramTextPaint);
            paramTextPaint.setColor(Color.parseColor("#f17706"));
            paramTextPaint.setUnderlineText(false);
        }

        public void onClick(View widget) {
            context.startActivity(new Intent(context, ArffResponActivity.class));
        }
    }
}
