/*
 * Static app settings: server base addresses, page size, a debug flag, a success code, the storage
 * root and the image loader's display options.
 */
package com.valnenix.supermarket_merchant.config;

import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Define
{

	/**
	 * Read from the "bigstore.url" system property once, falling back to the fixed address when
	 * the property is not set.
	 */
	public static String SERVICE_BASEURL = System.getProperty("bigstore.url", "http://203.0.113.10:8080");
	public static String BASEURL = SERVICE_BASEURL;
	public static String BASEADDR = SERVICE_BASEURL;
	/**
	 * Built once when the class loads, so later changes to SERVICE_BASEURL or BASEADDR do not
	 * change this value.
	 */
	public static String BASEADDR1 = BASEADDR + "/FileManagerService/img/";
	public static int CountEveryPage = 6;
	public static Boolean isDebugPrice = true;
	public static int RES_OK = 0; // 返回成功
	public static String getPathBase()
	{
		// Root of external storage with a trailing slash, ready for a file name to be appended.
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	public static DisplayImageOptions getDisplayImageOptions()
	{

		// Each call builds new options that cache images both in memory and on disc.
		return new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.build();
	}
}
