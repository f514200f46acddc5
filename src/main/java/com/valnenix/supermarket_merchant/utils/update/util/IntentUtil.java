/*
 * Reports the active network's type name, returns "CMWAP" for mobile access through the cmwap
 * access point (matched in any case), and returns "" when the service or an active network is
 * missing.
 */
package com.valnenix.supermarket_merchant.utils.update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class IntentUtil {
    /**
     * 当前网络类型名（如 WIFI、MOBILE），移动网络接入点为 cmwap 时为 "CMWAP"，无网络时为 ""
     */
    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && "cmwap".equalsIgnoreCase(info.getExtraInfo())) {
            return "CMWAP";
        }
        // A null type name also becomes "", so the result is never null.
        return info.getTypeName() == null ? "" : info.getTypeName();
    }
}
