/*
 * Pairs an order number with its payment info string, the same two values InsuranceOrder also
 * carries under identical names.
 */
package org.bratano.model;

public class SafeOrder {
    private String safeOrderNum;

    public String getSafeOrderNum() {
        return safeOrderNum;
    }

    public void setSafeOrderNum(String safeOrderNum) {
        this.safeOrderNum = safeOrderNum;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    private String payInfo;
}
