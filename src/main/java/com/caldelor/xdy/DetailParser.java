package com.caldelor.xdy;

import android.text.Html;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.net.FeedbackParser;

class DetailParser extends FeedbackParser {
    final JokeActivity activity;

    DetailParser(JokeActivity activity) {
        this.activity = activity;
    }

    /**
     * Writes the parsed fields straight onto the activity and always returns null.
     */
    @Override
    public SparseArray<Response<String>> parseJSON(String jsonData) {
        JSONObject object = (JSONObject) JSONObject.parse(jsonData);
        activity.downloadUrl = object.getString("size");
        activity.appName = object.getString("resultSingle");
        // Fills the TEXT placeholder in adName, keeping the view's current text when appName is
        // null.
        activity.adAppNameView.setText(Html.fromHtml(activity.adName.replace("TEXT",
                activity.appName == null ? activity.adAppNameView.getText() : activity.appName)));
        return null;
    }
}
