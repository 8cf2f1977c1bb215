package com.caldelor.xdy.a;

import com.alibaba.fastjson.JSON;
import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.net.BaseParser;

public class ResponseCodeParser extends BaseParser {

    @Override
    public Object parseJSON(String json) {
        return parseResultCode(json);
    }

    /**
     * Returns only the response code; the result body is read as a plain string and dropped. A
     * failed request (null or empty body) gives null, which the callers report as a failure.
     */
    public Integer parseResultCode(String json) {
        Response<String> result = JSON.parseObject(json, new StringResponseType(this));
        return result == null ? null : result.getCode();
    }

}
