/*
 * Retrofit interface whose methods each POST a caller-built RequestBody to an api/ path resolved
 * against Constants.BASE_URL, and return an Observable of the matching response model.
 */
package org.bratano.service;

import okhttp3.RequestBody;
import org.bratano.model.ArffOrderResponse;
import org.bratano.model.ArffPriceResponse;
import org.bratano.model.InsOrderResponse;
import org.bratano.model.LogResponse;
import org.bratano.model.NoDataResponse;
import org.bratano.model.OrderResponse;
import org.bratano.model.PriceResponse;
import org.bratano.model.ResultBean;
import org.bratano.model.SafeOrderResponse;
import org.bratano.model.UserResponse;
import org.bratano.model.VersionResponse;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 用户、订单接口 (UserManager)
 */
public interface UserService {

    /**
     * The address, login, registration, WeChat binding and password calls return NoDataResponse,
     * ResultBean or UserResponse; the interface adds no fields, so each body holds whatever sign
     * its builder put in.
     */
    @POST("api/addUserAddrInfo")
    Observable<NoDataResponse> addUserAddrInfo(@Body RequestBody body);

    @POST("api/getBoundPhone")
    Observable<ResultBean> getBoundPhone(@Body RequestBody body);

    @POST("api/getWxRegister")
    Observable<ResultBean> getWxRegister(@Body RequestBody body);

    @POST("api/getBindWechat")
    Observable<ResultBean> getBindWechat(@Body RequestBody body);

    @POST("api/getPhoneBindWechat")
    Observable<ResultBean> getPhoneBindWechat(@Body RequestBody body);

    @POST("api/getUserLogin")
    Observable<ResultBean> getUserLogin(@Body RequestBody body);

    @POST("api/getPhoneRegister")
    Observable<ResultBean> getPhoneRegister(@Body RequestBody body);

    /**
     * searchOrAddWechat is the only call here that returns a UserResponse.
     */
    @POST("api/searchOrAddWechat")
    Observable<UserResponse> searchOrAddWechat(@Body RequestBody body);

    @POST("api/updatePwd")
    Observable<NoDataResponse> updatePwd(@Body RequestBody body);

    @POST("api/getPriceList")
    Observable<ArffPriceResponse> getPriceList(@Body RequestBody body);

    @POST("api/getArffOrderList")
    Observable<ArffOrderResponse> getArffOrderList(@Body RequestBody body);

    @POST("api/addArff")
    Observable<NoDataResponse> addArff(@Body RequestBody body);

    /**
     * InsuranceServer builds the bodies for this call and the next six, through addSafeOrder, and
     * sends them via UserManager.
     */
    @POST("api/getOrderList")
    Observable<OrderResponse> getOrderList(@Body RequestBody body);

    @POST("api/getInsLogList")
    Observable<LogResponse> getInsLogList(@Body RequestBody body);

    @POST("api/updateOrderInfo")
    Observable<NoDataResponse> updateOrderInfo(@Body RequestBody body);

    @POST("api/orderLogistics")
    Observable<NoDataResponse> orderLogistics(@Body RequestBody body);

    @POST("api/getContinuePay")
    Observable<InsOrderResponse> getContinuePay(@Body RequestBody body);

    @POST("api/getInsPrice")
    Observable<PriceResponse> getInsPrice(@Body RequestBody body);

    @POST("api/addSafeOrder")
    Observable<SafeOrderResponse> addSafeOrder(@Body RequestBody body);

    /**
     * Returns a VersionResponse; like the others, the request is not made until doHttpRequest
     * subscribes to it.
     */
    @POST("api/getVersion")
    Observable<VersionResponse> getVersion(@Body RequestBody body);
}
