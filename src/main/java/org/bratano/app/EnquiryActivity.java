/*
 * Runs the extended-warranty quote and purchase flow. The user fills in car type, city, mileage
 * and purchase date, and a quote request returns a price id and a product list shown in a grid;
 * the chosen product is then ordered and paid through a bottom sheet. Car type comes back through
 * shared preferences that showCarType reads on create and on restart, and city comes back as an
 * activity result with code 100. A quote must succeed before ordering, since it sets
 * insurancePriceId, productList and choosePosition, which the sheet and addSafeOrder read. A paid
 * order's number goes on to PerfectInfoActivity and this screen closes.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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

import org.bratano.adapter.InsurancePriceAdapter;
import org.bratano.model.InsurancePrice;
import org.bratano.model.PriceResponse;
import org.bratano.model.SafeOrder;
import org.bratano.model.SafeOrderResponse;
import org.bratano.model.SafeProduct;
import org.bratano.server.InsuranceServer;
import org.bratano.util.DateUtils;
import org.bratano.util.DialogUtil;
import org.bratano.util.MessageUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.SystemUtils;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

/**
 * 延保询价及下单
 */
public class EnquiryActivity extends Activity implements View.OnClickListener {

    /**
     * ll_popup is found in each new pay sheet and is the view whose animation closePayWindow
     * clears.
     */
    private LinearLayout btn_back, btn_msg, ll_popup;
    private TextView title_text, tv_car_type, tv_city, tv_buy_time;
    private RelativeLayout rel_car_type, rel_city, rel_buy_time;
    private EditText et_mileage;
    private Button btn_enquiry, btn_order;
    private GridView grid_price;
    private InsurancePriceAdapter adapter;
    /**
     * Empty until a quote succeeds. getInsPrice then replaces it with the server's list, which the
     * grid, the sheet's price and the order all index through choosePosition.
     */
    private List<SafeProduct> productList = new ArrayList<SafeProduct>();
    /**
     * Index in productList of the chosen product. The adapter highlights the last one until
     * another is tapped, so a new quote starts with the last.
     */
    private int choosePosition;
    /**
     * Read from the carTypeInfo preferences by showCarType; it stays 0 when the picker was not
     * opened from this screen.
     */
    private int carTypeId;
    /**
     * Set from the city picker's result and sent unchanged with the quote.
     */
    private long proCityId;
    /**
     * Null until the first successful quote. Each new quote overwrites it, and the order refers to
     * the latest one.
     */
    private Integer insurancePriceId;
    /**
     * userToken is read once in onCreate from the userLogin store. safeOrderNum is filled by a
     * successful order and handed to PerfectInfoActivity.
     */
    private String userToken, safeOrderNum;
    private View parentView;
    /**
     * Non-null only while a pay sheet exists. showPopupWindow builds a new one on each order tap
     * and closePayWindow nulls it; onKeyDown, toPerfectInfo and onDestroy test for this before
     * closing.
     */
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    /**
     * 1 means the account is bound. It is re-read from the userLogin store on every WeChat pay
     * tap, so a binding made in the meantime is seen.
     */
    private int isBindWechat = 0;
    /**
     * Created on the first authorization request and reused after that.
     */
    private IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        // The token is read before any request is built, since both getInsPrice and addSafeOrder
        // send it.
        userToken = UserInfoUtil.getString(this, "userLogin", "userToken", "");
        initView();
        // Runs after initView because it writes into tv_car_type.
        showCarType();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("延保询价");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.INVISIBLE);
        rel_car_type = (RelativeLayout) findViewById(R.id.rel_car_type);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        rel_city = (RelativeLayout) findViewById(R.id.rel_city);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_mileage = (EditText) findViewById(R.id.et_mileage);
        rel_buy_time = (RelativeLayout) findViewById(R.id.rel_buy_time);
        tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);
        btn_enquiry = (Button) findViewById(R.id.btn_enquiry);
        grid_price = (GridView) findViewById(R.id.grid_price);
        btn_order = (Button) findViewById(R.id.btn_order);

        btn_back.setOnClickListener(this);
        rel_car_type.setOnClickListener(this);
        rel_city.setOnClickListener(this);
        rel_buy_time.setOnClickListener(this);
        btn_enquiry.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        grid_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped index is kept for the sheet and the order, and the adapter is told so
                // it moves its highlight. notifyDataSetChanged then redraws the cells with the new
                // highlight.
                choosePosition = position;
                adapter.setDefaultPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_car_type:
                // Mode 1 makes CarSeriesActivity come back to this screen with the choice.
                UserInfoUtil.CacheEnterModel(this, 1);
                // This is a plain start, not a start for result; the choice comes back through
                // preferences that onRestart reads.
                Intent intent = new Intent(this, CarListActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_city:
                // Uses request code 100; onActivityResult tests the result code, not this one.
                startActivityForResult(new Intent(this, CityListActivity.class), 100);
                break;
            case R.id.rel_buy_time:
                // Same range as AddVehActivity: 1 January eight years back up to today.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -8);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // The flag array shows only the year, month and day columns. The pick is written
                // as text through DateUtils, and the quote later sends that text as buyTime.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_buy_time.setText(DateUtils.getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确认")
                        .setTitleText("选择日期")
                        .setRangDate(calendar, cal)
                        .setDate(cal)
                        .build();
                pvTime.show();
                break;
            case R.id.btn_enquiry:
                // A quote is requested only when every field has text; otherwise only the toast
                // for the first empty field is shown.
                if (validEnquiry()) {
                    getInsPrice();
                }
                break;
            case R.id.btn_order:
                // The order button becomes visible only after a successful quote, so productList
                // and choosePosition are set when the sheet opens.
                showPopupWindow(v);
                break;
            // item_cancel is the pay sheet's cancel view, which is wired to this listener. Closing
            // the sheet also restores the window opacity that the sheet dimmed.
            case R.id.item_cancel:
                closePayWindow();
                backgroundAlpha(1.0f);
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, so only one toast shows.
     * Car type and city are checked by their displayed text, not by the ids sent later.
     */
    public boolean validEnquiry() {
        boolean flag = true;
        if (StringUtils.isEmpty(tv_car_type.getText().toString())) {
            Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(tv_city.getText().toString())) {
            Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(et_mileage.getText().toString())) {
            Toast.makeText(this, "请输入行驶里程", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(tv_buy_time.getText().toString())) {
            Toast.makeText(this, "请选择购车日期", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    /**
     * 询价
     */
    public void getInsPrice() {
        // Captured before the request so the adapter gets the same date that was quoted, even if
        // the field changes while waiting.
        final String buyTime = tv_buy_time.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("userToken", userToken);
        map.put("carTypeId", carTypeId);
        map.put("proCityId", proCityId);
        // Mileage is sent as a whole number parsed from the text field.
        map.put("mileage", Integer.valueOf(et_mileage.getText().toString()));
        map.put("buyTime", buyTime);
        // Same value PastOfferActivity passes; 3 would mark a used car.
        map.put("insuranceType", 0);
        InsuranceServer.getInsPrice(new Subscriber<PriceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "询价错误===" + e.getMessage());
            }

            @Override
            public void onNext(PriceResponse priceResponse) {
                String status = priceResponse.getStatus();
                // "10000" is the success status here and in every other response check in these
                // screens; any other code is turned into text by MessageUtil.
                if ("10000".equals(status)) {
                    InsurancePrice insurancePrice = priceResponse.getData();
                    insurancePriceId = insurancePrice.getInsurancePriceId();
                    productList = insurancePrice.getPrice().getSafeProductList();
                    // The last product is preselected, matching the highlight the new adapter
                    // starts with; for three products this is index 2.
                    choosePosition = productList.size() - 1;
                    // A new adapter is made for each quote, so an earlier selection highlight does
                    // not carry over.
                    adapter = new InsurancePriceAdapter(EnquiryActivity.this, productList, buyTime, insurancePrice.getIsWarranty());
                    grid_price.setAdapter(adapter);
                    grid_price.setVisibility(View.VISIBLE);
                    btn_order.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(EnquiryActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
    }

    /**
     * 下单，然后按payType支付
     */
    private void addSafeOrder(final int payType) {
        // The order names the quote by insurancePriceId and the product by the insurance year id
        // of the chosen cell. payType is 7 for Alipay and 6 for WeChat, as set by the sheet's pay
        // button.
        Map<String, Object> map = new HashMap<>();
        map.put("userToken", userToken);
        map.put("insurancePriceId", insurancePriceId);
        map.put("insuranceYearId", productList.get(choosePosition).getInsuranceYearId());
        map.put("ip", SystemUtils.getIPAddress(EnquiryActivity.this));
        map.put("payType", payType);
        InsuranceServer.addSafeOrder(new Subscriber<SafeOrderResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("carTypeInfo", "下单错误===" + e.getMessage());
            }

            @Override
            public void onNext(SafeOrderResponse safeOrderResponse) {
                String status = safeOrderResponse.getStatus();
                if ("10000".equals(status)) {
                    SafeOrder safeOrder = safeOrderResponse.getData();
                    safeOrderNum = safeOrder.getSafeOrderNum();
                    // payInfo is the payment parameter string from the server, handed unchanged to
                    // the chosen pay SDK.
                    String payInfo = safeOrder.getPayInfo();
                    Log.d("carTypeInfo", "=============" + safeOrderNum + ">>>>>>" + payInfo);
                    if (payType == 7) {//支付宝
                        doAlipay(payInfo);
                    } else {//微信
                        doWXPay(payInfo);
                    }
                } else {
                    Toast.makeText(EnquiryActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
    }

    //支付底部弹出框，同AuditActivity
    private void showPopupWindow(View view) {
        // Each call inflates a fresh sheet and popup, so the radio state and the price always
        // start from the current choice.
        parentView = LayoutInflater.from(this).inflate(R.layout.layout_pay_popupwindows, null);
        popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the sheet
        // dismiss it on platform versions that need a background for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        popupWindow.setOutsideTouchable(true);
        ll_popup = (LinearLayout) parentView.findViewById(R.id.ll_popup);
        TextView tv_pay_price = (TextView) parentView.findViewById(R.id.tv_pay_price);
        parentView.findViewById(R.id.item_cancel).setOnClickListener(this);//取消
        final RadioButton rb_alipay = (RadioButton) parentView.findViewById(R.id.rb_alipay);
        final RadioButton rb_wechat = (RadioButton) parentView.findViewById(R.id.rb_wechat);
        // The two radio buttons are kept exclusive by hand: checking one unchecks the other.
        // Alipay starts checked.
        rb_alipay.setChecked(true);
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
        //支付
        parentView.findViewById(R.id.item_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order is requested only here, after the pay method is chosen, so cancelling
                // the sheet requests no order.
                if (rb_alipay.isChecked()) {
                    addSafeOrder(7);
                } else if (rb_wechat.isChecked()) {
                    isBindWechat = UserInfoUtil.getInt(EnquiryActivity.this, "userLogin", "isBindWechat", 0); //是否已绑定微信
                    if (isBindWechat == 1) {//如果绑定微信直接支付
                        addSafeOrder(6);
                    } else {//未绑定微信请先绑定
                        // Without a binding no order is made. Confirming the dialog starts the
                        // authorization, and the user has to tap pay again afterwards.
                        DialogUtil.question(EnquiryActivity.this, "提示", "此账号暂未绑定微信，请先绑定再使用微信支付", new DialogUtil.DialogCallback() {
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
        // Shows the chosen product's price with a yuan suffix, so 1200 becomes "1200元".
        tv_pay_price.setText(productList.get(choosePosition).getPrice() + "元");
        // Slides the sheet up from one full parent height below into place over 200 ms, speeding
        // up as it goes.
        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        parentView.startAnimation(animation);
        // Dims the whole activity window to 40% opacity; cancel and the back key reset it to 1.
        backgroundAlpha(0.4f);
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The changed attributes take effect only once they are set back on the window.
        getWindow().setAttributes(lp);
    }

    /**
     * 支付成功后完善资料
     */
    private void toPerfectInfo() {
        // The paid order number and the token are passed on as the Bundle strings safeOrderNum and
        // userToken.
        Intent intent = new Intent(EnquiryActivity.this, PerfectInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("safeOrderNum", safeOrderNum);
        bundle.putString("userToken", userToken);
        intent.putExtras(bundle);
        startActivity(intent);
        // The sheet is still open after payment, so it is dismissed before finish, which keeps it
        // from outliving this activity's window.
        if (popupWindow != null) {
            closePayWindow();
        }
        finish();
    }

    private void closePayWindow() {
        // Callers must make sure popupWindow is non-null. Nulling it afterwards tells the other
        // paths that the sheet is gone.
        popupWindow.dismiss();
        ll_popup.clearAnimation();
        popupWindow = null;
    }

    private void payToast(String text) {
        // Uses the application context, so the toast is not tied to this activity.
        Toast.makeText(getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    private void doAlipay(String pay_param) {
        // Only success leads to toPerfectInfo. A pending payment, error code 1, 2, 3 or any other,
        // and a cancel each just show a toast and leave the sheet open.
        new Alipay(EnquiryActivity.this, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                toPerfectInfo();
            }

            @Override
            public void onDealing() {
                payToast("支付处理中...");
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        payToast("支付失败：支付结果解析错误");
                        break;
                    case 2:
                        payToast("支付失败：支付码支付失败");
                        break;
                    case 3:
                        payToast("支付失败：网络连接错误");
                        break;
                    default:
                        payToast("支付错误");
                        break;
                }
            }

            @Override
            public void onCancel() {
                payToast("支付取消");
            }
        }).doPay();
    }

    private void doWXPay(String pay_param) {
        Log.d("carTypeInfo", "微信支付参数==" + pay_param);
        WXPay.init(getApplication(), "YOUR_WX_APP_ID"); //要在支付前调用
        // Only success moves on. Error codes 1, 2 and 3 each get their own toast, and a cancel
        // shows one too.
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                toPerfectInfo();
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        payToast("未安装微信或微信版本过低");
                        break;
                    case 2:
                        payToast("参数错误");
                        break;
                    case 3:
                        payToast("支付失败");
                        break;
                }
            }

            @Override
            public void onCancel() {
                payToast("支付取消");
            }
        });
    }

    //微信授权
    public void weChatAuth() {
        // The API object is registered once and kept for later requests.
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile authorization, and the state value is echoed
        // back in the reply so it can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        wxapi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CityListActivity answers 100 with cityName and proCityId.
        if (resultCode == 100) {
            Bundle bundle = data.getExtras();
            tv_city.setText(bundle.getString("cityName"));
            proCityId = bundle.getLong("proCityId");
        }
    }

    /**
     * Shows the car type CarSeriesActivity stored in "carTypeInfo", when the picker was opened
     * from here.
     */
    private void showCarType() {
        // The field is filled only when the cached mode is 1, which the car type row sets before
        // opening the picker; otherwise it is left as it is.
        if (UserInfoUtil.getInt(this, "carEnterModel", "chooseModel", 0) == 1) {
            SharedPreferences sharedPreferences = getSharedPreferences("carTypeInfo", Context.MODE_PRIVATE);
            carTypeId = sharedPreferences.getInt("carTypeId", 0);
            tv_car_type.setText(sharedPreferences.getString("name", ""));
        }
    }

    @Override
    protected void onRestart() {
        // Coming back from the picker restarts this stopped activity, so the stored choice is read
        // again here.
        showCarType();
        super.onRestart();
    }

    //物理键返回：先关闭支付弹出框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
            closePayWindow();
            backgroundAlpha(1f);
            // Returning true consumes the key, so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A sheet still open at destroy is dismissed so its window is not leaked.
        if (popupWindow != null) {
            closePayWindow();
        }
    }
}
