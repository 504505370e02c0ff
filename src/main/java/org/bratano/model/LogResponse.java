/*
 * Response wrapper carrying a list of EnquiryLog entries in its public data field.
 */
package org.bratano.model;

import java.util.List;

public class LogResponse extends BaseResponse{

    public List<EnquiryLog> data;


    public List<EnquiryLog> getData() {
        return data;
    }

    public void setData(List<EnquiryLog> data) {
        this.data = data;
    }


}
