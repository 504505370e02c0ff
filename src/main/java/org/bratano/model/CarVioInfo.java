/*
 * Plain data holder for one vehicle's violation summary and registration details, with getters and
 * setters only; every field starts null and no value is checked or converted.
 */
package org.bratano.model;

public class CarVioInfo {

    private String plateNum;
    /**
     * points and times are boxed Integers, so unboxing them while unset throws
     * NullPointerException, whereas the money amount in fineMoney is kept as text.
     */
    private Integer points;
    private String fineMoney;
    private Integer times;
    private String engineNum;
    private String idenCodeNum;
    private String registerDate;
    /**
     * Integer, unlike the Long carTypeId in CarType; converting between the two must go through
     * intValue or longValue.
     */
    private Integer carTypeId;
    private String carFullNames;
    /**
     * Same field name as VehVio.vehFingerPrint; both are plain strings with no format enforced
     * here.
     */
    private String vehFingerPrint;


    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getFineMoney() {
        return fineMoney;
    }

    public void setFineMoney(String fineMoney) {
        this.fineMoney = fineMoney;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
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

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public Integer getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(Integer carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarFullNames() {
        return carFullNames;
    }

    public void setCarFullNames(String carFullNames) {
        this.carFullNames = carFullNames;
    }

    public String getVehFingerPrint() {
        return vehFingerPrint;
    }

    public void setVehFingerPrint(String vehFingerPrint) {
        this.vehFingerPrint = vehFingerPrint;
    }
}
