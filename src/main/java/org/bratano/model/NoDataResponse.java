package org.bratano.model;

import com.google.gson.annotations.SerializedName;

public class NoDataResponse extends BaseResponse {

    /**
     * A String despite the name: a new id or pay parameters, or null.
     */
    @SerializedName("data")
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
