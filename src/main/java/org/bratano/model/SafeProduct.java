/*
 * Insurance product option holding an id, a year value and a price, all as Integers that stay null
 * under the no-arg constructor.
 */
package org.bratano.model;

import java.io.Serializable;

public class SafeProduct implements Serializable{
    /**
     * 保险编号
     */
    private Integer insuranceYearId;

    /**
     * 保险时间
     */
    private Integer insuranceYear;

    /**
     * 保险价格
     */
    private Integer price;

    public SafeProduct(){}

    /**
     * Assigns the three values in field order; all three parameters are Integer, so swapping any
     * two of them still compiles.
     */
    public SafeProduct(Integer insuranceYearId, Integer insuranceYear, Integer price) {
        this.insuranceYearId = insuranceYearId;
        this.insuranceYear = insuranceYear;
        this.price = price;
    }

    public Integer getInsuranceYearId() {
        return insuranceYearId;
    }

    public void setInsuranceYearId(Integer insuranceYearId) {
        this.insuranceYearId = insuranceYearId;
    }

    public Integer getInsuranceYear() {
        return insuranceYear;
    }

    public void setInsuranceYear(Integer insuranceYear) {
        this.insuranceYear = insuranceYear;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
