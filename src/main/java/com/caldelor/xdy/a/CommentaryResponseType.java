/*
 * Type token that lets fastjson keep the generic argument while reading the outer Response of
 * Commentary; parser just stores its creator.
 */
package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.sdk.domain.Response;
import com.caldelor.xdy.domain.Commentary;

class CommentaryResponseType extends TypeReference<Response<Commentary>> {

    /**
     * @param commentaryParser
     */
    CommentaryResponseType(CommentaryParser commentaryParser) {
        this.parser = commentaryParser;
    }

    final CommentaryParser parser;

}
