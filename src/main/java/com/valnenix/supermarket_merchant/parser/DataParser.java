/*
 * Turns server JSON replies into the app's beans, at two levels of strictness. getzfblist,
 * getuserbanklist and getCheckDetail use get* calls and throw JSONException on any missing or
 * wrongly typed key, leaving the caller to handle it. getDef, getbanklist and getExpData use opt*
 * calls and fall back to defaults instead of throwing. getItemData catches its own JSONException
 * and returns whatever it parsed before the failure.
 */
package com.valnenix.supermarket_merchant.parser;

import com.valnenix.supermarket_merchant.bean.Bank;
import com.valnenix.supermarket_merchant.bean.BankName;
import com.valnenix.supermarket_merchant.bean.Count;
import com.valnenix.supermarket_merchant.bean.Def;
import com.valnenix.supermarket_merchant.bean.Express;
import com.valnenix.supermarket_merchant.bean.Goods;
import com.valnenix.supermarket_merchant.bean.ZFB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回数据解析，字段名与各列表读取的一致
 */
public class DataParser {

    /* 支付宝账号列表（getZfbCard 的 results） */
    public static List<ZFB> getzfblist(JSONObject jsonData) throws JSONException {
        List<ZFB> list = new ArrayList<ZFB>();
        // Throws if results is absent; an empty array gives an empty list.
        JSONArray results = jsonData.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject obj = results.getJSONObject(i);
            ZFB zfb = new ZFB();
            zfb.setId(obj.getString("userBankcardId"));
            // isDef is read as an int, so a non-numeric value throws and the whole list is lost.
            zfb.setIsDef(obj.getInt("isDef"));
            zfb.setRealName(obj.getString("realName"));
            zfb.setZfb(obj.getString("zfb"));
            list.add(zfb);
        }
        return list;
    }

    /* 银行卡列表（getListBankCard 的 results） */
    public static List<Bank> getuserbanklist(JSONObject jsonData) throws JSONException {
        List<Bank> list = new ArrayList<Bank>();
        JSONArray results = jsonData.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject obj = results.getJSONObject(i);
            Bank bank = new Bank();
            bank.setId(obj.getString("userBankcardId"));
            bank.setIsDef(obj.getInt("isDef"));
            bank.setRealName(obj.getString("realName"));
            bank.setBankName(obj.getString("bankName"));
            bank.setBank(obj.getString("bank"));
            bank.setBankAddress(obj.getString("bankAddress"));
            list.add(bank);
        }
        return list;
    }

    /* 默认收款账号 */
    public static Def getDef(JSONObject jsonData) {
        Def def = new Def();
        // optInt and optString return defaults for absent keys instead of throwing, so a reply
        // with missing fields still produces a Def.
        def.setCode(jsonData.optInt("code"));
        def.setUserId(jsonData.optString("userId"));
        def.setBankid(jsonData.optString("bankid"));
        def.setBank(jsonData.optString("bank"));
        def.setZfbid(jsonData.optString("zfbid"));
        def.setZfb(jsonData.optString("zfb"));
        return def;
    }

    /* 银行名称列表，BankDialog 要求是 ArrayList */
    public static List<BankName> getbanklist(JSONObject jsonData) {
        // Built as an ArrayList although the return type is List, so callers can cast it back to
        // ArrayList as the dialog needs.
        ArrayList<BankName> list = new ArrayList<BankName>();
        JSONArray banklist = jsonData.optJSONArray("banklist");
        // The null check in the loop condition turns a missing banklist key into an empty list
        // instead of an exception.
        for (int i = 0; banklist != null && i < banklist.length(); i++) {
            JSONObject obj = banklist.optJSONObject(i);
            BankName bankName = new BankName();
            bankName.setBanklistId(obj.optString("banklistId"));
            bankName.setBanklistName(obj.optString("banklistName"));
            list.add(bankName);
        }
        return list;
    }

    /* 账期详情 */
    public static Count getCheckDetail(JSONObject jsonData) throws JSONException {
        Count count = new Count();
        count.setRemark(jsonData.getString("remark"));
        count.setCycle(jsonData.getString("cycle"));
        count.setStartDate(jsonData.getString("startDate"));
        count.setEndDate(jsonData.getString("endDate"));
        // The amount is read as a double; Android's getDouble also accepts numeric strings.
        count.setMoney(jsonData.getDouble("money"));
        count.setState(jsonData.getInt("state"));
        return count;
    }

    /* 订单商品，itemdata 为 JSON 数组文本 */
    public static List<Goods> getItemData(String itemdata) {
        List<Goods> list = new ArrayList<Goods>();
        try {
            // The text is parsed here; malformed text goes to the catch block and an empty list is
            // returned.
            JSONArray array = new JSONArray(itemdata);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Goods goods = new Goods();
                goods.setIcon(obj.getString("icon"));
                goods.setItemName(obj.getString("itemName"));
                goods.setGuige(obj.getString("guige"));
                goods.setPrice(obj.getString("price"));
                goods.setNum(obj.getString("num"));
                list.add(goods);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /* 快递公司列表，ExpressDialog 要求是 ArrayList */
    public static List<Express> getExpData(JSONObject jsonData) {
        ArrayList<Express> list = new ArrayList<Express>();
        JSONArray expData = jsonData.optJSONArray("expData");
        // As in getbanklist, a missing expData key yields an empty list because of the null check
        // in the loop condition.
        for (int i = 0; expData != null && i < expData.length(); i++) {
            JSONObject obj = expData.optJSONObject(i);
            Express express = new Express();
            express.setExpressDeliveryId(obj.optString("expressDeliveryId"));
            express.setExpressName(obj.optString("expressName"));
            list.add(express);
        }
        return list;
    }
}
