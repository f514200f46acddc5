/*
 * Sends a POST with the given parameters and parses the reply body as a JSON object. buildEntity
 * picks the body: a URL-encoded UTF-8 form when no parameter is a file, otherwise a multipart body
 * in which each file parameter's value is read as a path and sent as image/jpeg, and every other
 * value as a UTF-8 text part. Each call makes its own client and shuts it down; IO errors and
 * non-200 replies both come out as NetConnectionException, malformed JSON as JSONException.
 */
package com.valnenix.supermarket_merchant.utils.net;

import com.valnenix.supermarket_merchant.exception.NetConnectionException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST 请求：普通表单，含文件参数时以 multipart 上传该文件
 */
public class HttpClientUtils {
    /**
     * Milliseconds, used both for connecting and for waiting on data.
     */
    private static final int TIMEOUT = 15000;

    public static JSONObject requestByPost(String url, List<NameValuePairEx> params)
            throws NetConnectionException, JSONException {
        HttpPost post = new HttpPost(url);
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
        try {
            post.setEntity(buildEntity(params));
            HttpResponse response = client.execute(post);
            // The body is read before the status check, so an error reply is fully consumed too.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new NetConnectionException(new IOException("HTTP " + response.getStatusLine()));
            }
            return new JSONObject(body);
        } catch (IOException e) {
            throw new NetConnectionException(e);
        } finally {
            // Runs on every path, so a client is never left open.
            client.getConnectionManager().shutdown();
        }
    }

    private static HttpEntity buildEntity(List<NameValuePairEx> params) throws IOException {
        boolean hasFile = false;
        // A single file parameter switches the whole request to multipart.
        for (NameValuePairEx param : params) {
            hasFile |= param.getType() == NameValuePairEx.TYPE_FILE;
        }
        if (!hasFile) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (NameValuePairEx param : params) {
                pairs.add(new BasicNameValuePair(param.getName(), param.getValue()));
            }
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        }
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
        for (NameValuePairEx param : params) {
            if (param.getType() == NameValuePairEx.TYPE_FILE) {
                // The part's file name comes from the path's last segment.
                entity.addPart(param.getName(), new FileBody(new File(param.getValue()), "image/jpeg"));
            } else {
                entity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
            }
        }
        return entity;
    }
}
