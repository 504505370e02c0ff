/*
 * Response wrapper whose data field Gson fills from the JSON key data with one InsurancePrice.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

public class PriceResponse extends BaseResponse{

    @SerializedName("data")
    public InsurancePrice data;

    public InsurancePrice getData() {
        return data;
    }

    public void setData(InsurancePrice data) {
        this.data = data;
    }
}
