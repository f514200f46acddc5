/*
 * Wraps each server call the merchant app makes as a static method. Each method packs its
 * arguments into a fresh list of NameValuePairEx form fields and posts them with
 * HttpClientUtils.requestByPost to Define.BASEURL plus a fixed path. The JSONObject the server
 * answers with is returned unchanged, so status checks and parsing are left to callers.
 * JSONException and NetConnectionException from the request propagate out. No fields are kept and
 * each call builds its own list, so the methods share no state and this code imposes no order
 * between calls; any sequence the server expects is up to callers.
 */
package com.valnenix.supermarket_merchant.data;

import com.valnenix.supermarket_merchant.config.Define;
import com.valnenix.supermarket_merchant.exception.NetConnectionException;
import com.valnenix.supermarket_merchant.utils.net.HttpClientUtils;
import com.valnenix.supermarket_merchant.utils.net.NameValuePairEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础服务
 */
public class BaseDataService {
    /**
     * 获取说明
     *
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getExplain() throws JSONException, NetConnectionException {
        // An empty list is still passed because requestByPost takes the field list as an argument;
        // this call sends only the path.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();

        // The response object is handed back without inspection, so a server-side error reply
        // reaches the caller as an ordinary JSONObject.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/system/getExplain.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 启动
     *
     * @throws NetConnectionException
     * @throws JSONException
     */
    public static JSONObject launch() throws NetConnectionException, JSONException {
        // Takes no arguments, so the request carries no shop or user identifier from this method.
        List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
        // This path has no .do suffix, unlike most paths in this class, and is posted exactly as
        // written.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/category/getLaunch", nameValuePairs);
        return jsonobj;
    }

