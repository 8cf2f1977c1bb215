package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.sdk.domain.Response;
import com.caldelor.xdy.domain.Joke2;

/**
 * Keeps the full generic type so fastjson builds a Response of Joke2.
 */
class RecommendResponseType extends TypeReference<Response<Joke2>> {

    /**
     * @param recommendParser
     */
    RecommendResponseType(RecommendParser recommendParser) {
        this.parser = recommendParser;
    }

    final RecommendParser parser;
}
