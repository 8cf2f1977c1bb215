package com.caldelor.xdy;

import static org.junit.Assert.fail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

import com.caldelor.sdk.net.ThreadPoolManager;

import stubserver.StubServer;

/**
 * Base of the tests that run the app under Robolectric: a fresh server replacement for each test,
 * reached through the proxy setting, and a way to wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(null);
		server.useAsProxy();
		// The sign-in stand-in's accounts are static and outlive a test.
		ShareSDK.clearAccounts();
	}

	/**
	 * The requests, image loads and tasks that the test queued on the app's threads end against its
	 * own server; what they post to the main looper goes with the test, and none reaches the next.
	 */
	@After
	public void stopServer() throws InterruptedException {
		CountDownLatch release = new CountDownLatch(1);
		boolean ended = holdRequestThreads(release).await(10, TimeUnit.SECONDS);
		release.countDown();
		server.stop();
		assertTrue("the app's background work did not end", ended);
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Clicks a tab of home's bottom bar. */
	protected static void tab(HomeActivity home, int index) {
		((ViewGroup) home.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Starts the activity that from started last, as Android would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The width of the bitmap an image view shows. */
	protected static int width(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Holds the app's five request threads until release opens. The latch returned opens once all
	 * five are held, so every task queued before them has ended.
	 */
	protected static CountDownLatch holdRequestThreads(CountDownLatch release) {
		CountDownLatch held = new CountDownLatch(5);
		for (int i = 0; i < 5; i++)
			ThreadPoolManager.getInstance().addTask(() -> {
				held.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			});
		return held;
	}

	protected static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Calls the server's API directly, as another client would; keys and values in pairs. */
	protected String api(Object... pairs) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			q.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
		}
		URL url = new URL("http://127.0.0.1:" + server.port() + "/joke_new/android/android!api.do?" + q.substring(1));
		return new String(url.openStream().readAllBytes(), "UTF-8");
	}

	/** Adds a passed joke to the server's store; keys and values in pairs. */
	protected int addJoke(Object... pairs) {
		Map<String, Object> fields = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put((String) pairs[i], pairs[i + 1]);
		}
		return server.addJoke(fields);
	}
}
