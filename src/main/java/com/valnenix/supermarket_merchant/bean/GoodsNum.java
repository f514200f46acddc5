/*
 * Mutable record for one goods item: its icon, introduction text, id and name as strings, plus two
 * counts, sellNum and todayNum. String fields stay null until set.
 */
package com.valnenix.supermarket_merchant.bean;

public class GoodsNum {

    private String icon;
    private String introduces;
    private String itemId;
    private String itenName;

    public String getItenName() {
        return itenName;
    }

    public void setItenName(String itenName) {
        this.itenName = itenName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntroduces() {
        return introduces;
    }

    public void setIntroduces(String introduces) {
        this.introduces = introduces;
    }

    public int getSellNum() {
        return sellNum;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public int getTodayNum() {
        return todayNum;
    }

    public void setTodayNum(int todayNum) {
        this.todayNum = todayNum;
    }

    /**
     * Declared below their accessors, which Java allows; as ints both counts read 0 when never
     * set, unlike the string fields.
     */
    private int sellNum;
    private int todayNum;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
