/*
 * Checks ImageUtil.loadImageDefault on a picture not yet cached. The call returns null at once,
 * then downloads the served PNG into the cache directory under the URL-encoded name. It calls back
 * once with a non-null bitmap and that file's path, on the test's own thread.
 */
package com.caldelor.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.caldelor.xdy.AppTestBase;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImageUtilTest extends AppTestBase {

	/** The picture is downloaded into cacheDir/URLEncoder.encode(url), the file JokeAdapter reads. */
	@Test
	public void downloadsIntoTheCacheFileThenCallsBackOnTheMainThread() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/sample/upload/pic/cat.png"));
		server.putFile("/pic/image-util.png", png);
		String url = "http://test.jokes.example/joke_new/upload/pic/image-util.png";
		Context app = RuntimeEnvironment.getApplication();
		// Under Robolectric the test thread is the main looper's thread, so equality with it in
		// the callback means the main thread.
		Thread main = Thread.currentThread();
		List<String> calls = new CopyOnWriteArrayList<String>();
		assertNull(ImageUtil.loadImageDefault(app, app.getCacheDir(), url,
				(bitmap, path) -> calls.add(path + " " + (bitmap != null) + " " + (Thread.currentThread() == main))));
		waitFor(() -> !calls.isEmpty());
		File file = new File(app.getCacheDir(), URLEncoder.encode(url));
		// One string joins path, bitmap presence and the thread check, so a single comparison
		// covers all three.
		assertEquals(file.getAbsolutePath() + " true true", calls.get(0));
		assertArrayEquals(png, Files.readAllBytes(file.toPath()));
	}
}
