/*
 * Response wrapper whose data field Gson fills from the JSON key data with a list of ProCity
 * entries.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProCityResponse extends BaseResponse {

    @SerializedName("data")
    public List<ProCity> data;


    public List<ProCity> getData() {
        return data;
    }

    public void setData(List<ProCity> data) {
        this.data = data;
    }
}
