/*
 * Reply envelope carrying one AppVersion under the "data" key.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

public class VersionResponse extends BaseResponse {

    /**
     * The latest app version.
     */
    @SerializedName("data")
    public AppVersion data;

    /**
     * Null when the server sends no data.
     */
    public AppVersion getData() {
        return data;
    }

    public void setData(AppVersion data) {
        this.data = data;
    }
}
