/*
 * Checks connectivity and sends form-encoded GET or POST requests with 10 s connect and 20 s read
 * timeouts. Each request hands its body, or null on any failure or non-200 status, to the
 * RequestVo's parser and returns whatever the parser produces.
 */
package com.caldelor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldelor.sdk.net.RequestVo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具：网络状态，get/post 请求（UTF-8）。请求失败时解析器得到 null。
 */
public class NetUtil {

	public static boolean hasConnectedNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 参数作为查询串 */
	public static Object get(RequestVo vo) {
		String body = null;
		try {
			String url = vo.getUrl();
			String query = encode(vo.requestDataMap);
			// Appends the query with ? or &, so base?x=1 plus {interfaceName=checkVersion} becomes
			// base?x=1&interfaceName=checkVersion.
			if (query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection conn = open(url);
			body = read(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The parser is called even when body is null, so it alone decides how a failed request is
		// represented.
		return vo.getParser().parseJSON(body);
	}

	/** 参数作为表单体 */
	public static Object post(RequestVo vo) {
		String body = null;
		try {
			HttpURLConnection conn = open(vo.getUrl());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			// The body uses the same encoding as the GET query, written as UTF-8 bytes.
			os.write(encode(vo.requestDataMap).getBytes("UTF-8"));
			os.close();
			body = read(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo.getParser().parseJSON(body);
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Pairs appear in the map's iteration order; a null value gives "key=" with nothing
			// after the equals sign.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	/** 状态码为 200 时返回响应体，否则为 null */
	private static String read(HttpURLConnection conn) throws Exception {
		try {
			// Any status other than 200, including 206 or a redirect left unfollowed, yields null
			// instead of a body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			String body = new String(is.readAllBytes(), "UTF-8");
			is.close();
			return body;
		} finally {
			// The connection is closed in finally, on both the success and the failure path.
			conn.disconnect();
		}
	}
}
