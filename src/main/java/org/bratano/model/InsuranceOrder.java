/*
 * Carries one insurance order: vehicle and mileage details, ID card, car and document fields,
 * buyer contact and address ids, coverage period, amounts and payment state. It is a plain bean
 * whose getters and setters only store and return values. No field is validated, derived or kept
 * in step with another. Times and most amounts are strings, so their formats come from whoever
 * fills the object.
 */
package org.bratano.model;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape;
 * adding, removing or retyping a field changes it, and older serialized copies then fail to read
 * with InvalidClassException.
 */
public class InsuranceOrder implements Serializable {



    /**
     * Address ids are strings although cityId is an Integer; all are stored as given with no
     * lookup.
     */
    private String userAddressId;
    private String mileageNum;
    private String drivingLicenseFront;
    /**
     * insuranceYear is a String, whereas SafeProduct keeps its insuranceYear as Integer, so
     * copying between them needs parsing.
     */
    private String insuranceYear;
    private String carFront;
    private String mileageFront;

    /**
     * 照片
     *
     */
    private String idenCardFront;
    private String idenCardBack;
    private String carBack;
    /**
     * maxPay, like the same-named field in InsurancePrice, is text, so comparing amounts
     * numerically requires parsing first.
     */
    private String maxPay;
    private String bill;
    private String remark;

    /**
     * 价格
     *
     */
    private String actualPayAmount;


    /**
     * orderCode and safeOrderNum are separate identifiers; setting one never updates the other.
     */
    private String orderCode;
    private String phone;
    private String name;
    private String address;
    private String logisticsAddressId;
    /**
     * startTime and endTime are strings with no check that the end comes after the start.
     */
    private String startTime;
    private String endTime;
    /**
     * 保险类别
     */
    private Short insuranceType;

    /**
     * 品牌
     *
     */
    private String carTypeFullName;

    /**
     * 品牌id
     *
     */
    private Integer carTypeId;

    /**
     * 城市id
     *
     */
    private Integer cityId;

    /**
     * 支付状态
     */
    private Short payResult;
    /**
     * 优惠金额
     *
     */
    private Integer discount;

    /**
     * discount is an Integer while actualPayAmount is a String, so nothing here computes one from
     * the other; a caller subtracting the discount must parse actualPayAmount and guard against a
     * null discount, whose unboxing throws NullPointerException.
     */
    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    /**
     * payInfo and safeOrderNum also appear in SafeOrder, which holds just those two values.
     */
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * 支付方式
     */
    private Short payType;
    /**
     * createTime and buyTime are text timestamps; they compare and sort only as strings unless a
     * caller parses them.
     */
    private String createTime;
    private String buyTime;
    private String safeOrderNum;

    public Short getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(Short insuranceType) {
        this.insuranceType = insuranceType;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Short getPayType() {
        return payType;
    }

    public void setPayType(Short payType) {
        this.payType = payType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMileageNum() {
        return mileageNum;
    }

    public void setMileageNum(String mileageNum) {
        this.mileageNum = mileageNum;
    }

    public String getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getIdenCardBack() {
        return idenCardBack;
    }

    public void setIdenCardBack(String idenCardBack) {
        this.idenCardBack = idenCardBack;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLogisticsAddressId() {
        return logisticsAddressId;
    }

    public void setLogisticsAddressId(String logisticsAddressId) {
        this.logisticsAddressId = logisticsAddressId;
    }

    public String getCarFront() {
        return carFront;
    }

    public void setCarFront(String carFront) {
        this.carFront = carFront;
    }

    public String getSafeOrderNum() {
        return safeOrderNum;
    }

    public void setSafeOrderNum(String safeOrderNum) {
        this.safeOrderNum = safeOrderNum;
    }

    /**
     * Returns the boxed code as stored; it is null until set, so comparing it with == against a
     * numeric literal unboxes it and throws NullPointerException when unset.
     */
    public Short getPayResult() {
        return payResult;
    }

    public void setPayResult(Short payResult) {
        this.payResult = payResult;
    }

    public String getCarTypeFullName() {
        return carTypeFullName;
    }

    public void setCarTypeFullName(String carTypeFullName) {
        this.carTypeFullName = carTypeFullName;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    /**
     * carTypeId is an Integer here, whereas CarType stores it as Long.
     */
    public Integer getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(Integer carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getMaxPay() {
        return maxPay;
    }

    public void setMaxPay(String maxPay) {
        this.maxPay = maxPay;
    }

    public String getCarBack() {
        return carBack;
    }

    public void setCarBack(String carBack) {
        this.carBack = carBack;
    }

    public String getActualPayAmount() {
        return actualPayAmount;
    }

    public void setActualPayAmount(String actualPayAmount) {
        this.actualPayAmount = actualPayAmount;
    }

    public String getIdenCardFront() {
        return idenCardFront;
    }

    public void setIdenCardFront(String idenCardFront) {
        this.idenCardFront = idenCardFront;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMileageFront() {
        return mileageFront;
    }

    public void setMileageFront(String mileageFront) {
        this.mileageFront = mileageFront;
    }

    public String getInsuranceYear() {
        return insuranceYear;
    }

    public void setInsuranceYear(String insuranceYear) {
        this.insuranceYear = insuranceYear;
    }

    public String getDrivingLicenseFront() {
        return drivingLicenseFront;
    }

    public void setDrivingLicenseFront(String drivingLicenseFront) {
        this.drivingLicenseFront = drivingLicenseFront;
    }


}
