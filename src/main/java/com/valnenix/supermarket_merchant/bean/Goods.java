/*
 * Holds one ordered item parsed by DataParser.getItemData. Every field, including price and num,
 * is kept as the text the server sent, so any arithmetic on them must parse them first.
 */
package com.valnenix.supermarket_merchant.bean;

public class Goods {
    private String icon;
    private String itemName;
    private String guige;
    private String price;
    private String num;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
