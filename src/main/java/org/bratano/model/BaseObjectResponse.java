/*
 * Reply envelope whose data is a list of CarType, which Gson reads from the "data" key.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseObjectResponse extends BaseResponse {

    /**
     * The car types of one parent id.
     */
    @SerializedName("data")
    public List<CarType> data;

    /**
     * Null when the reply has no data field.
     */
    public List<CarType> getData() {
        return data;
    }

    public void setData(List<CarType> data) {
        this.data = data;
    }
}
