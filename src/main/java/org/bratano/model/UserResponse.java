/*
 * Reply envelope carrying one User under the "data" key.
 */
package org.bratano.model;

import com.google.gson.annotations.SerializedName;

public class UserResponse extends BaseResponse {

    /**
     * The user from searchOrAddWechat.
     */
    @SerializedName("data")
    public User data;

    /**
     * Null when the reply omits data.
     */
    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
