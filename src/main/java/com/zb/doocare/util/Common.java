/*
 * Static helpers for server and package access. post_to_server sends form fields to the fixed
 * server address and returns the response body as text, or null on error. getVerCode and
 * getVerName read the version code and name of the com.zb.doocare package.
 */
package com.zb.doocare.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ProxySelector;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.protocol.HTTP;

public class Common {
	// 服务器地址
	public static final String SERVER_ADDRESS = "http://203.0.113.10/try_downloadFile_progress_server/index.php";

	// 更新包安装文件下载地址
	public static final String UPDATESOFTADDRESS = "http://203.0.113.10/try_downloadFile_progress_server/update_pakage/App.apk";

	// 网络连接服务器地址
	public static final String SERVER_IP = "http://203.0.113.10/";

	/**
	 * 向服务器提交参数，返回响应内容，出错时返回null
	 * 
	 * @param vps
	 *            服务器参数
	 */
	public static StringBuilder post_to_server(List<NameValuePair> vps) {
		StringBuilder builder = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// The route planner takes the JVM's default ProxySelector, so system proxy settings apply
		// to the request.
		httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		try {
			HttpPost httpost = new HttpPost(Common.SERVER_ADDRESS);
			// The builder exists before the request, so a response without an entity returns an
			// empty builder; only an exception gives null.
			builder = new StringBuilder();
			// Parameters are sent as a UTF-8 form-encoded body.
			httpost.setEntity(new UrlEncodedFormEntity(vps, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httpost);
			if (response.getEntity() != null) {
				BufferedReader br;
				// No charset is given, so the reader decodes the body with the platform default.
				br = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				String str;
				// Lines are appended without separators, so a body "a\nb" becomes "ab".
				str = br.readLine();
				do {
					if (str != null){
						builder.append(str);
						str = br.readLine();
					}
					else 					
						break;
				} while (true);
			}
		} catch (Exception e) {
			Log.e("msg", e.getMessage());
			builder = null;
		} finally {
			try {
				// The connection manager is shut down in finally, on success and on error alike.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ie) {
				Log.e("msg", ie.getMessage());
			}
		}
		return builder;
	}

	/**
	 * 获取当前软件版本号
	 */
	public static int getVerCode(Context context) {
		// Stays -1 when the package is not found.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.zb.doocare", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	// 获取当前软件版本名称
	public static String getVerName(Context context) {
		// Stays an empty string when the package is not found.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.zb.doocare", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}
}
