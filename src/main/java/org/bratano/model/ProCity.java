/*
 * Region entry in a province, city and district list, holding its own id, a parent id, a name, a
 * title and a hot flag.
 */
package org.bratano.model;

/**
 * 省市区
 */
public class ProCity {

    /**
     * Boxed ids keep a missing value as null instead of 0.
     */
    private Long proCityId;

    private Long parentId;

    private String name;

    private String title;

    /**
     * A boxed Short, so absence stays null; the server sets the values it can take.
     */
    private Short isHot;

    public Long getProCityId() {
        return proCityId;
    }

    public void setProCityId(Long proCityId) {
        this.proCityId = proCityId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Short getIsHot() {
        return isHot;
    }

    public void setIsHot(Short isHot) {
        this.isHot = isHot;
    }
}
