/*
 * Runs once ImageActivity's bitmap is ready. It shows the bitmap in the zoom view, wires one new
 * ZoomHelper into both the view and a touch listener, and then resets the zoom.
 */
package com.caldelor.xdy;

import android.os.Handler;
import android.os.Message;

import com.caldelor.xdy.view.SimpleZoomListener;
import com.caldelor.xdy.view.ZoomHelper;

class ImageZoomHandler extends Handler {
	final ImageActivity activity;

	ImageZoomHandler(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.zoomView.setBitmap(activity.bitmap);
		// A new helper is made for each message, and the view and the listener are given the same
		// one, so touches change the state that the view draws.
		activity.zoomObservable = new ZoomHelper();
		activity.zoomView.setZoomState(activity.zoomObservable);
		activity.zoomListener = new SimpleZoomListener();
		activity.zoomListener.setZoomHelper(activity.zoomObservable);
		activity.zoomView.setOnTouchListener(activity.zoomListener);
		activity.resetZoom();
	}
}
