/*
 * Response wrapper whose data field Gson fills from the JSON key data with a single
 * InsuranceOrder.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

public class InsOrderResponse  extends BaseResponse{

    @SerializedName("data")
    public InsuranceOrder data;

    public InsuranceOrder getData() {
        return data;
    }

    public void setData(InsuranceOrder data) {
        this.data = data;
    }
}
