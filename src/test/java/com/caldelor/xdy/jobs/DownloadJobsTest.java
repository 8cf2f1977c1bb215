package com.caldelor.xdy.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DownloadJobsTest extends JobTest {

	/** Job 26: a tap on an app-type joke downloads the apk with the row's progress bar and installs it; a second tap installs at once. */
	@Test
	public void appJokeDownloadsAndInstalls() throws Exception {
		byte[] apk = bytes(50000);
		server.putFile("/apk/j26.apk", apk);
		addJoke("content", "好玩的游戏", "type", 2, "downloadUrl", "/apk/j26.apk");
		HomeActivity home = home();
		View root = home.getWindow().getDecorView();
		waitFor(() -> text(root, "好玩的游戏") != null);
		View content = (View) text(root, "好玩的游戏").getParent();
		View bar = ((View) content.getParent()).findViewById(R.id.pb_joke_item);
		content.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(View.GONE, bar.getVisibility());
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
		content.performClick();
		assertEquals(install.getData(), shadowOf(home).getNextStartedActivity().getData());
	}

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) (i * 31 + i / 256);
		}
		return b;
	}
}
