/*
 * Holds one entry of the account list parsed by DataParser.getzfblist. Its id comes from the
 * reply's userBankcardId key, the same key used for bank cards.
 */
package com.valnenix.supermarket_merchant.bean;

public class ZFB {
    private String id;
    private int isDef;
    private String realName;
    private String zfb;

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

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }
}
