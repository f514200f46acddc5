/*
 * Mutable holder for a result code, a user id, a bank value with its bankid, and a zfb value with
 * its zfbid. Each string stays null until its setter is called, and code starts at 0.
 */
package com.valnenix.supermarket_merchant.bean;

public class Def {
    private int code;
    private String userId;

    private String bank;
    private String zfb;
    private String zfbid;

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    /**
     * Declared after its own accessors; Java does not care about field order, so this is still an
     * ordinary instance field.
     */
    private String bankid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getZfbid() {
        return zfbid;
    }

    public void setZfbid(String zfbid) {
        this.zfbid = zfbid;
    }

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }
}
