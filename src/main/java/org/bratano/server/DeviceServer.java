/*
 * Fetches vehicle faults for a user. appId, appKey and userToken are signed as one key=value text
 * by Encrypt.md5ToUpperCase and sent as JSON through VehManager, and the DeviceResponse reaches
 * the subscriber on the main thread.
 */
package org.bratano.server;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.bratano.base.VehManager;
import org.bratano.model.DeviceResponse;
import org.bratano.util.Encrypt;

import rx.Subscriber;

public class DeviceServer {
    /**
     * 获取车辆故障
     */
    public static void getTrouble(Subscriber<DeviceResponse> subscriber, String userToken) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "userToken";
        // userToken is joined without any check, so a null token is signed as the text null.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + userToken;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, userToken);
        bodyParams.put("sign", sign);
        RequestBody body = VehManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        VehManager.getInstance().doHttpRequest(VehManager.getInstance().getHttpService().getTrouble(body), subscriber);
    }
}
