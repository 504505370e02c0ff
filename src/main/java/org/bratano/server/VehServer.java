/*
 * Builds and sends signed JSON POST requests for vehicle operations through the VehManager
 * singleton: adding, updating and looking up a vehicle, and querying violations. Each method joins
 * its fields as key=value pairs separated by &, with keys in ascending alphabetical order, so
 * apiUserIden comes before appId. It passes that string to Encrypt.md5ToUpperCase and sends the
 * result as sign alongside the fields in a Gson-serialized HashMap. vioSearch and vehSearch drop
 * an empty field from the signing string. addVehInfo reads appId and appKey from the caller's map,
 * while the other methods use local literals.
 */
package org.bratano.server;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.bratano.base.VehManager;
import org.bratano.model.NoDataResponse;
import org.bratano.model.VehResponse;
import org.bratano.model.VehVioResponse;
import org.bratano.util.Encrypt;
import org.bratano.util.StringUtils;

import rx.Subscriber;

public class VehServer {
    /**
     * 添加车辆信息
     */
    public static void addVehInfo(Subscriber<NoDataResponse> subscriber,
                                  Map<String, Object> map) {
        // All eight values are read from map, appId and appKey included, so the caller must supply
        // them.
        String key1 = "apiUserIden";
        String key2 = "appId";
        String key3 = "appKey";
        String key4 = "carTypeId";
        String key5 = "engineNum";
        String key6 = "idenCodeNum";
        String key7 = "plateNum";
        String key8 = "userToken";
        // The order runs apiUserIden, appId, appKey, carTypeId, engineNum, idenCodeNum, plateNum,
        // userToken, which is alphabetical. A new field belongs at its sorted place.
        String md5Param = key1 + "=" + map.get(key1) + "&" + key2 + "=" + map.get(key2)
                + "&" + key3 + "=" + map.get(key3) + "&" + key4 + "=" + map.get(key4)
                + "&" + key5 + "=" + map.get(key5) + "&" + key6 + "=" + map.get(key6)
                + "&" + key7 + "=" + map.get(key7) + "&" + key8 + "=" + map.get(key8);
        String sign = Encrypt.md5ToUpperCase(md5Param);
        // Writes the computed sign to the Android debug log under the tag carTypeInfo.
        Log.d("carTypeInfo", "two sign==" + sign);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key2, map.get(key2));
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key8, map.get(key8));
        bodyParams.put(key7, map.get(key7));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key1, map.get(key1));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put("sign", sign);
        RequestBody body = VehManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        VehManager.getInstance().doHttpRequest(VehManager.getInstance().getHttpService().AddVehInfo(body), subscriber);
    }

    /**
     * 违章查询
     */
    public static void vioSearch(Subscriber<VehVioResponse> subscriber, String apiUserIden, String vehFingerPrint) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String md5Param;
        String key1 = "apiUserIden";
        String key2 = "appId";
        String key3 = "appKey";
        String key4 = "vehFingerPrint";
        // When StringUtils.isEmpty reports vehFingerPrint empty, the signing string ends after
        // appKey. For example, apiUserIden=a gives
        // apiUserIden=a&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY.
        if (!StringUtils.isEmpty(vehFingerPrint)) {
            md5Param = key1 + "=" + apiUserIden + "&" + key2 + "=" + appId + "&"
                    + key3 + "=" + appKey + "&" + key4 + "=" + vehFingerPrint;
        } else {
            md5Param = key1 + "=" + apiUserIden + "&" + key2 + "=" + appId + "&" + key3 + "=" + appKey;
        }

        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key2, appId);
        bodyParams.put(key3, appKey);
        bodyParams.put(key1, apiUserIden);
        bodyParams.put(key4, vehFingerPrint);
        bodyParams.put("sign", sign);
        RequestBody body = VehManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The reply is typed as VehVioResponse through the VioSearch endpoint.
        VehManager.getInstance().doHttpRequest(VehManager.getInstance().getHttpService().VioSearch(body), subscriber);
    }

    /**
     * 更新车辆信息
     */
    public static void vehUpdate(Subscriber<NoDataResponse> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "apiUserIden";
        String key2 = "appId";
        String key3 = "appKey";
        String key4 = "engineNum";
        String key5 = "idenCodeNum";
        String key6 = "plateNum";
        String key7 = "registerDate";
        String key8 = "vehFingerPrint";
        // apiUserIden and the five vehicle fields come from map, while appId and appKey are the
        // local literals. registerDate is appended via toString, whatever type the caller stored.
        String md5Param = key1 + "=" + map.get(key1) + "&" + key2 + "=" + appId + "&"
                + key3 + "=" + appKey + "&" + key4 + "=" + map.get(key4) + "&" + key5 + "=" + map.get(key5) + "&" + key6 + "=" + map.get(key6) + "&" + key7 + "=" + map.get(key7) + "&" + key8 + "=" + map.get(key8);
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key2, appId);
        bodyParams.put(key3, appKey);
        bodyParams.put("sign", sign);
        // The body carries every signed field plus sign, in an order that does not matter for a
        // HashMap.
        bodyParams.put(key8, map.get(key8));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key7, map.get(key7));
        bodyParams.put(key1, map.get(key1));
        RequestBody body = VehManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        VehManager.getInstance().doHttpRequest(VehManager.getInstance().getHttpService().VehUpdate(body), subscriber);
    }

    /**
     * 查找车辆信息
     */
    public static void vehSearch(Subscriber<VehResponse> subscriber, String apiUserIden) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String md5Param;
        String key1 = "apiUserIden";
        String key2 = "appId";
        String key3 = "appKey";
        // With apiUserIden empty, the signing string starts at appId, giving
        // appId=YOUR_APP_ID&appKey=YOUR_APP_KEY.
        if (!StringUtils.isEmpty(apiUserIden)) {
            md5Param = key1 + "=" + apiUserIden + "&" + key2 + "=" + appId + "&"
                    + key3 + "=" + appKey;
        } else {
            md5Param = key2 + "=" + appId + "&" + key3 + "=" + appKey;
        }

        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key2, appId);
        bodyParams.put(key3, appKey);
        bodyParams.put(key1, apiUserIden);
        bodyParams.put("sign", sign);
        RequestBody body = VehManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The lookup reply is typed as VehResponse through the vehSearch endpoint.
        VehManager.getInstance().doHttpRequest(VehManager.getInstance().getHttpService().vehSearch(body), subscriber);
    }
}
