/*
 * Holds one car brand or model entry: identifiers, display text and specification values, all as
 * boxed or string fields that stay null until set. Instances are filled either through the full
 * constructor or through the no-arg constructor plus setters. They sort by name in descending
 * order through compareTo.
 */
package org.bratano.model;

public class CarType implements Comparable<CarType> {

    /**
     * 品牌分类Id
     */
    private Long carTypeId;

    /**
     * 品牌类型
     */
    private String title;

    /**
     * 品牌logo
     */
    private String logo;

    /**
     * 品牌名字
     */
    private String name;

    /**
     * 父级id
     */
    private Integer parentId;
    /**
     * 品牌价格
     */
    private String salePrice;

    /**
     * 排量
     */
    private String displacement;
    /**
     * 进气形式
     */
    private Short inletForm;
    /**
     * 保修日期
     */
    private String warrantyPeriod;

    /**
     * 保修公里
     */
    private String warrantyMilleage;
    /**
     * 驱动方式
     */
    private Short driveMode;
    /**
     * 变速箱
     */
    private Short gearbox;
    /**
     * 能源类型
     */
    private Short energy;
    /**
     * 品牌标签
     */
    private Short type;

    /**
     * 是否热点
     */
    private Short isHot;

    /**
     * Assigns all fifteen fields in declaration order; several parameters share a type (many Short
     * and String ones), so swapped arguments still compile, and call sites must keep this exact
     * order.
     */
    public CarType(Long carTypeId, String title, String logo, String name, Integer parentId, String salePrice, String displacement, Short inletForm, String warrantyPeriod, String warrantyMilleage, Short driveMode, Short gearbox, Short energy, Short type, Short isHot) {
        this.carTypeId = carTypeId;
        this.title = title;
        this.logo = logo;
        this.name = name;
        this.parentId = parentId;
        this.salePrice = salePrice;
        this.displacement = displacement;
        this.inletForm = inletForm;
        this.warrantyPeriod = warrantyPeriod;
        this.warrantyMilleage = warrantyMilleage;
        this.driveMode = driveMode;
        this.gearbox = gearbox;
        this.energy = energy;
        this.type = type;
        this.isHot = isHot;
    }

    /**
     * Leaves every field null, so each getter returns null until the matching setter runs.
     */
    public CarType() {
    }

    public Short getIsHot() {
        return isHot;
    }

    public void setIsHot(Short isHot) {
        this.isHot = isHot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * carTypeId is a Long here, while CarVioInfo, EnquiryLog, InsuranceOrder and Item keep fields
     * named carTypeId as Integer or int, so moving an id between them needs an explicit
     * conversion.
     */
    public Long getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(Long carTypeId) {
        this.carTypeId = carTypeId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public Short getInletForm() {
        return inletForm;
    }

    public void setInletForm(Short inletForm) {
        this.inletForm = inletForm;
    }

    public String getWarrantyPeriod() {
        return warrantyPeriod;
    }

    public void setWarrantyPeriod(String warrantyPeriod) {
        this.warrantyPeriod = warrantyPeriod;
    }

    public String getWarrantyMilleage() {
        return warrantyMilleage;
    }

    public void setWarrantyMilleage(String warrantyMilleage) {
        this.warrantyMilleage = warrantyMilleage;
    }

    public Short getDriveMode() {
        return driveMode;
    }

    public void setDriveMode(Short driveMode) {
        this.driveMode = driveMode;
    }

    public Short getGearbox() {
        return gearbox;
    }

    public void setGearbox(Short gearbox) {
        this.gearbox = gearbox;
    }

    public Short getEnergy() {
        return energy;
    }

    public void setEnergy(Short energy) {
        this.energy = energy;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }


    /**
     * Orders by name in reverse: the argument's name is compared with this one's, so for this.name
     * "A" and o.name "B", "B".compareTo("A") is 1 and A ranks after B. A null name on either side
     * throws NullPointerException. carTypeId is ignored, so two entries with equal names compare
     * as 0 and a TreeSet keeps only the first of them.
     */
    @Override
    public int compareTo(CarType o) {
        return o.name.compareTo(name);
    }
}
