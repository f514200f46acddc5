/*
 * Holds one bank card record filled by DataParser.getuserbanklist from the server's results array.
 * The id comes from the reply's userBankcardId key. BankAdapter reads the bank and bankName values
 * for display in each list row.
 */
package com.valnenix.supermarket_merchant.bean;

public class Bank {
    private String id;
    private int isDef;
    private String realName;
    private String bankName;
    private String bank;
    private String bankAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDef(int isDef) {
        this.isDef = isDef;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }
}
