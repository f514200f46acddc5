/*
 * Holds one settlement period returned by DataParser.getCheckDetail: a remark, a cycle, start and
 * end dates, the amount as a double and an integer state. The dates and cycle are kept as the text
 * the server sent; nothing here parses or checks them.
 */
package com.valnenix.supermarket_merchant.bean;

public class Count {
    private String remark;
    private String cycle;
    private String startDate;
    private String endDate;
    private double money;
    private int state;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
