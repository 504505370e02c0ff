/*
 * Retrofit interface for the vehicle, violation, car-type, region and device calls, each a POST of
 * a JSON RequestBody to an api/ path.
 */
package org.bratano.service;

import okhttp3.RequestBody;
import org.bratano.model.BaseObjectResponse;
import org.bratano.model.DeviceResponse;
import org.bratano.model.NoDataResponse;
import org.bratano.model.ProCityResponse;
import org.bratano.model.VehResponse;
import org.bratano.model.VehVioResponse;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 车辆、车型、地区、设备接口 (VehManager)
 */
public interface VehService {

    @POST("api/AddVehInfo")
    Observable<NoDataResponse> AddVehInfo(@Body RequestBody body);

    @POST("api/VioSearch")
    Observable<VehVioResponse> VioSearch(@Body RequestBody body);

    @POST("api/VehUpdate")
    Observable<NoDataResponse> VehUpdate(@Body RequestBody body);

    @POST("api/vehSearch")
    Observable<VehResponse> vehSearch(@Body RequestBody body);

    /**
     * CarTypeServer uses this call and the next two, and DeviceServer uses getTrouble; the paths
     * keep their mixed case, as in api/AddVehInfo, because Retrofit sends them unchanged.
     */
    @POST("api/getCarTypeList")
    Observable<BaseObjectResponse> getCarTypeList(@Body RequestBody body);

    @POST("api/getProCityInfoList")
    Observable<ProCityResponse> getProCityInfoList(@Body RequestBody body);

    @POST("api/getProCityList")
    Observable<ProCityResponse> getProCityList(@Body RequestBody body);

    @POST("api/getTrouble")
    Observable<DeviceResponse> getTrouble(@Body RequestBody body);
}
