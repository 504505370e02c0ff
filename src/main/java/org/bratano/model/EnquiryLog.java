/*
 * Plain record of one enquiry log entry: car, purchase time, mileage, region, insurance type and
 * the quoted product and price. It is exposed through getters and setters with no validation, and
 * unlike InsuranceOrder and InsurancePrice it does not implement Serializable.
 */
package org.bratano.model;

public class EnquiryLog  {

    private String carNames;
    private String buyTime;
    private Integer carTypeId;
    private String mileage;
    /**
     * proCityId and proCityNames are set independently; nothing here keeps the id and the name
     * text in agreement.
     */
    private Integer proCityId;
    /**
     * Short code shared by name with InsuranceOrder and InsurancePrice; the allowed values are not
     * defined in this class.
     */
    private Short insuranceType;
    private String proCityNames;
    private String warrantyPeriod;
    private String searchTime;
    /**
     * safeProduct is a String, not the SafeProduct type, and price is text too, so any arithmetic
     * on the quote needs parsing first.
     */
    private String safeProduct;
    private String price;

    public String getCarNames() {
        return carNames;
    }

    public void setCarNames(String carNames) {
        this.carNames = carNames;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public Integer getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(Integer carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public Integer getProCityId() {
        return proCityId;
    }

    public void setProCityId(Integer proCityId) {
        this.proCityId = proCityId;
    }

    public Short getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(Short insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getProCityNames() {
        return proCityNames;
    }

    public void setProCityNames(String proCityNames) {
        this.proCityNames = proCityNames;
    }

    public String getWarrantyPeriod() {
        return warrantyPeriod;
    }

    public void setWarrantyPeriod(String warrantyPeriod) {
        this.warrantyPeriod = warrantyPeriod;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }

    public String getSafeProduct() {
        return safeProduct;
    }

    public void setSafeProduct(String safeProduct) {
        this.safeProduct = safeProduct;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
