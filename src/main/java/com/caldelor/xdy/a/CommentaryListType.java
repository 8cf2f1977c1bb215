/*
 * Subclassing TypeReference keeps List of Commentary at runtime so fastjson builds Commentary
 * elements; parser only holds the creating parser.
 */
package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.xdy.domain.Commentary;

import java.util.List;

class CommentaryListType extends TypeReference<List<Commentary>> {

    /**
     * @param commentaryParser
     */
    CommentaryListType(CommentaryParser commentaryParser) {
        this.parser = commentaryParser;
    }

    final CommentaryParser parser;

}
