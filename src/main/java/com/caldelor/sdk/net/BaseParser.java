package com.caldelor.sdk.net;

/**
 * 网络返回数据解析器；请求失败时 json 为 null。
 */
public abstract class BaseParser {
	public abstract Object parseJSON(String json);
}
