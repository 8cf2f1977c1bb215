package com.caldelor.xdy.adapter;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.XdyApp;

class GoodVoteCallback implements BaseActivity.ResultCallback<SparseArray<String>> {
    final MessageAdapter owner;

    GoodVoteCallback(MessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(SparseArray<String> result) {
        if (null != result) {
            switch (result.keyAt(0)) {
                case -1:
                    LogUtils.toast(XdyApp.instance, "顶过啦^_^");
                    break;
                case 0:
                    LogUtils.d("成功");
                    break;
            }
            // Called for every non-null result, whatever its key.
            owner.notifyDataSetChanged();
        }
    }
}
