/*
 * Bundles a request's parameter map, parser, method and target URL. The URL is read once from the
 * config preferences at construction and can be overridden afterwards with setUrl.
 */
package com.caldelor.sdk.net;

import android.content.Context;

import java.util.Map;

/**
 * 网络请求参数对象：地址默认取配置文件 config 中的 requestUrl。
 */
public class RequestVo {
	public Map<String, String> requestDataMap;
	public boolean isSaveLocal;
	private BaseParser parser;
	private String url;
	/**
	 * The method defaults to "get"; it changes only through setType.
	 */
	private String type = "get";
	private boolean showDialog = true;

	public RequestVo(Context context, Map<String, String> requestDataMap, BaseParser parser) {
		this.requestDataMap = requestDataMap;
		this.parser = parser;
		// Later changes to requestUrl in preferences do not reach an already built request.
		this.url = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("requestUrl", "");
	}

	public BaseParser getParser() {
		return parser;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** "get" 或 "post" */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
}
