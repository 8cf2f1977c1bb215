package com.caldelor.xdy;

import android.text.Html;
import android.util.SparseArray;

import com.caldelor.sdk.domain.Response;

/**
 * Result handler for JokeActivity's ad request, on the main thread: JokeAdParser has already put
 * the ad's fields on the activity, and the result itself is always null.
 */
class JokeAdCallback implements BaseActivity.ResultCallback<SparseArray<Response<String>>> {
    final JokeActivity activity;

    JokeAdCallback(JokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SparseArray<Response<String>> result) {
        // Fills the TEXT placeholder in adName; without an app name the view keeps its text.
        if (activity.appName != null) {
            activity.adAppNameView.setText(Html.fromHtml(activity.adName.replace("TEXT", activity.appName)));
        }
    }
}
