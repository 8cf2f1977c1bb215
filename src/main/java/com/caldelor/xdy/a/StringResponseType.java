/*
 * Type token that makes fastjson read the response with a String result, because
 * ResponseCodeParser only needs the code; parser just holds its creator.
 */
package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.sdk.domain.Response;

class StringResponseType extends TypeReference<Response<String>> {

    /**
     * @param responseCodeParser
     */
    StringResponseType(ResponseCodeParser responseCodeParser) {
        this.parser = responseCodeParser;
    }

    final ResponseCodeParser parser;

}
