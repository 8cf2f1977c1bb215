package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.xdy.domain.ReplyMessage;

import java.util.List;

/**
 * Keeps the element type so fastjson builds a list of ReplyMessage.
 */
class MessageListType extends TypeReference<List<ReplyMessage>> {

    /**
     * @param recommendParser
     */
    MessageListType(MessageParser recommendParser) {
        this.parser = recommendParser;
    }

    final MessageParser parser;

}
