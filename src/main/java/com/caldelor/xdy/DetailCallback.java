package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.sdk.domain.Response;

/**
 * Result handler for JokeActivity; its onResult takes no action on any result.
 */
class DetailCallback implements BaseActivity.ResultCallback<SparseArray<Response<String>>> {
    final JokeActivity activity;

    DetailCallback(JokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SparseArray<Response<String>> result) {
    }
}
