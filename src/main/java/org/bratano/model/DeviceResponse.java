/*
 * Response wrapper whose data field Gson fills from the JSON key data with a list of DeviceTrouble
 * entries.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceResponse extends BaseResponse {
    @SerializedName("data")
    public List<DeviceTrouble> data;

    public List<DeviceTrouble> getData() {
        return data;
    }

    public void setData(List<DeviceTrouble> data) {
        this.data = data;
    }
}
