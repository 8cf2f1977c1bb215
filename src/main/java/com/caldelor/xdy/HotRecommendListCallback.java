/*
 * Appends one page of DownloadInfo entries, taken from the first slot of the result, to
 * HotRecommendActivity's softList and redraws the list. Loading always ends and the footer is
 * removed, even when no data arrived.
 */
package com.caldelor.xdy;

import android.util.SparseArray;

import com.caldelor.sdk.download.DownloadInfo;

import java.util.List;

class HotRecommendListCallback implements
		BaseActivity.ResultCallback<SparseArray<List<DownloadInfo>>> {
	final HotRecommendActivity activity;

	HotRecommendListCallback(HotRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(SparseArray<List<DownloadInfo>> data) {
		if (data != null) {
			List<DownloadInfo> tempSoft = data.valueAt(0);
			if (tempSoft != null) {
				activity.softList.addAll(tempSoft);
				activity.adapter.notifyDataSetChanged();
			}
		}
		activity.listView.finishLoadMore();
		activity.listView.removeFooterView(activity.footerView);
	}
}
