/*
 * Type token for fastjson that keeps Response of Joke as the target type; parser only keeps its
 * creator.
 */
package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.sdk.domain.Response;
import com.caldelor.xdy.domain.Joke;

class JokeResponseType extends TypeReference<Response<Joke>> {

    /**
     * @param jokeParser
     */
    JokeResponseType(JokeParser jokeParser) {
        this.parser = jokeParser;
    }

    final JokeParser parser;
}
