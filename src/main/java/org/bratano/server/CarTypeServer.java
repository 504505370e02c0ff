/*
 * Builds signed JSON requests for the car-type list and the province/city/district lookups and
 * hands them to VehManager. Each method joins appId, appKey and its own parameters as key=value
 * pairs separated by &, in ascending key order, and takes Encrypt.md5ToUpperCase of that text as
 * sign. It then puts the same values plus sign into a map, serializes it with Gson and posts it
 * through VehManager's service proxy. Results reach the caller's Subscriber through
 * HttpManager.doHttpRequest, on the main thread.
 */
package org.bratano.server;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.bratano.base.VehManager;
import org.bratano.model.BaseObjectResponse;
import org.bratano.model.ProCityResponse;
import org.bratano.util.Encrypt;

import rx.Subscriber;

public class CarTypeServer {
    /**
     * 获取车型列表
     */
    public static void getCarTypeList(Subscriber<BaseObjectResponse> subscriber, int parentId, int isHot) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "isHot";
        String key4 = "parentId";
        // The digest covers this exact text, so the order of the pairs and how each int prints
        // both change sign; for isHot 1 and parentId 5 the text ends in &isHot=1&parentId=5.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + isHot + "&" + key4 + "=" + parentId;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, isHot);
        bodyParams.put(key4, parentId);
        // The body carries the same values that went into md5Param, so the sign describes exactly
        // what is sent.
        bodyParams.put("sign", sign);
        RequestBody body = VehManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        VehManager.getInstance().doHttpRequest(VehManager.getInstance().getHttpService().getCarTypeList(body), subscriber);
    }

    /**
     * 根据上级获取省市区
     */
    public static void getProCityInfoList(Subscriber<ProCityResponse> subscriber, int parentId, int level) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "level";
        String key4 = "parentId";
        // Same scheme as getCarTypeList with level in place of isHot; level sorts before parentId,
        // so it comes first.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + level + "&" + key4 + "=" + parentId;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, level);
        bodyParams.put(key4, parentId);
        bodyParams.put("sign", sign);
        RequestBody body = VehManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        VehManager.getInstance().doHttpRequest(VehManager.getInstance().getHttpService().getProCityInfoList(body), subscriber);
    }

    /**
     * 获取某一级的全部省市区
     */
    public static void getProCityList(Subscriber<ProCityResponse> subscriber, int level) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "level";
        // Only three pairs here, so a level of 2 is signed as the appId and appKey pairs followed
        // by &level=2.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + level;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, level);
        bodyParams.put("sign", sign);
        RequestBody body = VehManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        VehManager.getInstance().doHttpRequest(VehManager.getInstance().getHttpService().getProCityList(body), subscriber);
    }
}
