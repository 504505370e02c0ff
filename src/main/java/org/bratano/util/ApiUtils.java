/*
 * Prepares and posts the SMS code request outside Retrofit. sendCode returns the signed parameter
 * map, and getData posts any map as JSON through Constants' shared OkHttpClient, so its host
 * rewrite applies here too.
 */
package org.bratano.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 短信验证码接口
 */
public class ApiUtils {

    /**
     * 发送验证码的参数 (appId, appKey, phone, sign)
     */
    public static Map<String, Object> sendCode(String phone) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "phone";
        // Same signing as the server classes: for a phone value p the text ends in &phone=p, and
        // its upper-case MD5 becomes sign.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey + "&" + key3 + "=" + phone;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> map = new HashMap<>();
        map.put(key1, appId);
        map.put(key2, appKey);
        map.put(key3, phone);
        map.put("sign", sign);
        return map;
    }

    /**
     * Posts the map as JSON through the app's client; the callback runs on an OkHttp thread.
     */
    public static void getData(String url, Map<String, Object> map, Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map));
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once; the response or the failure comes only through callback.
        Constants.getHttpClient().newCall(request).enqueue(callback);
    }
}
