/*
 * Fetches one image over HTTP and decodes it into a Bitmap, blocking the calling thread, so on
 * Android it cannot run on the UI thread.
 */
package com.zb.doocare.biz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one picture on the caller's (worker) thread; null on any failure.
 */
public class GetPicFromUrlBiz {

	public Bitmap GetPicFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status other than 200, for example 404 or a redirect, returns null without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return and caught exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
