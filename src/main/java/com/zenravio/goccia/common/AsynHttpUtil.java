/*
 * Every request in the app goes through one static AsyncHttpClient. There are GET helpers for
 * text, JSON and binary handlers, and a POST that always sends its entity as application/json. The
 * static block sets the timeout and proxy once, at class load, before any request can go out.
 */
package com.zenravio.goccia.common;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.HttpEntity;

public class AsynHttpUtil {

	private static AsyncHttpClient mClient = new AsyncHttpClient();
	private static String mDefaultContentType = "application/json";

	static {
		// The value is in milliseconds, so requests time out after 1.5 seconds.
		mClient.setTimeout(1500);
		// 走设备的HTTP代理设置 (Android 从代理配置写入这两个系统属性)
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			// The port falls back to 80 when only the host is set; a port value that is not a
			// number throws NumberFormatException during class initialization.
			mClient.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	public static void get(String urlString, AsyncHttpResponseHandler res) {
		mClient.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		mClient.get(urlString, params, res);
	}

	public static void get(String urlString, JsonHttpResponseHandler res) {
		mClient.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		mClient.get(urlString, params, res);
	}

	public static void get(String urlString, BinaryHttpResponseHandler res) {
		mClient.get(urlString, res);
	}

	/**
	 * This is the shared client itself, so any setting changed on it affects every helper here.
	 */
	public static AsyncHttpClient getClient() {
		return mClient;
	}

	public static void post(Context context, String url, HttpEntity entity,
			TextHttpResponseHandler responseHandler) {
		mClient.post(context, url, entity, mDefaultContentType, responseHandler);
	}
}
