/*
 * Signs and sends the insurance calls: order list, quote history, order details, delivery address,
 * resumed payment, price quote and new order. Every method joins appId, appKey and its parameters
 * as key=value pairs separated by &, in ascending key order, and takes Encrypt.md5ToUpperCase of
 * that text as sign. It then posts the same values plus sign as JSON through UserManager, whose
 * service proxy sends each call to its api/ path. The map-taking methods read their values by key
 * from the caller's map and ignore any other entries.
 */
package org.bratano.server;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.bratano.base.UserManager;
import org.bratano.model.InsOrderResponse;
import org.bratano.model.LogResponse;
import org.bratano.model.NoDataResponse;
import org.bratano.model.OrderResponse;
import org.bratano.model.PriceResponse;
import org.bratano.model.SafeOrderResponse;
import org.bratano.util.Encrypt;

import rx.Subscriber;

public class InsuranceServer {
    /**
     * 获取保险订单列表
     */
    public static void getOrderList(Subscriber<OrderResponse> subscriber, String userToken) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "userToken";
        // For a single userToken, the signed text is the appId and appKey pairs followed by
        // &userToken= and the token.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + userToken;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, userToken);
        bodyParams.put("sign", sign);
        // UserManager, not VehManager, supplies the body and the service here; both build the JSON
        // body the same way through HttpManager.
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getOrderList(body), subscriber);
    }

    /**
     * 获取询价历史记录
     */
    public static void getInsLogList(Subscriber<LogResponse> subscriber, String userToken) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "userToken";
        // Signed exactly like getOrderList, so for the same token the two bodies are identical;
        // only the UserService call differs.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + userToken;
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, userToken);
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getInsLogList(body), subscriber);
    }

    /**
     * 补充订单资料
     */
    public static void updateOrderInfo(Subscriber<NoDataResponse> subscriber, Map<String, Object> map) {
        // The key names are fixed here; callers supply only the values, under these same names, in
        // map.
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "bill";
        String key4 = "carBack";
        String key5 = "carFront";
        String key6 = "drivingLicenseFront";
        String key7 = "idenCardBack";
        String key8 = "idenCardFront";
        String key9 = "mileageFront";
        String key10 = "name";
        String key11 = "phone";
        String key12 = "safeOrderNum";
        String key13 = "userAddressId";
        String key14 = "userToken";
        // Twelve values come from the map; map.get gives null for a missing key, and the
        // concatenation writes that as the text null, so the sign is still computed over whatever
        // the map holds.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + map.get(key3) + "&" + key4 + "=" + map.get(key4)
                + "&" + key5 + "=" + map.get(key5) + "&" + key6 + "=" + map.get(key6)
                + "&" + key7 + "=" + map.get(key7) + "&" + key8 + "=" + map.get(key8)
                + "&" + key9 + "=" + map.get(key9) + "&" + key10 + "=" + map.get(key10)
                + "&" + key11 + "=" + map.get(key11) + "&" + key12 + "=" + map.get(key12)
                + "&" + key13 + "=" + map.get(key13) + "&" + key14 + "=" + map.get(key14);
        String sign = Encrypt.md5ToUpperCase(md5Param);
        // The body repeats the same twelve lookups; the pair order is fixed only in md5Param,
        // since a HashMap gives the JSON no defined key order.
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key7, map.get(key7));
        bodyParams.put(key8, map.get(key8));
        bodyParams.put(key9, map.get(key9));
        bodyParams.put(key10, map.get(key10));
        bodyParams.put(key11, map.get(key11));
        bodyParams.put(key12, map.get(key12));
        bodyParams.put(key13, map.get(key13));
        bodyParams.put(key14, map.get(key14));
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // Success or failure of the update arrives only through the subscriber's callbacks.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().updateOrderInfo(body), subscriber);
    }

    /**
     * 保存订单物流地址
     */
    public static void orderLogistics(Subscriber<NoDataResponse> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "logisticsAddressId";
        String key4 = "safeOrderNum";
        String key5 = "userToken";
        // logisticsAddressId sorts first, then safeOrderNum and userToken; for an order number A1,
        // the middle of the text reads &safeOrderNum=A1.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + map.get(key3) + "&" + key4 + "=" + map.get(key4)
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
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().orderLogistics(body), subscriber);
    }

    /**
     * 继续支付
     */
    public static void getContinuePay(Subscriber<InsOrderResponse> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "ip";
        String key4 = "payType";
        String key5 = "safeOrderNum";
        String key6 = "userToken";
        // ip is signed before payType because the keys go in ascending order; each value is
        // printed with its own toString.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + map.get(key3) + "&" + key4 + "=" + map.get(key4)
                + "&" + key5 + "=" + map.get(key5) + "&" + key6 + "=" + map.get(key6);
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The InsOrderResponse arrives on the main thread after the request has run on the io
        // scheduler.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getContinuePay(body), subscriber);
    }

    /**
     * 保险询价
     */
    public static void getInsPrice(Subscriber<PriceResponse> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "buyTime";
        String key4 = "carTypeId";
        String key5 = "insuranceType";
        String key6 = "mileage";
        String key7 = "proCityId";
        String key8 = "userToken";
        // Six caller values, buyTime through userToken; a carTypeId stored as Integer 12 prints as
        // 12, but a Double 12.0 prints as 12.0 and gives a different sign.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + map.get(key3) + "&" + key4 + "=" + map.get(key4)
                + "&" + key5 + "=" + map.get(key5) + "&" + key6 + "=" + map.get(key6)
                + "&" + key7 + "=" + map.get(key7) + "&" + key8 + "=" + map.get(key8);
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key7, map.get(key7));
        bodyParams.put(key8, map.get(key8));
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // Posted to api/getInsPrice; the PriceResponse reaches the subscriber on the main thread.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().getInsPrice(body), subscriber);
    }

    /**
     * 保险下单
     */
    public static void addSafeOrder(Subscriber<SafeOrderResponse> subscriber, Map<String, Object> map) {
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_APP_KEY";
        String key1 = "appId";
        String key2 = "appKey";
        String key3 = "insurancePriceId";
        String key4 = "insuranceYearId";
        String key5 = "ip";
        String key6 = "payType";
        String key7 = "userToken";
        // insurancePriceId sorts before insuranceYearId on the letters P and Y, and both sort
        // before ip; moving any pair changes the digest.
        String md5Param = key1 + "=" + appId + "&" + key2 + "=" + appKey
                + "&" + key3 + "=" + map.get(key3) + "&" + key4 + "=" + map.get(key4)
                + "&" + key5 + "=" + map.get(key5) + "&" + key6 + "=" + map.get(key6)
                + "&" + key7 + "=" + map.get(key7);
        String sign = Encrypt.md5ToUpperCase(md5Param);
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put(key1, appId);
        bodyParams.put(key2, appKey);
        bodyParams.put(key3, map.get(key3));
        bodyParams.put(key4, map.get(key4));
        bodyParams.put(key5, map.get(key5));
        bodyParams.put(key6, map.get(key6));
        bodyParams.put(key7, map.get(key7));
        bodyParams.put("sign", sign);
        RequestBody body = UserManager.getInstance().getPostBody(new Gson().toJson(bodyParams));
        // The method returns as soon as the request is scheduled; the SafeOrderResponse comes
        // later through the subscriber.
        UserManager.getInstance().doHttpRequest(UserManager.getInstance().getHttpService().addSafeOrder(body), subscriber);
    }
}
