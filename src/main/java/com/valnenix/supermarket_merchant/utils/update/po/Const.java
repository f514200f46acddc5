package com.valnenix.supermarket_merchant.utils.update.po;

import android.os.Environment;

import com.valnenix.supermarket_merchant.config.Define;

/**
 * 常量管理类
 * 
 */
public final class Const {
	/**
	 * 默认检查沉默时间
	 */
	public static final int defaultMinUpdateDay = 0 ;
	
	/**
	 * 访问该APK升级软件服务端地址
	 */
	public static final String apkCheckUpdateUrl = Define.BASEURL+"/user.php?fun=apkupdate";
	
	/**
	 * APK保存路径
	 */
	public static final String apkSavepath = Environment.getExternalStorageDirectory().getPath() + "/_update.apk";
}
