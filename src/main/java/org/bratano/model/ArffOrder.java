/*
 * One air-rescue order from the order-list reply. It is Serializable, so it can be put in an
 * Intent or a Bundle.
 */
package org.bratano.model;

import java.io.Serializable;

/**
 * 飞机救援订单
 */
public class ArffOrder implements Serializable {

    private String orderNum;

    /**
     * 订单状态, 3 = 已购买
     */
    private int status;

    private String name;

    private String idenCard;

    private String phone;

    /**
     * The amount is kept as the text the server sends, so parse it before doing arithmetic.
     */
    private String payMoney;

    /**
     * startDay, endDay and payTime are strings exactly as the server sends them; this class does
     * no date parsing.
     */
    private String startDay;

    private String endDay;

    private String payTime;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdenCard() {
        return idenCard;
    }

    public void setIdenCard(String idenCard) {
        this.idenCard = idenCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
