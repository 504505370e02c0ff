/*
 * One vehicle of the user, as listed in VehSearch.infos. It holds identification numbers, the
 * plate, the full car name, a type id and the time the vehicle was added.
 */
package org.bratano.model;

/**
 * 车辆信息
 */
public class VehInfos {

    /**
     * The fingerprint is the string the server sends; this class does no hashing.
     */
    private String vehFingerPrint;

    private String plateNum;

    private String engineNum;

    private String idenCodeNum;

    private String carFullNames;

    /**
     * An Integer here, while ModelBean holds the car type id as a Long, so convert before
     * comparing the two.
     */
    private Integer carTypeId;

    /**
     * 添加时间 (毫秒)
     */
    private Long createTime;

    public String getVehFingerPrint() {
        return vehFingerPrint;
    }

    public void setVehFingerPrint(String vehFingerPrint) {
        this.vehFingerPrint = vehFingerPrint;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public String getIdenCodeNum() {
        return idenCodeNum;
    }

    public void setIdenCodeNum(String idenCodeNum) {
        this.idenCodeNum = idenCodeNum;
    }

    public String getCarFullNames() {
        return carFullNames;
    }

    public void setCarFullNames(String carFullNames) {
        this.carFullNames = carFullNames;
    }

    public Integer getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(Integer carTypeId) {
        this.carTypeId = carTypeId;
    }

    /**
     * Null when the server sends no time; unboxing that null into a long throws a
     * NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
