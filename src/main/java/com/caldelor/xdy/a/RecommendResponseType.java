package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.sdk.domain.Response;
import com.caldelor.xdy.domain.ReplyMessage;

/**
 * Keeps the full generic type so fastjson builds a Response of ReplyMessage.
 */
class RecommendResponseType extends TypeReference<Response<ReplyMessage>> {

    /**
     * @param recommendParser
     */
    RecommendResponseType(RecommendParser recommendParser) {
        this.parser = recommendParser;
    }

    final RecommendParser parser;
}
