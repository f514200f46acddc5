/*
 * Holds the logged-in shop's profile. LogInActivity fills every field from the login reply and
 * stores the object in the public Data.getInstance().shopInfo field, where other code can read it.
 * The shop id is also saved to shared preferences. All values are strings read with getString,
 * including the shop id.
 */
package com.valnenix.supermarket_merchant.bean;

public class ShopInfo {
    private String shopId;
    private String icon;
    private String shopName;
    private String shopCode;
    private String provinceName;
    private String cityName;
    private String areaName;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
