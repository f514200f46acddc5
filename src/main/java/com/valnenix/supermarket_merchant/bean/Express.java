/*
 * Plain holder for a courier's display name and its delivery id, both strings that stay null until
 * set.
 */
package com.valnenix.supermarket_merchant.bean;

public class Express {
    private String expressName ;
    private String expressDeliveryId;

    public String getExpressDeliveryId() {
        return expressDeliveryId;
    }

    public void setExpressDeliveryId(String expressDeliveryId) {
        this.expressDeliveryId = expressDeliveryId;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }
}
