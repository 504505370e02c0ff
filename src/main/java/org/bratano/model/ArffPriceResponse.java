/*
 * Response wrapper that keeps its data payload as a raw Gson JsonObject, so callers read values
 * from it by key.
 */
package org.bratano.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ArffPriceResponse extends BaseResponse{

    @SerializedName("data")
    public JsonObject data;

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }
}
