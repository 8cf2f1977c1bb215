package com.caldelor.xdy;

import android.content.Intent;
import android.net.Uri;

import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.MyAsyncTask;

class SaveImageTask extends MyAsyncTask {
	final ImageActivity activity;
	private String savedPath;

	SaveImageTask(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		activity.showProgress();
	}

	@Override
	public void onPostExecute() {
		activity.dismissProgress();
		// After saving, a scan request for the saved file asks the system to add it, so the picture
		// appears in the gallery (apps may not send the media-mounted broadcast).
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + savedPath)));
		LogUtils.toast(activity.getApplicationContext(),
				savedPath == null ? "保存失败" : "保存成功");
	}

	@Override
	public void doInBackground() {
		// Runs in the background and reads activity.bitmap, which has to be loaded by then.
		savedPath = ImageUtil.saveToDCIM(activity.bitmap,
				activity.getApplicationContext());
	}
}
