package com.caldelor.sdk.domain;

/**
 * 服务器返回的外层结构 {code, result}。
 * result 保持为 fastjson 读出的原样（JSONArray、JSONObject 或文本），
 * 其 toString() 即 result 的 JSON 文本，供各解析器再次解析。
 */
public class Response<T> {
	private int code;
	private Object result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
