package com.caldelor.xdy;

class LoadImageRunnable implements Runnable {
	
	final ImageActivity activity;

	LoadImageRunnable(ImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {

		// Decodes in the background, then sends empty message 0 to handler2.
		activity.bitmap = activity.decodeSampledBitmap(activity.imagePath);
		activity.handler2.sendEmptyMessage(0);
	}
}
