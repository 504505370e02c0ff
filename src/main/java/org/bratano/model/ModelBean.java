/*
 * One car model entry, a type id and a display name; ModelItem groups these by letter.
 */
package org.bratano.model;

/**
 * 车型
 */
public class ModelBean {

    /**
     * A boxed Long, so a missing id stays null instead of becoming 0.
     */
    private Long carTypeId;

    private String name;

    public Long getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(Long carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
