/*
 * Streams a URL to dir/<name>.apk on its own thread and reports progress through a Handler. Each
 * start creates a fresh token object and stores it in current. The worker keeps writing only while
 * current still holds its own token, so pause, or a new start, stops the older thread at its next
 * read. Progress lives in the shared DownloadInfo counters, and resumeDownload continues from
 * downloadInfo.done with an HTTP Range request.
 */
package com.caldelor.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载 downloadInfo.getPath() 到 dir/<name>.apk，可暂停并以 HTTP Range 断点续传。
 * 进度消息：what=1 带 long "fileLen"（及当前 "done"），之后 what=1 带 long "done"；失败 what=-1。
 */
public class Downloader {
	public DownloadInfo downloadInfo;
	/** 开始下载的字节位置 */
	private final long start;
	/**
	 * Volatile because setHandler can run on the main thread while the worker reads this field.
	 */
	private volatile Handler handler;
	private File file;
	/** 当前下载线程的标记，暂停或重新开始后旧线程停止 */
	private volatile Object current;

	public Downloader(Context context, DownloadInfo downloadInfo, int start) {
		this.downloadInfo = downloadInfo;
		this.start = start;
	}

	/** 后台下载到 dir/<name>.apk */
	public void download(File dir) {
		dir.mkdirs();
		file = new File(dir, downloadInfo.getName() + ".apk");
		// Resets done to the configured start, so download always begins at start even if a
		// previous run got further.
		downloadInfo.done = start;
		startThread();
	}

	public void pause() {
		// Clearing the token makes the worker's loop condition fail after its current read, and
		// suppresses its failure message.
		current = null;
	}

	/** 从已写入的字节继续下载 */
	public void resumeDownload() {
		startThread();
	}

	/** 新的 handler 在文件长度已知时立即收到 "fileLen" 和 "done" */
	public void setHandler(Handler handler) {
		this.handler = handler;
		if (downloadInfo.totalsize > 0) {
			send(true);
		}
	}

	private void startThread() {
		final Object token = new Object();
		// Setting current before the thread starts means the new thread's first loop check already
		// passes.
		current = token;
		new Thread(() -> run(token), "Downloader").start();
	}

	private void run(Object token) {
		try {
			// Snapshots done so the Range offset and the append decision use one consistent value.
			long done = downloadInfo.done;
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadInfo.getPath()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A 200 reply means the server ignored Range, so done drops to 0 and the file is
			// opened without append, overwriting earlier bytes. Any code other than 200 or 206 is
			// reported as a failure.
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器不支持续传时从头下载
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			downloadInfo.done = done;
			// Content-Length covers only the remaining bytes, so the offset is added: resuming at
			// 1000 with a 206 reply of length 4000 gives totalsize 5000.
			downloadInfo.totalsize = done + conn.getContentLengthLong();
			send(true);
			try (InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(file, done > 0)) {
				byte[] buf = new byte[8192];
				int len;
				// The token is checked after each read, so a chunk read after pausing is dropped
				// without being written, keeping done equal to the file's length.
				while ((len = is.read(buf)) != -1 && current == token) {
					os.write(buf, 0, len);
					downloadInfo.done += len;
					send(false);
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			Handler h = handler;
			// A thread that was paused or replaced sends no -1, so only the active download can
			// report failure.
			if (h != null && current == token) {
				h.sendEmptyMessage(-1);
			}
		}
	}

	private void send(boolean withLength) {
		// The handler is copied into a local once, so a concurrent setHandler cannot change it
		// between the null check and the send.
		Handler h = handler;
		if (h == null) {
			return;
		}
		Bundle data = new Bundle();
		// Only the first message of a run and setHandler's catch-up message carry fileLen; chunk
		// updates carry just done.
		if (withLength) {
			data.putLong("fileLen", downloadInfo.totalsize);
		}
		data.putLong("done", downloadInfo.done);
		Message msg = h.obtainMessage(1);
		msg.setData(data);
		h.sendMessage(msg);
	}
}