    /**
     * 资讯详情
     */
    public static JSONObject setEditNotice(String noticeId) throws JSONException, NetConnectionException {
        // Sends only the notice identifier, under the form field name noticeId.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "noticeId", noticeId));
        // Posts to the message path, not the distribution path used by most calls here, and
        // without the .do suffix.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/message/setEditNotice", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取资讯
     */
    public static JSONObject getNotice(String shopId, String rechargeType, String pageSize, String pageNum) throws JSONException, NetConnectionException {
        // The signature order is shopId, rechargeType, pageSize, pageNum, while fields are added
        // with pageNum before pageSize. Callers must follow the signature: getNotice(id, type,
        // "10", "1") sends pageSize 10 and pageNum 1.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "rechargeType", rechargeType));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getNotice.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * addZfbCard【添加支付宝】
     */
    public static JSONObject setAddZfbCard(String shopId, String zfb, String realName, String isDef) throws JSONException, NetConnectionException {
        // All four values go as strings, including isDef, so the caller must already have turned
        // any flag into its text form.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "zfb", zfb));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "realName", realName));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "isDef", isDef));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setAddZfbCard.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 登录
     */
    public static JSONObject loginName(String loginName, String pwd) throws JSONException, NetConnectionException {
        // No hashing or encoding happens in this method; the pwd string is placed in the field
        // list as given.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "loginName", loginName));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        // Logs in through the member path loginShop.do, while most other calls here use the
        // distribution path.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/member/loginShop.do", nameValuePairExs);
        return jsonobj;
    }

    /* getAccount【获取账户余额】 */
    public static JSONObject getAccount(String shopId) throws JSONException, NetConnectionException {
        // Keyed only by shopId; there is no validation here, so a null or empty id is passed on to
        // requestByPost unchanged.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getAccount.do", nameValuePairExs);
        return jsonobj;
    }

    /* setEditpwd【重置密码】 */
    public static JSONObject setEditpwd(String mobile, String pwd) throws JSONException, NetConnectionException {
        // Identifies the account by mobile rather than shopId. It sends only the mobile and the
        // new pwd, with no SMS code field.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setEditpwd.do", nameValuePairExs);
        return jsonobj;
    }

    /* sendmessage【发送短信码】 */
    public static JSONObject sendmessage(String mobile, String Code) throws JSONException, NetConnectionException {
        // The parameter Code is sent under the lowercase field name code; renaming the field would
        // change what the server receives.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "code", Code));
        // Posted to the message path without the .do suffix, and the result is returned as-is.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/message/sendmessage", nameValuePairExs);

        return jsonobj;
    }


    /* getOrderCenter【获取订单列表】 */
    public static JSONObject getOrderCenter(String shopId, String type, String pageSize, String pageNum) throws JSONException, NetConnectionException {
        // type is passed through unchanged as a string, so its meaning is defined by the server,
        // not here.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type));
        // pageNum is added before pageSize although the signature lists pageSize first; callers
        // must pass arguments in signature order.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getOrderCenter.do", nameValuePairExs);
        return jsonobj;
    }


    /* getListBankCard【获取银行卡列表】 */
    public static JSONObject getListBankCard(String shopId, String pageSize, String pageNum) throws JSONException, NetConnectionException {
        // Follows the same paging pattern as the other list calls: shopId, then pageNum, then
        // pageSize, all as strings.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getListBankCard.do", nameValuePairExs);
        return jsonobj;
    }

    //删除银行卡
    public static JSONObject delBankCard(String userBankcardId) throws JSONException, NetConnectionException {
        // The only field is the card record id, so this method does not send shopId with the
        // deletion.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userBankcardId", userBankcardId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/delBankCard.do", nameValuePairExs);
        return jsonobj;
    }

    /* banklist【银行】 */
    public static JSONObject banklist() throws JSONException, NetConnectionException {
        // Takes no parameters; the bank list is fetched from the member path with an empty field
        // list.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/member/getBanklist.do", nameValuePairExs);
        return jsonobj;
    }

    /* setAddBankCard【添加银行卡】 */
    public static JSONObject setAddBankCard(String shopId, String bank, String bankAddress, String realName, String isDef, String bankName) throws JSONException, NetConnectionException {
        // Sends six string fields, added in the same order as the signature: shopId, bank,
        // bankAddress, realName, isDef, bankName. bank and bankName are separate values.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "bank", bank));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "bankAddress", bankAddress));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "realName", realName));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "isDef", isDef));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "bankName", bankName));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setAddBankCard.do", nameValuePairExs);
        return jsonobj;
    }

    /* getZfbCard【获取支付宝】 */
    public static JSONObject getZfbCard(String shopId, String pageSize, String pageNum) throws JSONException, NetConnectionException {
        // Mirrors getListBankCard with the same three fields in the same order, differing only in
        // the endpoint path.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getZfbCard.do", nameValuePairExs);
        return jsonobj;
    }

    // 删除支付宝卡
    public static JSONObject delZfbCard(String userBankcardId) throws JSONException, NetConnectionException {
        // Sends the Alipay record id under the field name userBankcardId, the same name
        // delBankCard uses.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userBankcardId", userBankcardId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/delZfbCard.do", nameValuePairExs);
        return jsonobj;
    }

    /* setEditPwd【修改登陆密码】 */
    public static JSONObject setEditPwd(String shopId, String oldpwd, String pwd) throws JSONException, NetConnectionException {
        // Sends shopId with both the old and the new password. By contrast, setEditpwd, whose name
        // differs only by case, keys by mobile and sends no old password.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "oldpwd", oldpwd));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pwd", pwd));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setEditPwd.do", nameValuePairExs);
        return jsonobj;
    }

    /* setEditPayPwd【设置支付密码】 */
    public static JSONObject setEditpwdpay(String mobile, String paypwd) throws JSONException, NetConnectionException {
        // The Java name setEditpwdpay posts to setEditPayPwd.do, so trace the server call by its
        // path rather than by the method name.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mobile", mobile));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "paypwd", paypwd));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setEditPayPwd.do", nameValuePairExs);
        return jsonobj;
    }

    /* getScore */
    public static JSONObject getScore(String shopId) throws JSONException, NetConnectionException {
        // Keyed by shopId alone, with the same shape as getAccount and getDefBank.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getScore.do", nameValuePairExs);
        return jsonobj;
    }

    /* getBalance【获取账单】 */
    public static JSONObject getBalance(String shopId, String startTime, String endTime) throws JSONException, NetConnectionException {
        // startTime and endTime are strings that are neither parsed nor checked here, so their
        // format and their order relative to each other are up to the caller and the server.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "startTime", startTime));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "endTime", endTime));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getBalance.do", nameValuePairExs);
        return jsonobj;
    }

    /* getDefBank【获取默认银行卡】 */
    public static JSONObject getDefBank(String shopId) throws JSONException, NetConnectionException {
        // Nothing is cached here, so each call makes a new request for the shop's default card.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getDefBank.do", nameValuePairExs);
        return jsonobj;
    }

    /* withdraw【提现】 */
    public static JSONObject withdraw(String shopId, String price, int type, String userbankId, String PayPwd)
            throws JSONException, NetConnectionException {
        // price stays a string while type is an int; the caller formats the amount, and nothing
        // here checks that it is positive.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "price", price));
        // The int becomes text through string concatenation: type 2 becomes "2", and -1 becomes
        // "-1", with no range check.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type+""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "userbankId", userbankId));
        // The key PayPwd starts with a capital P, unlike pwd and paypwd elsewhere; it is sent
        // exactly as spelled, so changing its case changes the field the server receives.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "PayPwd", PayPwd));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/withdraw.do", nameValuePairExs);
        return jsonobj;
    }


    /* getVersion2【获取版本信息】 */
    public static JSONObject getVersion2() throws JSONException, NetConnectionException {

        // No fields are sent; the version information depends only on the endpoint.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/system/getVersion2.do", nameValuePairExs);
        return jsonobj;
    }

    /* getMessSet【获取消息设置】 */
    public static JSONObject getMessSet(String shopId) throws JSONException, NetConnectionException {
        // Reads the message settings for a shop; setEditMess sends settings back as a single mess
        // string.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getMessSet.do", nameValuePairExs);
        return jsonobj;
    }

    /* setEditMess【设置消息】 */
    public static JSONObject setEditMess(String shopId, String mess) throws JSONException, NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        // mess is one string, so the caller decides how any settings are combined into it.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "mess", mess));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setEditMess.do", nameValuePairExs);
        return jsonobj;
    }

    /* setAddFeedback【添加反馈】 */
    public static JSONObject setAddFeedback(String shopId, String content) throws JSONException, NetConnectionException {
        // Feedback content goes as a plain string field; no length or emptiness check is made
        // here.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "content", content));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setAddFeedback.do", nameValuePairExs);
        return jsonobj;
    }

    /* setEditIcon【上传图片】 */
    public static JSONObject setEditIcon(String shopId, @SuppressWarnings("rawtypes") List listBm) throws JSONException,
            NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));

