/*
 * Parses the "my messages" response into a SparseArray whose single key gives the outcome. 0 maps
 * to the ReplyMessage list, and 304 and -1 map to null. MessageResponseType supplies the generic
 * type for the outer Response. On success, MessageListType supplies the type for the list inside
 * it. A null body logs a network failure, and it gives -1 in the same way as a null Response or
 * any exception.
 */
package com.caldelor.xdy.a;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.net.BaseParser;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.domain.ReplyMessage;

import java.util.List;

/**
 * 
 * <ul>
 * <li>Title: 我的消息数据解析类</li>
 * </ul>
 * 
 */
public class MessageParser extends BaseParser {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.caldelor.sdk.net.BaseParser#parseJSON(java.lang.String)
     */
    @Override
    public Object parseJSON(String json) {
        return parseMessages(json);
    }

    @SuppressWarnings("unchecked")
    public SparseArray<List<ReplyMessage>> parseMessages(String json) {
        SparseArray<List<ReplyMessage>> map = new SparseArray<List<ReplyMessage>>();
        try {
            if (json == null) {
                LogUtils.d("网络请求失败");
                map.put(-1, null);
            } else {
                // Passing a TypeReference subclass is what lets fastjson build a Response typed
                // with ReplyMessage rather than with raw maps.
                Response<ReplyMessage> result = JSON.parseObject(json, new MessageResponseType(this));
                if (result == null) {
                    map.put(-1, null);
                } else {
                    // Example: a body with code -1 yields key -1 mapped to null; codes other than
                    // 304, 0 and -1 yield an empty map.
                    switch (result.getCode()) {
                        case 304:
                            map.put(304, null);
                            break;
                        case 0:
                            MessageListType listType = new MessageListType(this);
                            // The result field is serialized to text and parsed again as a list of
                            // ReplyMessage.
                            List<ReplyMessage> listPosts = JSON.parseObject(result.getResult().toString(),
                                    listType);
                            // A null list adds no 0 entry, and then the map is returned with no
                            // keys.
                            if (listPosts != null) {
                                map.put(0, listPosts);
                            }
                            break;
                        case -1:
                            map.put(-1, null);
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {
            // Malformed JSON, or a null result field that breaks toString, is reported as -1 here.
            e.printStackTrace();
            map.put(-1, null);
        }

        return map;
    }
}
