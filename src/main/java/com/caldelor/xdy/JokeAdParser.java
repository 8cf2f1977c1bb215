package com.caldelor.xdy;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.net.FeedbackParser;

class JokeAdParser extends FeedbackParser {
    final JokeActivity activity;

    JokeAdParser(JokeActivity activity) {
        this.activity = activity;
    }

    /**
     * Writes the parsed fields straight onto the activity and always returns null. It runs on the
     * request's thread, so the ad name reaches its view in JokeAdCallback, on the main thread.
     */
    @Override
    public SparseArray<Response<String>> parseJSON(String jsonData) {
        JSONObject object = (JSONObject) JSONObject.parse(jsonData);
        // A failed request (no body) leaves the ad line as it is.
        if (object == null) {
            return null;
        }
        activity.downloadUrl = object.getString("size");
        activity.appName = object.getString("resultSingle");
        return null;
    }
}
