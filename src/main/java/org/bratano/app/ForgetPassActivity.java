/*
 * Resets a password in two steps. First, a valid phone number gets an SMS code through ApiUtils;
 * then the code, the phone and the new password go to UserServer.updatePassword. The SMS reply
 * comes through an OkHttp callback and its outcome is passed to the Handler. The Handler either
 * starts a 60-second countdown on the code button or shows the status text. The status field is
 * shared: the SMS callback and the password reply write it, and the Handler reads it.
 */
package org.bratano.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.bratano.model.NoDataResponse;
import org.bratano.server.UserServer;
import org.bratano.util.ApiUtils;
import org.bratano.util.MessageUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.ValidUtil;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 忘记密码
 */
public class ForgetPassActivity extends Activity implements View.OnClickListener {

    private LinearLayout btn_back, btn_msg;
    private TextView title_text, btn_code;
    private EditText tv_phone, tv_code, tv_pwd;
    private Button btn_submit;
    /**
     * Holds the last server status seen. The Handler's case 2 reads it to pick the error text, so
     * it must be written before that message is sent.
     */
    private String status = null;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * What 1 means the code was sent; what 2 means it was refused.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 60000 ms in 1000 ms steps gives a one-minute lockout of the code button.
                    MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
                    Toast.makeText(ForgetPassActivity.this, "短信验证码发送成功，请注意查收", Toast.LENGTH_LONG).show();
                    myCountDownTimer.start();
                    break;
                case 2:
                    Toast.makeText(ForgetPassActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        initView();
    }

    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("忘记密码");
        btn_msg = (LinearLayout) findViewById(R.id.btn_msg);
        btn_msg.setVisibility(View.INVISIBLE);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_code = (EditText) findViewById(R.id.tv_code);
        btn_code = (TextView) findViewById(R.id.btn_code);
        tv_pwd = (EditText) findViewById(R.id.tv_pwd);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both the code request and the reset use it.
        String user_phone = tv_phone.getText().toString();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_code:
                // An invalid number stops here and no request is sent.
                if (!ValidUtil.validPhone(user_phone)) {
                    Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
                    break;
                }
                ApiUtils.getData("https://common.app.example/sendSMS", ApiUtils.sendCode(user_phone), new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read as a string and parsed for its status field.
                        String data = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            status = jsonObject.getString("status");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if ("10000".equals(status)) {
                            handler.sendEmptyMessage(1);
                        } else {
                            Log.d("carTypeInfo", "验证码===" + status);
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
                break;
            case R.id.btn_submit:
                if (validForget()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("code", tv_code.getText().toString());
                    map.put("phone", user_phone);
                    map.put("pwd", tv_pwd.getText().toString());
                    // Sends the code, the phone and the new password. Success closes the screen so
                    // the user can log in; any other status shows its message text.
                    UserServer.updatePassword(new Subscriber<NoDataResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("carTypeInfo", "修改密码失败===" + e.getMessage());
                        }

                        @Override
                        public void onNext(NoDataResponse noDataResponse) {
                            status = noDataResponse.getStatus();
                            if ("10000".equals(status)) {
                                Toast.makeText(ForgetPassActivity.this, "密码修改成功，请登录", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ForgetPassActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, map);
                }
                break;
        }
    }

    /**
     * Same empty-field checks and texts as the registration pane of LoginActivity.
     */
    public boolean validForget() {
        // Checks phone, code and password in that order and stops at the first empty one, so only
        // one toast appears.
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

    /**
     * 60秒倒计时
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick while the remaining whole seconds show. For
            // example, 42600 ms left displays "42s" because integer division drops the fraction.
            btn_code.setClickable(false);
            btn_code.setFocusable(false);
            btn_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When time runs out, the label and clickability are restored so another code can be
            // requested.
            btn_code.setText("获取验证码");
            btn_code.setClickable(true);
            btn_code.setFocusable(true);
        }
    }
}
