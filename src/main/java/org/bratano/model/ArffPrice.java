/*
 * One air-rescue price option: a day count and its price, both kept as server strings.
 */
package org.bratano.model;

/**
 * 飞机救援价格
 */
public class ArffPrice {

    private String day;

    private String price;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
