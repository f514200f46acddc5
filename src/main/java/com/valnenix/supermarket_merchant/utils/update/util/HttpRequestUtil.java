/*
 * Posts form parameters to a URL and returns the response body as a string only when the server
 * answers 200. Each call builds its own client, sets an optional proxy and six-second timeouts,
 * runs the request and shuts the client down after the body is read. Any exception is printed and
 * gives null, so null means either a failed request or a non-200 status.
 */
package com.valnenix.supermarket_merchant.utils.update.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求类
 * 
 *
 */
public class HttpRequestUtil {

	/**
	 * 发送请求，解析数据
	 * 
	 * @param urlPath
	 * @param params
	 * @param mContext
	 * @return 状态码为200时的响应内容，否则为null
	 */
	public static String getSourceResult(final String urlPath, Map<String, String> params,Context mContext) {
		String requestResult = null;
		try {
			HttpPost httpPostRequest = new HttpPost(urlPath);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			if (params != null && !params.isEmpty()) {
				Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					String val = entry.getValue();
					parames.add(new BasicNameValuePair(key, val));
				}
				// With a null or empty map no entity is set, so the POST goes out with an empty
				// body.
				httpPostRequest.setEntity(new UrlEncodedFormEntity(parames, "UTF-8"));
			}
			HttpClient httpClient = new DefaultHttpClient();
			// When the network type reported for the context is "CMWAP", the request is routed
			// through the fixed proxy host on port 80.
			if(IntentUtil.getNetType(mContext).equals("CMWAP")){
				HttpHost proxy_host = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy_host);
			}
			// Both values are milliseconds: six seconds to connect and six seconds of socket
			// inactivity while reading.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);	
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
			HttpResponse httpResponse = httpClient.execute(httpPostRequest);
		    int code = httpResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				// The body is read before the shutdown below, because shutting down the connection
				// manager releases the connection the entity is read from.
				requestResult = EntityUtils.toString(httpResponse.getEntity());
			}
			// 释放连接（含未读的响应）
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestResult;
	}
}
