package com.caldelor.xdy;

class LoadImageRunnable implements Runnable {
	
	final ImageActivity activity;

	LoadImageRunnable(ImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {

		// Decodes in the background, then sends empty message 0 to imageHandler.
		activity.bitmap = activity.decodeSampledBitmap(activity.imagePath);
		activity.imageHandler.sendEmptyMessage(0);
	}
}
