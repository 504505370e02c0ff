/*
 * Receives the WeChat SDK's callbacks for an authorization request and turns a granted code into
 * an app login or an account binding. Each incoming intent is handed to IWXAPI.handleIntent, which
 * reports back through onReq or onResp. A successful response starts a chain of three asynchronous
 * steps: the code is exchanged for an access token at the WeChat OAuth endpoint, the token is used
 * to fetch the user profile, and then a UserServer call is made. Which server call runs depends on
 * the userLogin preferences: a stored phone plus autoLogin binds WeChat to that phone, otherwise
 * the unionid is used to log in.
 */
package org.bratano.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.bratano.app.BoundPhoneActivity;
import org.bratano.app.LoginActivity;
import org.bratano.app.MainActivity;
import org.bratano.model.ResultBean;
import org.bratano.model.User;
import org.bratano.model.WxAccessTokenEntity;
import org.bratano.model.WxBaseRespEntity;
import org.bratano.model.WxUserInfo;
import org.bratano.server.UserServer;
import org.bratano.util.MessageUtil;
import org.bratano.util.StringUtils;
import org.bratano.util.UserInfoUtil;

import rx.Subscriber;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the SDK's signature-check flag, passed here as false.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            // handleIntent returns false for an intent the SDK does not recognise, and the
            // activity then closes; an exception is only printed.
            if (!api.handleIntent(getIntent(), this)) {
                Log.d("WXLogin", "参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result data is routed through the SDK the same way as a launch intent.
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one before the SDK
        // dispatches it.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("carTypeInfo", "wechat login====" + baseResp);
        // The response is written to JSON and read back as WxBaseRespEntity so the authorization
        // code can be read from that type.
        WxBaseRespEntity entity = JSON.parseObject(JSON.toJSONString(baseResp), WxBaseRespEntity.class);
        // Denied, cancelled, banned and any unknown code all just close the activity; only ERR_OK
        // continues to the token exchange.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_BAN:
                finish();
                break;
                case BaseResp.ErrCode.ERR_OK:
                Log.d("carTypeInfo", "======code====" + entity.getCode());
                // Exchange the authorization code for an access token
                OkHttpUtils.get()
                        .url("https://api.weixin.qq.com/sns/oauth2/access_token")
                        .addParams("appid", "YOUR_WX_APP_ID")
                        .addParams("secret", "YOUR_WX_APP_SECRET")
                        .addParams("code", entity.getCode())
                        .addParams("grant_type", "authorization_code")
                        .build()
                        .execute(new StringCallback() {
                            // A network failure on the token exchange shows a toast and closes.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(WXEntryActivity.this, "获取微信信息失败", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                WxAccessTokenEntity accessTokenEntity = JSON.parseObject(response, WxAccessTokenEntity.class);
                                // Only a parsed token moves on to the profile request; a null
                                // parse result is just logged.
                                if (accessTokenEntity != null) {
                                    getUserInfo(accessTokenEntity);
                                } else {
                                    Log.d("WXLogin", "数据获取失败");
                                }
                            }
                        });

                    break;
            default:
                finish();
                break;
        }
    }


    /**
     * Second step of the chain: queries the WeChat userinfo endpoint with the access token and
     * openid taken from the token response. The profile fields are captured in final locals
     * because both server callbacks below read them after this method has returned.
     */
    private void getUserInfo(WxAccessTokenEntity accessTokenEntity) {
        OkHttpUtils.get()
                .url("https://api.weixin.qq.com/sns/userinfo")
                .addParams("access_token", accessTokenEntity.getAccess_token())
                .addParams("openid", accessTokenEntity.getOpenid())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WXEntryActivity.this, "获取微信信息失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                final WxUserInfo wxResponse = JSON.parseObject(response, WxUserInfo.class);
                final String headUrl = wxResponse.getHeadimgurl();
                final String nickName = wxResponse.getNickname();
                final String province = wxResponse.getProvince();
                final String city = wxResponse.getCity();
                final String unionid = wxResponse.getUnionid();
                final String openid = wxResponse.getOpenid();

                // Both values are needed for the binding branch; for example, a stored phone with
                // autoLogin false still takes the WeChat login branch.
                String phone = UserInfoUtil.getString(WXEntryActivity.this, "userLogin", "phone", "");
                Log.d("carTypeInfo", "绑定微信===" + phone);
                boolean autoLogin = UserInfoUtil.getBoolean(WXEntryActivity.this, "userLogin", "autoLogin", false);
                // A logged-in user binds WeChat to the phone account; otherwise log in via WeChat
                if (!StringUtils.isEmpty(phone) && autoLogin) {
                    // The phone number plus the WeChat unionId, avatar URL and nickname are the
                    // fields sent to PhoneBindWechat.
                    Map<String, Object> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("unionId", unionid);
                    map.put("headImg", headUrl);
                    map.put("nickName", nickName);
                    UserServer.PhoneBindWechat(new Subscriber<ResultBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(WXEntryActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onNext(ResultBean resultBean) {
                            String status = resultBean.getStatus();
                            Log.d("carTypeInfo", "手机号绑定微信：" + status);
                            // Status 10000 records the binding locally: isBindWechat becomes 1 and
                            // the WeChat nickname and avatar go into the wx_userLogin preferences.
                            // Any other status shows the text MessageUtil maps it to.
                            if ("10000".equals(status)) {
                                UserInfoUtil.putInt(WXEntryActivity.this, "userLogin", "isBindWechat", 1);
                                UserInfoUtil.putString(WXEntryActivity.this, "wx_userLogin", "nickName", nickName);
                                UserInfoUtil.putString(WXEntryActivity.this, "wx_userLogin", "headimgurl", headUrl);
                                Toast.makeText(WXEntryActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(WXEntryActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }, map);
                } else {
                    // Login branch: the server is queried by the WeChat unionid alone.
                    UserServer.BindWechat(new Subscriber<ResultBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("carTypeInfo", "===WX Login===" + e.getMessage());
                            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onNext(ResultBean resultBean) {
                            String status = resultBean.getStatus();
                            Log.d("carTypeInfo", ">>>>>>>" + status);
                            if (status.equals("10000")) {
                                User user = resultBean.getData();
                                // A user flagged 0 by the server is sent to LoginActivity with
                                // nothing stored. Otherwise the token is saved and autoLogin set
                                // to true, which makes WelcomeActivity open MainActivity directly
                                // next time, and the WeChat profile is cached before MainActivity
                                // starts.
                                if (user.getIsBindWechat() == 0) {
                                    Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                                    WXEntryActivity.this.startActivity(intent);
                                    WXEntryActivity.this.finish();
                                } else {
                                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                                    UserInfoUtil.putString(WXEntryActivity.this, "userLogin", "userToken", user.getUserToken());
                                    UserInfoUtil.putBoolean(WXEntryActivity.this, "userLogin", "autoLogin", true);
                                    UserInfoUtil.putInt(WXEntryActivity.this, "userLogin", "isBindWechat", user.getIsBindWechat());

                                    UserInfoUtil.CacheWXUserInfo(WXEntryActivity.this, nickName, province, city, headUrl, unionid, openid);
                                    Log.d("carTypeInfo", "nickName==" + nickName + "=========wechat unionid===" + unionid + ">>>>>>>>" + openid);
                                    WXEntryActivity.this.startActivity(intent);
                                    WXEntryActivity.this.finish();
                                }


                            } else {
                                Toast.makeText(WXEntryActivity.this, MessageUtil.getMsg(status), Toast.LENGTH_SHORT).show();
                                // Besides the toast, status 30004 opens BoundPhoneActivity and
                                // passes it the WeChat profile fields as extras; other statuses
                                // only show the toast.
                                if (status.equals("30004")) {
                                    Intent intent = new Intent(WXEntryActivity.this, BoundPhoneActivity.class);
                                    intent.putExtra("unionId", unionid);
                                    intent.putExtra("nickName", nickName);
                                    intent.putExtra("headImg", headUrl);
                                    intent.putExtra("openId", openid);
                                    intent.putExtra("province", province);
                                    intent.putExtra("city", city);
                                    WXEntryActivity.this.startActivity(intent);
                                    WXEntryActivity.this.finish();
                                }
                            }

                        }
                    }, unionid);
                }

            }

        });
    }
}
