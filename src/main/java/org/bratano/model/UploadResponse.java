package org.bratano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadResponse extends BaseResponse {

    /**
     * Stored paths of the uploaded files, relative to the image host.
     */
    @SerializedName("data")
    public List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
