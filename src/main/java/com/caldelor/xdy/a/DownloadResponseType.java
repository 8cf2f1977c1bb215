/*
 * Type token telling fastjson to read the outer response as Response of DownloadInfo; parser only
 * keeps the parser that made it.
 */
package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.download.DownloadInfo;

class DownloadResponseType extends TypeReference<Response<DownloadInfo>> {

    /**
     * @param downloadParser
     */
    DownloadResponseType(DownloadParser downloadParser) {
        this.parser = downloadParser;
    }

    final DownloadParser parser;

}
