/*
 * Response wrapper whose data field Gson fills from the JSON key data with one VehSearch result.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

public class VehResponse extends BaseResponse {

    @SerializedName("data")
    public VehSearch data;


    public VehSearch getData() {
        return data;
    }

    public void setData(VehSearch data) {
        this.data = data;
    }

}
