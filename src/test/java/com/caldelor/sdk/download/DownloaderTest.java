/*
 * Runs Downloader against the stub server with a handler on the main looper that receives its
 * progress messages. Each message carries "done", and start messages also carry "fileLen". The
 * first test pauses after the first progress message and then resumes, checking both starts and
 * the finished file's bytes. The second checks that a file the server lacks produces a message
 * whose what is -1; waitFor pumps the main looper for both.
 */
package com.caldelor.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caldelor.xdy.AppTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DownloaderTest extends AppTestBase {
	private static final String FILES = "http://test.appstore.example/joke_new/upload";
	private final Context app = RuntimeEnvironment.getApplication();

	/** Paused after its first bytes, the download resumes from there (Range) and ends with the server's bytes. */
	@Test
	public void pauseAndResume() throws Exception {
		byte[] apk = new byte[300000];
		// Seed 1 makes the 300000 bytes the same on every run.
		new Random(1).nextBytes(apk);
		server.putFile("/apk/d.apk", apk);
		Downloader downloader = new Downloader(app, new DownloadInfo("d", FILES + "/apk/d.apk", null, "1"), 0);
		AtomicLong pausedAt = new AtomicLong(), done = new AtomicLong();
		List<String> starts = new CopyOnWriteArrayList<String>();
		downloader.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// 在下载线程上：写入第一段后暂停
				if (pausedAt.get() == 0 && !msg.getData().containsKey("fileLen")) {
					// sendMessageAtTime runs on the download thread at send time, so the pause
					// lands before the next chunk, and pausedAt holds the bytes written so far.
					downloader.pause();
					pausedAt.set(msg.getData().getLong("done"));
				}
				return super.sendMessageAtTime(msg, uptimeMillis);
			}

			@Override
			public void handleMessage(Message msg) {
				// Only start messages carry fileLen, so starts gets one entry per start or resume,
				// with its offset.
				if (msg.getData().containsKey("fileLen")) {
					starts.add(msg.getData().getLong("fileLen") + " from " + msg.getData().getLong("done"));
				}
				done.set(msg.getData().getLong("done"));
			}
		});
		downloader.download(app.getCacheDir());
		waitFor(() -> pausedAt.get() > 0);
		downloader.resumeDownload();
		waitFor(() -> done.get() == apk.length);
		// The second start begins at the paused count rather than 0, which shows the resume asked
		// only for the remaining bytes.
		assertEquals(List.of(apk.length + " from 0", apk.length + " from " + pausedAt.get()), starts);
		assertArrayEquals(apk, Files.readAllBytes(new File(app.getCacheDir(), "d.apk").toPath()));
	}

	@Test
	public void aMissingFileReportsFailure() {
		List<Integer> whats = new CopyOnWriteArrayList<Integer>();
		Downloader downloader = new Downloader(app, new DownloadInfo("x", FILES + "/apk/none.apk", null, "2"), 0);
		downloader.setHandler(new Handler(Looper.getMainLooper(), msg -> whats.add(msg.what)));
		downloader.download(app.getCacheDir());
		// The test ends when -1 arrives; waitFor fails after 10 s otherwise.
		waitFor(() -> whats.contains(-1));
	}
}
