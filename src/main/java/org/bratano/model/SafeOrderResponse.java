package org.bratano.model;

import com.google.gson.annotations.SerializedName;

public class SafeOrderResponse extends BaseResponse {

    /**
     * The new insurance order and its pay parameters.
     */
    @SerializedName("data")
    public SafeOrder data;

    public SafeOrder getData() {
        return data;
    }

    public void setData(SafeOrder data) {
        this.data = data;
    }
}
