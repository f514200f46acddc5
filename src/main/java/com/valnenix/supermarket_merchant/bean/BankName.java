/*
 * Plain holder pairing a bank list entry's name with its id, both strings that stay null until
 * set.
 */
package com.valnenix.supermarket_merchant.bean;

public class BankName {
    private String banklistName;
    private String banklistId;

    public String getBanklistName() {
        return banklistName;
    }

    public void setBanklistName(String banklistName) {
        this.banklistName = banklistName;
    }

    public String getBanklistId() {
        return banklistId;
    }

    public void setBanklistId(String banklistId) {
        this.banklistId = banklistId;
    }
}
