/*
 * Registers a phone account and binds it to the third-party login identity passed in through the
 * intent extras. The code button checks the number and asks the SMS endpoint for a code; its
 * callback posts message 1 or 2 to the handler, which starts a 60-second countdown or shows an
 * error. The bind button checks the three fields and sends them, with the third-party profile, to
 * the register call. On success it caches the profile and moves to the login screen.
 */
package org.bratano.app;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.bratano.base.BaseActivity;
import org.bratano.model.ResultBean;
import org.bratano.server.UserServer;
import org.bratano.util.ApiUtils;
import org.bratano.util.MessageUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.TransferHelper;
import org.bratano.util.UserInfoUtil;
import org.bratano.util.ValidUtil;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 微信授权和第三方授权绑定账号
 */
public class BoundPhoneActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout btn_back, btn_msg;
    private TextView title_text, btn_code;
    private Button btn_bound;
    private ImageView carcloud_img;
    private EditText tv_phone, tv_code, tv_pwd;
    /**
     * The bind callback's status. The SMS callback keeps its own and hands it to the handler with
     * its failure message.
     */
    private String status = null;
    /**
     * Static, so one map is shared by every instance of this screen; the code button overwrites it
     * with the parameters ApiUtils builds for the mobile number.
     */
    private static Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Filled once in onCreate from the intent extras, each defaulting to an empty string when
     * absent.
     */
    private String unionId, openId, nickName, headImg, province, city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone);
        Bundle bundle = getIntent().getExtras();
        unionId = bundle.getString("unionId", "");
        openId = bundle.getString("openId", "");
        nickName = bundle.getString("nickName", "");
        headImg = bundle.getString("headImg", "");
        province = bundle.getString("province", "");
        city = bundle.getString("city", "");
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("注册");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.INVISIBLE);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_code = (EditText) findViewById(R.id.tv_code);
        btn_code = (TextView) findViewById(R.id.btn_code);
        tv_pwd = (EditText) findViewById(R.id.tv_pwd);
        btn_bound = (Button) findViewById(R.id.btn_bound);
        btn_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_bound.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the code branch uses it; the bind branch reads the
        // field again.
        final String mobile = tv_phone.getText().toString();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_code:
                // An invalid number only shows a toast and sends nothing.
                if (!ValidUtil.validPhone(mobile)) {
                    Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
                } else {
                    map = ApiUtils.sendCode(mobile);
                    ApiUtils.getData("https://api.example/sendSMS", map, new okhttp3.Callback() {
                        // A network failure shows the failure text and starts no countdown, so the
                        // button stays usable.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // No view work is done here; the result is posted to the handler,
                            // which runs it on the UI thread as noted on the handler.
                            String data = response.body().string();
                            // If the body is not JSON or has no status, status stays null and the
                            // failure branch below is taken.
                            String status = null;
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                status = jsonObject.getString("status");
                                Log.d("carTypeInfo", "wx auth===" + status);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if ("10000".equals(status)) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.obtainMessage(2, status).sendToTarget();
                            }

                        }
                    });
                }
                break;
            case R.id.btn_bound:
                if (validRegister()) {
                    // This local map shadows the static field, so registering never touches the
                    // parameters built for the SMS request.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("phone", tv_phone.getText().toString());
                    map.put("code", tv_code.getText().toString());
                    map.put("pwd", tv_pwd.getText().toString());
                    // Province and city are not sent; they are only cached on success together
                    // with the rest of the profile.
                    map.put("openId", openId);
                    map.put("unionId", unionId);
                    map.put("nickName", nickName);
                    map.put("headImg", headImg);

                    UserServer.WxRegister(new Subscriber<ResultBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("carTypeInfo", "绑定失败===" + e.getMessage());
                            // The error path only toasts a generic failure; the form stays as
                            // filled.
                            Toast.makeText(BoundPhoneActivity.this, "注册并绑定失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ResultBean resultBean) {
                            // Stored in the field rather than a local, so the last bind result
                            // stays on the activity.
                            status = resultBean.getStatus();
                            Log.d("carTyepInfo", "==========bind=======" + status);
                            if (status.equals("10000")) {
                                resultBean.getData();
                                Toast.makeText(BoundPhoneActivity.this, "注册并绑定成功", Toast.LENGTH_SHORT).show();
                                UserInfoUtil.CacheWXUserInfo(BoundPhoneActivity.this, nickName, province, city, headImg, unionId, openId);
                                TransferHelper.transfer(BoundPhoneActivity.this, LoginActivity.class);

                            } else {
                                // Any other status shows the text MessageUtil gives for it and
                                // leaves the form as filled, so the user can retry.
                                Toast.makeText(BoundPhoneActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, map);


                }
                break;
        }
    }

    /**
     * Built on the main thread with the default looper, so messages are handled on the UI thread.
     * Message 1 starts the countdown and message 2 shows the text for the status it carries.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 60000 ms in 1000 ms steps gives about sixty ticks; for example, 42,700 ms
                    // left shows "42s" because the division truncates.
                    MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
                    Toast.makeText(BoundPhoneActivity.this, "短信验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                    myCountDownTimer.start();
                    break;
                case 2:
                    Toast.makeText(BoundPhoneActivity.this, MessageUtil.getMsg((String) msg.obj), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


    /**
     * 计时器
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button from starting a second countdown while one
            // runs; onFinish resets the label and enables it again.
            btn_code.setClickable(false);
            btn_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btn_code.setText("获取验证码");
            btn_code.setClickable(true);
        }
    }

    /**
     * 校验信息
     */
    public boolean validRegister() {
        // Fields are checked in the order phone, code, password, and only the first empty one gets
        // a toast, because the branches are else-ifs.
        boolean valid = true;
        if (StringUtils.isEmpty(tv_phone.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (StringUtils.isEmpty(tv_code.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            valid = false;

        } else if (StringUtils.isEmpty(tv_pwd.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            valid = false;

        }
        // True only when all three fields are non-empty; the phone number format is not checked
        // here, unlike in the code button branch.
        return valid;
    }

}
