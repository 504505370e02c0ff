/*
 * Quoted insurance price record with ids, coverage amount, warranty flag, insurance type, period
 * and a nested Price object, all reachable only through getters and setters.
 */
package org.bratano.model;

import java.io.Serializable;

/**
 * Java serialization of an instance with a non-null price succeeds only if the Price class is
 * serializable too; with no serialVersionUID, any change in fields alters the derived one.
 */
public class InsurancePrice implements Serializable {

    /**
     * 保险价格id
     */
    private Integer insurancePriceId;

    /**
     * 保额
     */
    private String maxPay;

    /**
     * 搜索记录id
     */
    private Integer userSearchlogId;

    /**
     * 是否保质期内（1.是,0.否）
     */
    private Short isWarranty;

    /**
     * 保险类别
     */
    private Short insuranceType;

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    /**
     * 保险时间
     */

    private Integer period;

    public InsurancePrice() {
    }

    private Price price;

    public Integer getInsurancePriceId() {
        return insurancePriceId;
    }

    public void setInsurancePriceId(Integer insurancePriceId) {
        this.insurancePriceId = insurancePriceId;
    }

    public String getMaxPay() {
        return maxPay;
    }

    public void setMaxPay(String maxPay) {
        this.maxPay = maxPay;
    }

    public Integer getUserSearchlogId() {
        return userSearchlogId;
    }

    public void setUserSearchlogId(Integer userSearchlogId) {
        this.userSearchlogId = userSearchlogId;
    }

    /**
     * Values follow the 1/0 convention in the field note only if callers keep to it; the setter
     * stores any Short, and the getter returns null when unset.
     */
    public Short getIsWarranty() {
        return isWarranty;
    }

    public void setIsWarranty(Short isWarranty) {
        this.isWarranty = isWarranty;
    }

    public Short getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(Short insuranceType) {
        this.insuranceType = insuranceType;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }
}
