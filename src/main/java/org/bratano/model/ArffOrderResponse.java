/*
 * Response wrapper whose data field Gson fills from the JSON key data with a list of ArffOrder
 * records.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArffOrderResponse extends BaseResponse{


    @SerializedName("data")
    public List<ArffOrder> data;


    public List<ArffOrder> getData() {
        return data;
    }

    public void setData(List<ArffOrder> data) {
        this.data = data;
    }
}
