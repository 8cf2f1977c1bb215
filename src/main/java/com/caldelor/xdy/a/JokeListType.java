/*
 * Type token keeping List of Joke at runtime for fastjson; parser only remembers the creating
 * JokeParser.
 */
package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.xdy.domain.Joke;

import java.util.List;

class JokeListType extends TypeReference<List<Joke>> {

    /**
     * @param jokeParser
     */
    JokeListType(JokeParser jokeParser) {
        this.parser = jokeParser;
    }

    final JokeParser parser;

}
