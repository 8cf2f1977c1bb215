package com.caldelor.xdy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class DownloadProgressHandler extends Handler {
	final HotRecommendActivity.HotRecommendAdapter.DownloadClickListener holder;
	private long totalLength;

	DownloadProgressHandler(HotRecommendActivity.HotRecommendAdapter.DownloadClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data;
		// A row recycled for another app (its button is tagged with that app's id) is left as it
		// is; the download lists are still kept up to date.
		boolean shown = Integer.valueOf(holder.threadId).equals(holder.actionButton.getTag());
		switch (msg.what) {
		// The first progress message, while totalLength is 0, only records fileLen. Later ones set
		// the percentage: done 512 of 2048 gives 25.
		case 1:
			data = msg.getData();
			long done = data.getLong("done");
			if (totalLength != 0) {
				// Multiplying by 100 before dividing in long keeps precision; dividing first would
				// give 0 until the download completes.
				int progress = (int) (done * 100 / totalLength);
				if (shown) {
					holder.progressBar.setProgress(progress);
				}
				if (progress >= 100) {
					if (shown) {
						holder.progressBar.setVisibility(View.INVISIBLE);
						holder.progressLayout.setVisibility(View.INVISIBLE);
						holder.actionButton.setText(holder.hotAdapter.context
								.getString(R.string.install));
						// The button id is set to a string resource id and used as a state marker.
						holder.actionButton.setId(R.string.install);
					}
					// 下载完成，让出位置给等待的下载
					XdyApp.instance.runningDownloads.remove(holder.threadId);
					XdyApp.instance.startNextDownload();
				}
			} else {
				totalLength = data.getLong("fileLen", 0);
			}

			break;

		// -1 puts the button into the continue state, and the download among the paused ones.
		case -1:
			XdyApp.instance.pauseDownload(holder.threadId);
			if (shown) {
				holder.actionButton.setText(R.string.contining);
				holder.actionButton.setId(R.string.contining);
			}
			break;
		default:
			break;
		}
	}
}
