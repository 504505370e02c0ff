/*
 * Response wrapper that Gson fills from the JSON key data with a list of InsuranceOrder entries.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderResponse extends BaseResponse {


    @SerializedName("data")
    public List<InsuranceOrder> data;


    public List<InsuranceOrder> getData() {
        return data;
    }

    public void setData(List<InsuranceOrder> data) {
        this.data = data;
    }
}
