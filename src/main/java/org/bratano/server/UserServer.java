/*
 * Builds and sends signed JSON POST requests for user-account operations: adding an address,
 * binding a phone or WeChat account, registering, logging in, looking up or adding a WeChat user,
 * and changing a password. Each static method follows the same path. It joins appId, appKey and
 * its request fields into key=value pairs separated by &, with keys in ascending alphabetical
 * order. It passes that string to Encrypt.md5ToUpperCase and puts the result under sign, beside
 * the same fields, in a HashMap. Gson turns the map into JSON, the UserManager singleton wraps it
 * with getPostBody, and doHttpRequest takes the matching getHttpService() call together with the
 * caller's Subscriber. The methods keep no fields and share no state, so they can be called in any
 * order.
 */
package org.bratano.server;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.bratano.base.UserManager;
import org.bratano.model.NoDataResponse;
import org.bratano.model.ResultBean;
import org.bratano.model.UserResponse;
import org.bratano.util.Encrypt;
import org.bratano.util.StringUtils;

import rx.Subscriber;

public class UserServer {
    /**
     * 添加用户地址
     */
    public static void addUserAddr(Subscriber<NoDataResponse> subscriber, Map<String, Object> map) {
        // The same appId and appKey literals are repeated in every method of this class. Each one
        // goes into both the signing string and the body, so the two places must stay in step.
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        StringBuilder md5Param = new StringBuilder();
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "detail";
        String key4 = "isDefault";
        String key5 = "name";
        String key6 = "phone";
        String key7 = "postCode";
        String key8 = "proCityId";
        String key9 = "userToken";
        // Keys are appended in ascending alphabetical order, from detail to userToken. A key
        // missing from map is appended as the text null. A non-string value appears through its
        // toString, so an Integer isDefault of 1 gives isDefault=1.
        md5Param.append(key1)
                .append("=")
                .append(appId)
                .append("&")
                .append(key2)
                .append("=")
                .append(appKey)
                .append("&")
                .append(key3)
                .append("=")
                .append(map.get(key3))
                .append("&")
                .append(key4)
                .append("=")
                .append(map.get(key4))
                .append("&")
                .append(key5)
                .append("=")
                .append(map.get(key5))
                .append("&")
                .append(key6)
                .append("=")
                .append(map.get(key6))
                .append("&")
                .append(key7)
                .append("=")
                .append(map.get(key7))
                .append("&")
                .append(key8)
                .append("=")
                .append(map.get(key8))
                .append("&")
                .append(key9)
                .append("=")
                .append(map.get(key9));
        // The sign covers the fields appended above, so a field added to bodyParams must also be
        // appended to md5Param at its sorted position, or it will not be covered by the sign.
        String sign = Encrypt.md5ToUpperCase(md5Param.toString());
        // A HashMap keeps no insertion order, so the order of the puts below has no bearing on the
        // JSON. Only the signing string has a fixed order.
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key9, map.get(key9));
        bodyParams.put(key8, map.get(key8));
        bodyParams.put(key7, map.get(key7));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key3, map.get(key3));
        bodyParams.put("sign", sign);
        // With Gson's default settings, null map values are left out of the JSON. A field absent
        // from map is therefore signed as null but not sent.
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The call built by addUserAddrInfo(body) is handed to doHttpRequest along with
        // subscriber, whose NoDataResponse type sets the expected reply type.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().addUserAddrInfo(body), subscriber);
    }

    /**
     * 绑定手机
     */
    public static void BoundPhone(Subscriber<ResultBean> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        StringBuilder md5Param = new StringBuilder();
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "code";
        String key4 = "phone";
        String key5 = "unionId";
        // Signs code, phone and unionId after the fixed pair. For code=1234, phone=555 and
        // unionId=u1 the string is
        // appId=YOUR_APP_ID&appKey=YOUR_APP_KEY&code=1234&phone=555&unionId=u1.
        md5Param.append(key1)
                .append("=")
                .append(appId)
                .append("&")
                .append(key2)
                .append("=")
                .append(appKey)
                .append("&")
                .append(key3)
                .append("=")
                .append(map.get(key3))
                .append("&")
                .append(key4)
                .append("=")
                .append(map.get(key4))
                .append("&")
                .append(key5)
                .append("=")
                .append(map.get(key5));
        String sign = Encrypt.md5ToUpperCase(md5Param.toString());
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The reply goes to a ResultBean subscriber through the getBoundPhone endpoint.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getBoundPhone(body), subscriber);
    }

    /**
     * 微信注册
     */
    public static void WxRegister(Subscriber<ResultBean> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        StringBuilder md5Param = new StringBuilder();
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "code";
        String key4 = "headImg";
        String key5 = "nickName";
        String key6 = "openId";
        String key7 = "phone";
        String key8 = "pwd";
        String key9 = "unionId";
        // Nine fields are signed in sorted order, from code to unionId. This includes pwd, which
        // is appended exactly as stored in map.
        md5Param.append(key1)
                .append("=")
                .append(appId)
                .append("&")
                .append(key2)
                .append("=")
                .append(appKey)
                .append("&")
                .append(key3)
                .append("=")
                .append(map.get(key3))
                .append("&")
                .append(key4)
                .append("=")
                .append(map.get(key4))
                .append("&")
                .append(key5)
                .append("=")
                .append(map.get(key5))
                .append("&")
                .append(key6)
                .append("=")
                .append(map.get(key6))
                .append("&")
                .append(key7)
                .append("=")
                .append(map.get(key7))
                .append("&")
                .append(key8)
                .append("=")
                .append(map.get(key8))
                .append("&")
                .append(key9)
                .append("=")
                .append(map.get(key9));
        String sign = Encrypt.md5ToUpperCase(md5Param.toString());
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        // These puts follow a different order from the signing string. Because bodyParams is a
        // HashMap, that order has no effect on the result.
        bodyParams.put(key7, map.get(key7));
        bodyParams.put("sign", sign);
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key8, map.get(key8));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key9, map.get(key9));
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getWxRegister(body), subscriber);
    }

    /**
     * 绑定微信
     */
    public static void BindWechat(Subscriber<ResultBean> subscriber, String unionId) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        StringBuilder md5Param = new StringBuilder();
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "unionId";
        // Takes unionId as a parameter rather than from a map. A null unionId is appended as the
        // text null.
        md5Param.append(key1)
                .append("=")
                .append(appId)
                .append("&")
                .append(key2)
                .append("=")
                .append(appKey)
                .append("&")
                .append(key3)
                .append("=")
                .append(unionId);
        // The signing string here has only three pairs, such as
        // appId=YOUR_APP_ID&appKey=YOUR_APP_KEY&unionId=u1 for unionId u1.
        String sign = Encrypt.md5ToUpperCase(md5Param.toString());
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put("sign", sign);
        bodyParams.put(key3, unionId);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getBindWechat(body), subscriber);
    }

    /**
     * 微信绑定手机
     */
    public static void PhoneBindWechat(Subscriber<ResultBean> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        StringBuilder md5Param = new StringBuilder();
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "headImg";
        String key4 = "nickName";
        String key5 = "phone";
        String key6 = "unionId";
        // Signs headImg, nickName, phone and unionId in that sorted order. The values are appended
        // raw, without any encoding.
        md5Param.append(key1)
                .append("=")
                .append(appId)
                .append("&")
                .append(key2)
                .append("=")
                .append(appKey)
                .append("&")
                .append(key3)
                .append("=")
                .append(map.get(key3))
                .append("&")
                .append(key4)
                .append("=")
                .append(map.get(key4))
                .append("&")
                .append(key5)
                .append("=")
                .append(map.get(key5))
                .append("&")
                .append(key6)
                .append("=")
                .append(map.get(key6));
        String sign = Encrypt.md5ToUpperCase(md5Param.toString());
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put("sign", sign);
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key4, map.get(key4));
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The body carries the same four fields plus the fixed pair and sign, sent through
        // getPhoneBindWechat.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getPhoneBindWechat(body), subscriber);
    }

    /**
     * 密码登陆
     */
    public static void UserLogin(Subscriber<ResultBean> subscriber, String phone, String pwd) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "phone";
        String key4 = "pwd";
        // Plain concatenation gives the same shape as the StringBuilder chains elsewhere. For
        // phone=123 and pwd=abc it yields appId=YOUR_APP_ID&appKey=YOUR_APP_KEY&phone=123&pwd=abc.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey + "&" + key3 + "=" +
                phone + "&" + key4 + "=" + pwd;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        // phone and pwd go into the body exactly as they were signed.
        bodyParams.put("sign", sign);
        bodyParams.put(key3, phone);
        bodyParams.put(key4, pwd);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getUserLogin(body), subscriber);
    }

    /**
     * 手机注册
     */
    public static void PhoneRegister(Subscriber<ResultBean> subscriber, String phone, String code, String pwd, String recommendPhone) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        StringBuilder md5Param = new StringBuilder();
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "code";
        String key4 = "phone";
        String key5 = "pwd";
        String key6 = "recommendPhone";
        // recommendPhone is optional. When StringUtils.isEmpty reports it empty, it is left out of
        // both the signing string and the body, so the signed fields and the sent fields stay the
        // same set.
        if (!StringUtils.isEmpty(recommendPhone)) {
            md5Param.append(key1)
                    .append("=")
                    .append(appId)
                    .append("&")
                    .append(key2)
                    .append("=")
                    .append(appKey)
                    .append("&")
                    .append(key3)
                    .append("=")
                    .append(code)
                    .append("&")
                    .append(key4)
                    .append("=")
                    .append(phone)
                    .append("&")
                    .append(key5)
                    .append("=")
                    .append(pwd)
                    .append("&")
                    .append(key6)
                    .append("=")
                    .append(recommendPhone);
        } else {
            // This is the same string without the trailing recommendPhone pair. For code=9,
            // phone=5 and pwd=x it ends with &code=9&phone=5&pwd=x.
            md5Param.append(key1)
                    .append("=")
                    .append(appId)
                    .append("&")
                    .append(key2)
                    .append("=")
                    .append(appKey)
                    .append("&")
                    .append(key3)
                    .append("=")
                    .append(code)
                    .append("&")
                    .append(key4)
                    .append("=")
                    .append(phone)
                    .append("&")
                    .append(key5)
                    .append("=")
                    .append(pwd);
        }
        String sign = Encrypt.md5ToUpperCase(md5Param.toString());
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, code);
        bodyParams.put(key4, phone);
        bodyParams.put(key5, pwd);
        bodyParams.put("sign", sign);
        // Repeats the check at the top, so the body gets recommendPhone exactly when it was
        // signed.
        if (!StringUtils.isEmpty(recommendPhone)) {
            bodyParams.put(key6, recommendPhone);
        }
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getPhoneRegister(body), subscriber);
    }

    /**
     * 添加或查询微信用户信息
     */
    public static void searchOrAddWechat(Subscriber<UserResponse> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        StringBuilder md5Param = new StringBuilder();
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "headImg";
        String key4 = "nickName";
        String key5 = "openId";
        String key6 = "unionId";
        // Signs headImg, nickName, openId and unionId in sorted order after the fixed pair.
        md5Param.append(key1)
                .append("=")
                .append(appId)
                .append("&")
                .append(key2)
                .append("=")
                .append(appKey)
                .append("&")
                .append(key3)
                .append("=")
                .append(map.get(key3))
                .append("&")
                .append(key4)
                .append("=")
                .append(map.get(key4))
                .append("&")
                .append(key5)
                .append("=")
                .append(map.get(key5))
                .append("&")
                .append(key6)
                .append("=")
                .append(map.get(key6));
        String sign = Encrypt.md5ToUpperCase(md5Param.toString());
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put("sign", sign);
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key3, map.get(key3));
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // Unlike the other WeChat calls, the reply is typed as UserResponse rather than
        // ResultBean.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().searchOrAddWechat(body), subscriber);
    }

    /**
     * 修改密码
     */
    public static void updatePassword(Subscriber<NoDataResponse> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "code";
        String key4 = "phone";
        String key5 = "pwd";
        // Values come from map under code, phone and pwd. Absent keys appear as the text null in
        // this string, and concatenation calls toString on non-string values.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey + "&"
                + key3 + "=" + map.get(key3) + "&" + key4 + "=" + map.get(key4)
                + "&" + key5 + "=" + map.get(key5);
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The password change goes through the updatePwd endpoint, and its reply is typed as
        // NoDataResponse.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().updatePwd(body), subscriber);
    }
}
