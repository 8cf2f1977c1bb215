/*
 * Gives each request a new, empty HashMap, so callers can add keys without affecting one another.
 */
package com.caldelor.sdk.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个请求共有的参数。
 */
public class BaseParamsMapUtil {

	/** 返回一个新的可修改的参数表 */
	public static Map<String, String> getParamsMap(Context context) {
		return new HashMap<String, String>();
	}
}
