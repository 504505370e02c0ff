/*
 * Builds signed requests for the air-rescue service and sends them through the UserService
 * interface of UserManager. Each call puts appId, appKey and its own fields into a
 * key=value&key=value string. It takes the upper-case MD5 of that string as sign, then sends the
 * same fields plus sign as a JSON body. The subscriber receives the parsed reply. The field order
 * in the signed string is part of the input to MD5, so reordering it changes the sign.
 */
package org.bratano.server;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.bratano.base.UserManager;
import org.bratano.model.ArffOrderResponse;
import org.bratano.model.ArffPriceResponse;
import org.bratano.model.NoDataResponse;
import org.bratano.util.Encrypt;

import rx.Subscriber;

public class ArffServer {
    /**
     * 获取飞机救援价格
     */
    public static void getPriceList(Subscriber<ArffPriceResponse> subscriber) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey;
        // The signed text has the form appId=...&appKey=...; md5ToUpperCase hashes it into the
        // sign field.
        String sign = Encrypt.md5ToUpperCase(md5Param);
        // The JSON body built from this HashMap has no set key order, unlike the sign string.
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // doHttpRequest runs the call that getPriceList builds and delivers the reply to
        // subscriber.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getPriceList(body), subscriber);
    }

    /**
     * 获取飞机救援订单列表
     */
    public static void getOrderList(Subscriber<ArffOrderResponse> subscriber, String userToken) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "userToken";
        // userToken is the third pair. A null token is written as the text "null" in the signed
        // string, while Gson by default leaves null values out of the body.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + userToken;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, userToken);
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getArffOrderList(body), subscriber);
    }

    /**
     * 飞机救援下单
     */
    public static void addArff(Subscriber<NoDataResponse> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "endDay";
        String key4 = "idenCard";
        String key5 = "ip";
        String key6 = "name";
        String key7 = "payMoney";
        String key8 = "payType";
        String key9 = "phone";
        String key10 = "startDay";
        String key11 = "userToken";
        // The pairs follow the alphabetical order of the keys, from appId to userToken. map.get
        // returns null for a missing key, and null is concatenated as "null". Other values go in
        // through their string form, so a number 10.5 is signed as "10.5".
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + map.get(key3) + "&" + key4 + "=" + map.get(key4)
                + "&" + key5 + "=" + map.get(key5) + "&" + key6 + "=" + map.get(key6)
                + "&" + key7 + "=" + map.get(key7) + "&" + key8 + "=" + map.get(key8)
                + "&" + key9 + "=" + map.get(key9) + "&" + key10 + "=" + map.get(key10)
                + "&" + key11 + "=" + map.get(key11);
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        // Only the keys from endDay to userToken are copied from map; any other entries in map are
        // not sent.
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key7, map.get(key7));
        bodyParams.put(key8, map.get(key8));
        bodyParams.put(key9, map.get(key9));
        bodyParams.put(key10, map.get(key10));
        bodyParams.put(key11, map.get(key11));
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The reply reaches subscriber as a NoDataResponse.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().addArff(body), subscriber);
    }
}
