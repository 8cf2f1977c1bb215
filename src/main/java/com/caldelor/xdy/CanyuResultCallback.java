/*
 * Logs a success line when the first key of a string result is 0; other keys and a null result do
 * nothing, and nothing on screen changes.
 */
package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;

class CanyuResultCallback implements BaseActivity.ResultCallback<SparseArray<String>> {
     final CanyuActivity activity;

     CanyuResultCallback(CanyuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SparseArray<String> result) {
        if (result != null) {
            // The status is carried by the key, not by the string value.
            switch (result.keyAt(0)) {
                case 0:
                    LogUtils.d("成功");
                    break;
            }
        }
    }
}
