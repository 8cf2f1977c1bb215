/*
 * Turns a response body into a one-entry SparseArray keyed by its code field, so a caller looks up
 * key 0 for success. A null body, JSON null or a parse error leaves a single -1 entry mapped to
 * null.
 */
package com.caldelor.sdk.net;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.caldelor.sdk.domain.Response;

/**
 * 以返回码为键、Response 为值；请求失败或无法解析时键为 -1。
 */
public class FeedbackParser extends BaseParser {

	@Override
	@SuppressWarnings("unchecked")
	public SparseArray<Response<String>> parseJSON(String json) {
		SparseArray<Response<String>> map = new SparseArray<Response<String>>();
		try {
			// A body such as {"code":0,"result":{...}} becomes key 0 with its Response.
			Response<String> response = JSON.parseObject(json, Response.class);
			if (response == null) {
				map.put(-1, null);
			} else {
				map.put(response.getCode(), response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			map.put(-1, null);
		}
		return map;
	}
}
