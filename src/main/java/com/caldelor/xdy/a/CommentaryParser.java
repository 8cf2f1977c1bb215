/*
 * Turns a commentary response into a SparseArray keyed by outcome: 0 holds the parsed Commentary
 * list, while 304 and -1 hold null. The text is read twice: first as a Response with
 * CommentaryResponseType, then its result field as a list with CommentaryListType. A null body, a
 * null Response and any exception all end as key -1.
 */
package com.caldelor.xdy.a;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.net.BaseParser;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.domain.Commentary;

import java.util.List;

public class CommentaryParser extends BaseParser {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.caldelor.sdk.net.BaseParser#parseJSON(java.lang.String)
     */
    @Override
    public Object parseJSON(String json) {
        return parseCommentaries(json);
    }

    @SuppressWarnings("unchecked")
    public SparseArray<List<Commentary>> parseCommentaries(String json) {
        SparseArray<List<Commentary>> map = new SparseArray<List<Commentary>>();
        try {
            if (json == null) {
                LogUtils.d("网络请求失败");
                map.put(-1, null);
            } else {
                Response<Commentary> result = JSON.parseObject(json,
                        new CommentaryResponseType(this));
                LogUtils.d("respose=" + result);
                if (result == null) {
                    map.put(-1, null);
                } else {
                    // Example: a body whose code is 304 gives one entry, 304 mapped to null. A
                    // code other than 304, 0 or -1 leaves the map empty.
                    switch (result.getCode()) {
                        case 304:
                            map.put(304, null);
                            break;
                        case 0:
                            CommentaryListType listType = new CommentaryListType(this);
                            // The result field is turned back into text so that fastjson can parse
                            // it a second time with the list type.
                            List<Commentary> listPosts = JSON.parseObject(result
                                    .getResult().toString(), listType);
                            if (result != null) {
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
            // Malformed JSON, or a null result field that breaks toString, ends here and is
            // reported as -1.
            e.printStackTrace();
            map.put(-1, null);
        }

        return map;
    }
}
