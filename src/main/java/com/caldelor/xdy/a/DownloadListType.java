/*
 * Type token keeping List of DownloadInfo at runtime, so fastjson builds DownloadInfo elements;
 * parser merely records the creating parser.
 */
package com.caldelor.xdy.a;

import com.alibaba.fastjson.TypeReference;
import com.caldelor.sdk.download.DownloadInfo;

import java.util.List;

class DownloadListType extends TypeReference<List<DownloadInfo>> {

    /**
     * @param downloadParser
     */
    DownloadListType(DownloadParser downloadParser) {
        this.parser = downloadParser;
    }

    final DownloadParser parser;

}
