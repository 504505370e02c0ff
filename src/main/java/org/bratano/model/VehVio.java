/*
 * Holds one traffic violation record: time, place, behaviour, points, the money amounts involved,
 * payability and identifying strings, with plain getters and setters only. Nothing here computes
 * or checks a value, so totals and discounts are exactly what the producer put in.
 */
package org.bratano.model;

public class VehVio  {

    /**
     * All money fields are Strings, so summing or comparing amounts across records requires
     * parsing each value first, and the caller must handle a null or non-numeric one.
     */
    private String vioTotalMoney;
    private String vioTime;
    private String vioFineMoney;
    private String vioAgentMoney;
    private String vioLocation;
    /**
     * vioPoints is text here, while CarVioInfo keeps its points as Integer.
     */
    private String vioPoints;
    private String vioBehavior;
    private String vioLatePayMoney;
    private String discountedMoney;
    private String vehFingerPrint;
    /**
     * Boxed code, null when unset; comparing it to a number with == unboxes it and then throws
     * NullPointerException.
     */
    private Short vioIsCanPay;
    private String vioFingerPrint;
    /**
     * The only primitive field: it starts at 0 and can never be null, so 0 cannot be told apart
     * from an unset value.
     */
    private int  cityPriceId;
    private String vioPlateNum;
    /**
     * A String rather than a boolean, so callers must compare its text; the accepted values are
     * not defined here.
     */
    private String isNeedIdNum;

    public String getVioPlateNum() {
        return vioPlateNum;
    }

    public void setVioPlateNum(String vioPlateNum) {
        this.vioPlateNum = vioPlateNum;
    }

    public String getIsNeedIdNum() {
        return isNeedIdNum;
    }

    public void setIsNeedIdNum(String isNeedIdNum) {
        this.isNeedIdNum = isNeedIdNum;
    }

    public String getVioLatePayMoney() {
        return vioLatePayMoney;
    }

    public void setVioLatePayMoney(String vioLatePayMoney) {
        this.vioLatePayMoney = vioLatePayMoney;
    }

    public String getVioTotalMoney() {
        return vioTotalMoney;
    }

    public void setVioTotalMoney(String vioTotalMoney) {
        this.vioTotalMoney = vioTotalMoney;
    }

    public Short getVioIsCanPay() {
        return vioIsCanPay;
    }

    public void setVioIsCanPay(Short vioIsCanPay) {
        this.vioIsCanPay = vioIsCanPay;
    }

    public String getVioFingerPrint() {
        return vioFingerPrint;
    }

    public void setVioFingerPrint(String vioFingerPrint) {
        this.vioFingerPrint = vioFingerPrint;
    }

    public int getCityPriceId() {
        return cityPriceId;
    }

    public void setCityPriceId(int cityPriceId) {
        this.cityPriceId = cityPriceId;
    }

    public String getVioLocation() {
        return vioLocation;
    }

    public void setVioLocation(String vioLocation) {
        this.vioLocation = vioLocation;
    }

    public String getVehFingerPrint() {
        return vehFingerPrint;
    }

    public void setVehFingerPrint(String vehFingerPrint) {
        this.vehFingerPrint = vehFingerPrint;
    }

    public String getVioBehavior() {
        return vioBehavior;
    }

    public void setVioBehavior(String vioBehavior) {
        this.vioBehavior = vioBehavior;
    }

    public String getDiscountedMoney() {
        return discountedMoney;
    }

    public void setDiscountedMoney(String discountedMoney) {
        this.discountedMoney = discountedMoney;
    }


    public String getVioPoints() {
        return vioPoints;
    }

    public void setVioPoints(String vioPoints) {
        this.vioPoints = vioPoints;
    }

    public String getVioAgentMoney() {
        return vioAgentMoney;
    }

    public void setVioAgentMoney(String vioAgentMoney) {
        this.vioAgentMoney = vioAgentMoney;
    }

    public String getVioTime() {
        return vioTime;
    }

    public void setVioTime(String vioTime) {
        this.vioTime = vioTime;
    }

    public String getVioFineMoney() {
        return vioFineMoney;
    }

    public void setVioFineMoney(String vioFineMoney) {
        this.vioFineMoney = vioFineMoney;
    }
}
