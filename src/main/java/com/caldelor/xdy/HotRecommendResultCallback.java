package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;

class HotRecommendResultCallback implements
		BaseActivity.ResultCallback<SparseArray<String>> {
	final HotRecommendActivity activity;

	HotRecommendResultCallback(HotRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(SparseArray<String> data) {
		// Only a key of 0 at index 0 is acted on, by logging success. A null result or any other
		// key does nothing.
		if (data != null) {
			switch (data.keyAt(0)) {
			case 0:
				LogUtils.d("成功");
				break;
			}
		}
	}
}
