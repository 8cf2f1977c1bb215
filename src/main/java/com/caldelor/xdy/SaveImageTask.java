package com.caldelor.xdy;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.MyAsyncTask;

class SaveImageTask extends MyAsyncTask {
	final ImageActivity activity;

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
		// After saving, a media-mounted broadcast for external storage asks the system to rescan,
		// so the picture appears in the gallery.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
				.parse("file://" + Environment.getExternalStorageDirectory())));
		LogUtils.toast(activity.getApplicationContext(),
				"保存成功");
	}

	@Override
	public void doInBackground() {
		// Runs in the background and reads activity.bitmap, which has to be loaded by then.
		ImageUtil.saveToDCIM(activity.bitmap,
				activity.getApplicationContext());
	}
}
