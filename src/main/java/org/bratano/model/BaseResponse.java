package org.bratano.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every reply shares; each subclass declares its own "data".
 */
public class BaseResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("msg")
    public String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
