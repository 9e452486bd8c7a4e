/*
 * Sends one blocking HTTP request with a new Apache client on each call, and returns the response
 * only when the status is 200. Any other status or any exception gives null, so callers cannot
 * tell a server error from a network failure.
 */
package com.zb.doocare.util;

import java.net.ProxySelector;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

public class HttpUtils {
	/**
	 * 发送请求：method 0 为GET(参数已在path中)，1 为POST(params按UTF-8表单提交)；出错时返回null
	 */
	public static HttpResponse send(int method, String path, List<NameValuePair> params) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// 使用系统代理设置(http.proxyHost/http.proxyPort)
			client.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
			HttpUriRequest request;
			// Only 1 means POST; 0 and any other value send a GET.
			if (method == 1) {
				HttpPost post = new HttpPost(path);
				if (params != null) {
					// With null params, the POST is sent with no body.
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				request = post;
			} else {
				request = new HttpGet(path);
			}
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
