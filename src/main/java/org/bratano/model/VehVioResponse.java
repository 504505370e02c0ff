/*
 * Reply envelope whose data lists VehVio entries, which Gson reads from the "data" key.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehVioResponse extends BaseResponse {

    /**
     * Violations of the user's vehicles.
     */
    @SerializedName("data")
    public List<VehVio> data;

    /**
     * Null when data is absent.
     */
    public List<VehVio> getData() {
        return data;
    }

    public void setData(List<VehVio> data) {
        this.data = data;
    }
}
