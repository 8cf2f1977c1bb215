/*
 * Runs onPreExecute on the main thread, then doInBackground on a pool thread, then onPostExecute
 * back on the main thread. execute can be called from any thread because it first moves to the
 * main looper when needed.
 */
package com.caldelor.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.caldelor.sdk.net.ThreadPoolManager;

/**
 * onPreExecute、onPostExecute 在主线程执行，doInBackground 在线程池中执行；
 * 同一实例可多次 execute()。
 */
public abstract class MyAsyncTask {
	private final ThreadPoolManager manager;
	/**
	 * Bound to the main looper at construction, so an instance may be created on any thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MyAsyncTask() {
		this(null);
	}

	public MyAsyncTask(ThreadPoolManager manager) {
		// Passing null, or using the no-argument constructor, selects the shared
		// ThreadPoolManager.
		this.manager = manager == null ? ThreadPoolManager.getInstance() : manager;
	}

	public abstract void onPreExecute();

	public abstract void doInBackground();

	public abstract void onPostExecute();

	public void execute() {
		Runnable start = () -> {
			onPreExecute();
			// The background task is queued only after onPreExecute returns, so any state it sets
			// is ready for doInBackground.
			manager.addTask(() -> {
				doInBackground();
				handler.post(this::onPostExecute);
			});
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			handler.post(start);
		}
	}
}
