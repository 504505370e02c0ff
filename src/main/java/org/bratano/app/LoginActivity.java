/*
 * Runs a login and registration screen: two tabbed panels on one layout, phone-and-password login,
 * phone registration with an SMS code, and a hand-off to WeChat authorization. Every button is
 * routed through onClick, which branches on the view id. Login and registration results come back
 * through Subscriber callbacks. The SMS request uses an OkHttp callback, and its results reach the
 * main thread through the handler field and view posts, with the status field carrying the server
 * status to the handler. Login with status "10000" caches the user and opens MainActivity;
 * registration with that status switches to the login tab.
 */
package org.bratano.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.bratano.model.ResultBean;
import org.bratano.model.User;
import org.bratano.server.UserServer;
import org.bratano.util.ApiUtils;
import org.bratano.util.DialogUtil;
import org.bratano.util.MessageUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.UserInfoUtil;
import org.bratano.util.ValidUtil;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the request parameters that ApiUtils.sendCode built for the latest SMS request.
     * Because it is static, all instances of this activity share it.
     */
    private static Map<String, Object> map = new HashMap<String, Object>();
    private LinearLayout ll_login;
    private LinearLayout ll_register;
    private RelativeLayout rel_login_menu;
    private RelativeLayout rel_register_menu;
    private RelativeLayout rel_forget_pass;
    private TextView tv_login;
    private TextView tv_register;
    private EditText phone;
    private EditText pwd;
    private EditText tv_phone;
    private EditText tv_code;
    private EditText tv_recommendPhone;
    private TextView btn_code;
    private EditText tv_pwd;
    private ImageView btn_login;
    private ImageView btn_wechat_login;
    private TextView tv_new_user;
    private ImageView btn_register;
    private IWXAPI wxapi;
    private int countSeconds = 60;

    /**
     * Written by the SMS and registration callbacks. For the SMS request it must be set before
     * message 2 is sent, because the handler reads it when showing the message.
     */
    private String status = null;
    /**
     * Kept between login attempts. When the server sends an empty bonus-points value, the previous
     * value (0 at start) is cached again.
     */
    private float bonusPoint = 0.00F;

    /**
     * Created on the main thread, so messages sent from OkHttp's worker thread are handled here,
     * where toasts may be shown. Message 1 starts a new countdown and shows a confirmation;
     * message 2 shows the text for the current status.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 60000 ms with 1000 ms ticks updates the code button about once a second for
                    // a minute before re-enabling it.
                    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
                    // 开始计时
                    Toast.makeText(LoginActivity.this, "短信验证码发送成功，请注意查收", Toast.LENGTH_LONG).show();
                    myCountDownTimer.start();

                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            DialogUtil.message(LoginActivity.this, "提示", MessageUtil.getMsg(status),
                    new DialogUtil.DialogCallback() {
                        @Override
                        public void cancel() {
                            super.cancel();
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        // initView registers this activity as the listener for every button, so onClick must
        // handle each id registered there.
        initView();
        UserInfoUtil.getBoolean(this, "userLogin", "autoLogin", false);
    }

    public void initView() {
        phone = (EditText) findViewById(R.id.phone);
        pwd = (EditText) findViewById(R.id.pwd);
        btn_login = (ImageView) findViewById(R.id.btn_login);
        tv_new_user = (TextView) findViewById(R.id.tv_new_user);
        btn_wechat_login = (ImageView) findViewById(R.id.btn_wechat_login);

        rel_login_menu = (RelativeLayout) findViewById(R.id.rel_login_menu);
        rel_register_menu = (RelativeLayout) findViewById(R.id.rel_register_menu);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);


        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);

        rel_forget_pass = (RelativeLayout) findViewById(R.id.rel_forget_pass);

        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_code = (EditText) findViewById(R.id.tv_code);
        btn_code = (TextView) findViewById(R.id.btn_code);
        tv_pwd = (EditText) findViewById(R.id.tv_pwd);
        btn_register = (ImageView) findViewById(R.id.btn_register);
        tv_recommendPhone = (EditText) findViewById(R.id.tv_recommendPhone);

        btn_login.setOnClickListener(this);
        rel_login_menu.setOnClickListener(this);
        rel_register_menu.setOnClickListener(this);
        rel_forget_pass.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_wechat_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, not only for the code button, because the code request uses the
        // register panel's phone field.
        String user_phone = tv_phone.getText().toString();
        switch (v.getId()) {
            case R.id.btn_code:
                // The phone number is validated before any request. If it is invalid, only a toast
                // is shown and no code is requested.
                if (!ValidUtil.validPhone(user_phone)) {
                    Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
                    break;
                }
                map = ApiUtils.sendCode(user_phone);

                // The callback runs on an OkHttp worker thread, so it does not touch views
                // directly. It signals the handler or posts to a view instead.
                ApiUtils.getData(
                        "https://common.app.example/sendSMS",
                        map, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Cleared before the message is sent, so case 2 does not show a
                                // status left over from an earlier request.
                                status = null;
                                handler.sendEmptyMessage(2);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read once as a string. A body that is not JSON, or
                                // has no "status" key, leaves status null.
                                String data = response.body().string();
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    status = jsonObject.getString("status");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    status = null;
                                }
                                // Only "10000" starts the countdown. Any other status, including
                                // null, shows the status message; for example, "30000" shows its
                                // message and then also switches to the login tab.
                                if ("10000".equals(status)) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    Log.d("carTypeInfo", "验证码===" + status);
                                    handler.sendEmptyMessage(2);
                                    if ("30000".equals(status)) {//用户已注册
                                        // performClick is posted to the view so that the tab
                                        // switch runs on the main thread.
                                        rel_login_menu.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                rel_login_menu.performClick();
                                            }
                                        });
                                    }
                                }

                            }
                        });
                break;
            // Shows the login panel and highlights its tab. The register case below does the
            // reverse.
            case R.id.rel_login_menu:
                ll_login.setVisibility(View.VISIBLE);
                ll_register.setVisibility(View.GONE);
                rel_login_menu.setBackgroundResource(R.color.orange);
                rel_register_menu.setBackgroundResource(R.color.white);
                tv_login.setTextColor(getResources().getColor(R.color.orange));
                tv_register.setTextColor(getResources().getColor(R.color.grey_92));
                break;
            case R.id.rel_register_menu:
                ll_login.setVisibility(View.GONE);
                ll_register.setVisibility(View.VISIBLE);
                rel_login_menu.setBackgroundResource(R.color.white);
                rel_register_menu.setBackgroundResource(R.color.orange);
                tv_login.setTextColor(getResources().getColor(R.color.grey_92));
                tv_register.setTextColor(getResources().getColor(R.color.orange));
                break;
            case R.id.btn_login:
                // Captured before validation; validLogin reads the same fields again to check for
                // empty input.
                final String mobile = phone.getText().toString();
                final String password = pwd.getText().toString();
                if (validLogin()) {

                    // Sends the mobile number and password. onNext handles every response by its
                    // status, while onError shows the message for a null status.
                    UserServer.UserLogin(new Subscriber<ResultBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("carTypeInfo", "登录失败===" + e.getMessage());
                            Toast.makeText(LoginActivity.this, MessageUtil.getMsg(null), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ResultBean resultBean) {
                            // This local variable hides the status field, so a login response does
                            // not change what the handler would show.
                            String status = resultBean.getStatus();

                            if ("10000".equals(status)) {
                                User user = resultBean.getData();
                                // For example, "12.5" gives 12.5, the text "null" gives 0, and an
                                // empty value keeps the previous bonusPoint.
                                if (!StringUtils.isEmpty(user.getBonusPoints())) {
                                    if (user.getBonusPoints().equals("null")) {
                                        bonusPoint = 0.00F;
                                    } else {
                                        bonusPoint = Float.parseFloat(user.getBonusPoints());
                                    }
                                }

                                // Caches the phone and password as typed, together with the token,
                                // the WeChat binding flag and the bonus points, before leaving the
                                // screen.
                                UserInfoUtil.CacheUserInfo(LoginActivity.this, phone.getText().toString(),
                                        pwd.getText().toString(), user.getUserToken(), user.getIsBindWechat(),
                                        bonusPoint);
                                Log.d("carTypepInfo", "是否绑定微信===" + user.getIsBindWechat());
                                // A bound account stores its WeChat nickname and avatar. Otherwise
                                // both are overwritten with empty strings, so values from an
                                // earlier account do not remain.
                                if (user.getIsBindWechat() == 1) {
                                    UserInfoUtil.putString(LoginActivity.this, "wx_userLogin",
                                            "nickName", user.getNickName());
                                    UserInfoUtil.putString(LoginActivity.this, "wx_userLogin",
                                            "headimgurl", user.getHeadImg());
                                } else {
                                    UserInfoUtil.putString(LoginActivity.this, "wx_userLogin",
                                            "nickName", "");
                                    UserInfoUtil.putString(LoginActivity.this, "wx_userLogin",
                                            "headimgurl", "");
                                }


                                // The token and phone are also passed as extras. Finishing
                                // afterwards keeps back from returning to the login screen.
                                Intent intent = new Intent(LoginActivity.this,
                                        MainActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("userToken", user.getUserToken());
                                bundle.putString("phone", phone.getText().toString());
                                intent.putExtras(bundle);
                                LoginActivity.this.startActivity(intent);
                                LoginActivity.this.finish();
                            } else {
                                Toast.makeText(LoginActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, mobile, password);
                }
                break;
            case R.id.rel_forget_pass:
                Intent intent = new Intent(LoginActivity.this, ForgetPassActivity.class);
                LoginActivity.this.startActivity(intent);
                break;
            case R.id.btn_register:
                // Register uses the register panel's own fields, separate from the login panel's
                // phone and pwd.
                final String user_name = tv_phone.getText().toString();
                final String pass = tv_pwd.getText().toString();
                final String recommendPhone = tv_recommendPhone.getText().toString();
                final String vcode = tv_code.getText().toString();
                if (validRegister()) {
                    UserServer.PhoneRegister(new Subscriber<ResultBean>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(LoginActivity.this, MessageUtil.getMsg(null), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ResultBean resultBean) {
                            // Stored in the field, unlike in the login branch, so the registration
                            // status is kept after the response.
                            status = resultBean.getStatus();
                            if ("10000".equals(status)) {
                                Toast.makeText(LoginActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                                // Switches to the login tab through the same click handler the tab
                                // itself uses.
                                rel_login_menu.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rel_login_menu.performClick();
                                    }
                                });
                            } else {
                                Toast.makeText(LoginActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, user_name, vcode, pass, recommendPhone);

                }
                break;

            case R.id.btn_wechat_login:
                weChatAuth();
                break;
        }
    }

    /**
     * Creates the WeChat API object on first use and reuses it for later taps. It sends an
     * authorization request with user-info scope and a fixed state string, then finishes this
     * activity right after sending, without waiting for a reply.
     */
    public void weChatAuth() {
        if (wxapi == null)
            wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        wxapi.sendReq(req);
        this.finish();

    }

    /********************************************************************************************
     * 登录时状态判断
     ******************************************************************************************/
    public boolean validLogin() {
        // Checks the fields in order and stops at the first empty one, so only one toast appears;
        // with both fields empty, only the phone prompt is shown.
        boolean flag = true;
        if (StringUtils.isEmpty(phone.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(pwd.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    /********************************************************************************************
     * 注册时状态判断
     ******************************************************************************************/
    public boolean validRegister() {
        // Checks the phone, then the code, then the password. The recommender phone is optional
        // and is not checked.
        boolean flag = true;
        if (StringUtils.isEmpty(tv_phone.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(tv_code.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (StringUtils.isEmpty(tv_pwd.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    /********************************************************************************************
     * 自定义验证码,60秒倒计时
     ******************************************************************************************/
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * An inner class so that its callbacks can reach btn_code. It passes the duration and tick
         * interval to CountDownTimer unchanged.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the button on every tick stops another code request while the countdown
            // runs. With 45800 ms left, the label shows "45s" because the division truncates.
            btn_code.setClickable(false);
            btn_code.setFocusable(false);
            btn_code.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {

            // Restores the label and makes the button clickable and focusable again once the
            // countdown ends.
            btn_code.setText("获取验证码");
            btn_code.setClickable(true);
            btn_code.setFocusable(true);
        }
    }
}
