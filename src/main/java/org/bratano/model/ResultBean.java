/*
 * Reply envelope carrying one User under the "data" key.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

public class ResultBean extends BaseResponse {

    /**
     * The user from the account calls.
     */
    @SerializedName("data")
    public User data;

    /**
     * Null when the reply carries no data.
     */
    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
