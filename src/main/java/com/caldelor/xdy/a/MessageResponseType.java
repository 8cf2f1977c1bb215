package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.sdk.domain.Response;
import com.caldelor.xdy.domain.ReplyMessage;

/**
 * Keeps the full generic type so fastjson builds a Response of ReplyMessage.
 */
class MessageResponseType extends TypeReference<Response<ReplyMessage>> {

    /**
     * @param recommendParser
     */
    MessageResponseType(MessageParser recommendParser) {
        this.parser = recommendParser;
    }

    final MessageParser parser;
}
