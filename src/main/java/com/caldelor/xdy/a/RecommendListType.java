package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.xdy.domain.Joke2;

import java.util.List;

/**
 * Keeps the element type so fastjson builds a list of Joke2.
 */
class RecommendListType extends TypeReference<List<Joke2>> {

    /**
     * @param recommendParser
     */
    RecommendListType(RecommendParser recommendParser) {
        this.parser = recommendParser;
    }

    final RecommendParser parser;

}