        // Each element of the raw list is cast to Map and its path entry becomes a file field. An
        // empty list sends only shopId. An element that is not a Map throws ClassCastException,
        // and one without a path key throws NullPointerException from toString.
        for (int i = 0; i < listBm.size(); i++) {
            @SuppressWarnings("rawtypes")
            String file = ((Map) listBm.get(i)).get("path").toString();
            // Every file is added under the same name Img0, so a list of three maps produces three
            // Img0 file parts; the index i is not used in the name.
            nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE, "Img0", file));

        }
        // The whole list, string and file entries alike, goes through the same requestByPost call.
        JSONObject obj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setEditIcon.do", nameValuePairExs);
        return obj;
    }

    /**
     * getOrderdata【获取订单】
     *
     * @throws NetConnectionException
     * @throws JSONException
     */

    public static JSONObject getOrderdata(String orderNum) throws JSONException, NetConnectionException {
        // Looks up a single order by its number rather than by shop.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "orderNum", orderNum));
        // Uses the order path without .do, unlike the distribution endpoints around it.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/order/getOrderdata",
                nameValuePairExs);
        return jsonobj;
    }

    /* getExpData【获取快递列表】 */
    public static JSONObject getExpData() throws JSONException, NetConnectionException {
        // Takes no parameters and sends an empty field list.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getExpData.do", nameValuePairExs);
        return jsonobj;
    }

    /* setSendItem【发货】 */
    public static JSONObject setSendItem(String orderNum, String expressDeliveryId, String expressBillNo)
            throws JSONException, NetConnectionException {
        // orderNum, the courier id and the waybill number all go as strings, with no check here
        // that the ids exist.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "orderNum", orderNum));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "expressDeliveryId", expressDeliveryId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "expressBillNo", expressBillNo));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setSendItem.do", nameValuePairExs);
        return jsonobj;
    }

    /* setRefunds【退货】 */
    public static JSONObject setRefunds(String orderNum) throws JSONException, NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        // The order number is the only field sent for the return request.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "orderNum", orderNum));
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/setRefunds.do", nameValuePairExs);
        return jsonobj;
    }

    /**
     * 获取消息列表
     *
     * @throws JSONException
     * @throws NetConnectionException
     */
    public static JSONObject getNoticeSys(String shopId, String type, String pageSize, String pageNum)
            throws JSONException, NetConnectionException {
        // Takes the same parameters as getOrderCenter but posts to the message path; here pageSize
        // is added before pageNum.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));

        // This path has no .do suffix and is the message getNotice, separate from the distribution
        // getNotice.do that the getNotice method posts to.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/message/getNotice",
                nameValuePairExs);
        return jsonobj;
    }

    /* 获取销量 */
    public static JSONObject getSellNum(String shopId, String pageSize, String pageNum) throws JSONException,
            NetConnectionException {
        // Adds pageSize before pageNum, matching the signature order.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));

        JSONObject jsonobj = HttpClientUtils
                .requestByPost(Define.BASEURL + "/bigStore/distribution/getSellNum.do", nameValuePairExs);
        return jsonobj;
    }

    /* 获取销量详情 */
    public static JSONObject getSellNumdetail(String itemId, String shopId, String startTime, String endTime)
            throws JSONException, NetConnectionException {
        // itemId comes first in both the signature and the fields, followed by shopId and the two
        // time range strings.
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "itemId", itemId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "startTime", startTime));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "endTime", endTime));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getSellNumdetail.do",
                nameValuePairExs);
        return jsonobj;
    }

    /* 获取对账 */
    public static JSONObject getCheck(String shopId, String type, String pageSize, String pageNum) throws JSONException,
            NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        // A paged list with a type filter; all four strings pass through unchanged.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageSize", pageSize));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "pageNum", pageNum));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getCheck.do",
                nameValuePairExs);
        return jsonobj;
    }

    /* 获取对账详情 */
    public static JSONObject getCheckDetail(String paymentdaysId) throws JSONException, NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        // Keyed only by paymentdaysId, with no shopId sent.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "paymentdaysId", paymentdaysId));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getCheckDetail.do",
                nameValuePairExs);
        return jsonobj;
    }

    /* 获取票据类型 */
    public static JSONObject getBillingType(String shopId) throws JSONException, NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        // Reads the current billing type for a shop; setEditBillingType sends a new value.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/distribution/getBillingType.do",
                nameValuePairExs);
        return jsonobj;
    }

    /* 编辑票据类型 */
    public static JSONObject setEditBillingType(String shopId, int billType, String billing) throws JSONException,
            NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "shopId", shopId));
        // billType is an int converted with billType + "", so 0 becomes "0", while billing is sent
        // as the caller's string.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "billType", billType + ""));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "billing", billing));

        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL
                + "/bigStore/distribution/setEditBillingType.do", nameValuePairExs);
        return jsonobj;
    }

    /* 获取提现金额 */
    public static JSONObject getWithdrawValue(String type, String score) throws JSONException, NetConnectionException {
        List<NameValuePairEx> nameValuePairExs = new ArrayList<NameValuePairEx>();
        // Sends type and score without shopId, so the reply depends only on these two strings as
        // the server evaluates them.
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "type", type));
        nameValuePairExs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING, "score", score));

        // Posted to the member path rather than the distribution path.
        JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL + "/bigStore/member/getWithdrawValue.do",
                nameValuePairExs);
        return jsonobj;
    }
}
