package org.bratano.model;

/**
 * Same fields as SafeProduct, but not Serializable and with only the implicit empty constructor;
 * fields stay null until set.
 */
public class SafeProduct_2{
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
