package com.caldelor.xdy.jobs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.HotRecommendActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.util.StoragePaths;
import com.caldelor.xdy.view.CustomListView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

public class DownloadJobsTest extends JobsTestBase {

	/** An app downloads, pauses, continues from where it stopped (a Range request), then offers install. */
	@Test
	public void appDownloadsPausesContinuesAndInstalls() throws Exception {
		byte[] apk = bytes(60000);
		int id = app("暂停的应用", apk);
		Gate gate = new Gate(20000);
		HotRecommendActivity hot = open(HotRecommendActivity.class, R.id.rl_hotrecommend);
		click(hot, "暂停的应用", "下载中");
		waitFor(() -> XdyApp.instance.downloaders.get(id).downloadInfo.getDone() == 20000);
		click(hot, "暂停的应用", "继续");
		gate.release.countDown();
		click(hot, "暂停的应用", "下载中");
		waitFor(() -> "安装".contentEquals(button(hot, "暂停的应用").getText()));
		assertTrue(gate.requests.stream().anyMatch(r -> r.contains("\r\nRange: bytes=20000-\r\n")));
		File file = new File(StoragePaths.appDir + "暂停的应用.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		button(hot, "暂停的应用").performClick();
		assertEquals(file.getPath(), shadowOf(XdyApp.instance).getNextStartedActivity().getData().getPath());
	}

	/** A tap on an app-type joke downloads the apk with the row's progress bar and installs it; a second tap installs at once. */
	@Test
	public void appJokeDownloadsAndInstalls() throws Exception {
		byte[] apk = bytes(50000);
		server.putFile("/apk/joke-app.apk", apk);
		addJoke("content", "好玩的游戏", "type", 2, "downloadUrl", "/apk/joke-app.apk");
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

	/** With three downloads running a fourth waits; as they end it starts, and every one ends offering install. */
	@Test
	public void fourthDownloadWaitsForAFreeSlot() throws Exception {
		List<String> names = List.of("应用甲", "应用乙", "应用丙", "应用丁");
		for (String name : names) {
			app(name, bytes(30000));
		}
		Gate gate = new Gate(1000);
		HotRecommendActivity hot = open(HotRecommendActivity.class, R.id.rl_hotrecommend);
		for (int i = 0; i < 4; i++) {
			click(hot, names.get(i), i < 3 ? "下载中" : "等待中");
		}
		assertEquals(3, XdyApp.instance.runningDownloads.size());
		gate.release.countDown();
		waitFor(() -> names.stream().allMatch(name -> "安装".contentEquals(button(hot, name).getText())));
		assertTrue(XdyApp.instance.runningDownloads.isEmpty());
	}

	/** A row reused for another app while a download runs off screen shows that app, not the download's end. */
	@Test
	public void aReusedRowIsLeftToItsNewApp() throws Exception {
		app("下着的应用", bytes(30000));
		for (int i = 0; i < 9; i++) {
			app("应用" + i, null);
		}
		Gate gate = new Gate(1000);
		HotRecommendActivity hot = open(HotRecommendActivity.class, R.id.rl_hotrecommend);
		click(hot, "下着的应用", "下载中");
		CustomListView list = hot.findViewById(R.id.lv_hotrecommend);
		list.setSelection(10);
		ShadowLooper.idleMainLooper();
		// the download's row, bound once more while off screen, then reused for another app
		ListAdapter apps = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = apps.getView(0, null, list);
		apps.getView(1, row, list);
		gate.release.countDown();
		waitFor(() -> XdyApp.instance.runningDownloads.isEmpty());
		assertEquals("下载", ((Button) find(row, v -> v instanceof Button)).getText().toString());
	}

	/** A download that fails offers to continue, and continuing downloads it. */
	@Test
	public void failedDownloadContinues() throws Exception {
		app("失败的应用", null);
		Gate gate = new Gate(-1);
		HotRecommendActivity hot = open(HotRecommendActivity.class, R.id.rl_hotrecommend);
		click(hot, "失败的应用", "下载中");
		gate.release.countDown();
		waitFor(() -> "继续".contentEquals(button(hot, "失败的应用").getText()));
		server.putFile("/apk/" + "失败的应用".hashCode() + ".apk", bytes(5000));
		click(hot, "失败的应用", "下载中");
		waitFor(() -> "安装".contentEquals(button(hot, "失败的应用").getText()));
	}

	/** An app whose apk is already there offers install at once, and installs that file. */
	@Test
	public void apkAlreadyThereInstalls() throws Exception {
		File file = new File(StoragePaths.appDir + "已有的应用.apk");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes(10));
		app("已有的应用", null);
		HotRecommendActivity hot = open(HotRecommendActivity.class, R.id.rl_hotrecommend);
		waitFor(() -> button(hot, "已有的应用") != null);
		click(hot, "已有的应用", "安装");
		assertEquals(file.getPath(), shadowOf(XdyApp.instance).getNextStartedActivity().getData().getPath());
	}

	/** An installed app offers to open, and opens. */
	@Test
	public void installedAppOpens() throws Exception {
		app("装好的应用", null);
		ComponentName main = new ComponentName("org.test.a" + "装好的应用".hashCode(), "org.test.Main");
		ShadowPackageManager packages = shadowOf(XdyApp.instance.getPackageManager());
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		HotRecommendActivity hot = open(HotRecommendActivity.class, R.id.rl_hotrecommend);
		click(hot, "装好的应用", "打开");
		assertEquals(main, shadowOf(XdyApp.instance).getNextStartedActivity().getComponent());
	}

	/** The apps come ten a page; stopping at the end of the list loads the next page. */
	@Test
	public void appsPageAtTheEnd() {
		for (int i = 0; i < 12; i++) {
			app("应用" + i, null);
		}
		HotRecommendActivity hot = open(HotRecommendActivity.class, R.id.rl_hotrecommend);
		CustomListView list = hot.findViewById(R.id.lv_hotrecommend);
		ListAdapter apps = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> apps.getCount() == 10);
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> apps.getCount() == 12);
	}

	/** Adds an app to the server, with its apk unless null; returns its thid. */
	private int app(String name, byte[] apk) {
		String path = "/apk/" + name.hashCode() + ".apk";
		if (apk != null) {
			server.putFile(path, apk);
		}
		return server.addApp(Map.of("name", name, "info", name, "path", path, "packagename", "org.test.a" + name.hashCode()));
	}

	/** The action button of the app's row, or null. */
	private static Button button(HotRecommendActivity hot, String name) {
		TextView label = text(hot.findViewById(R.id.lv_hotrecommend), name);
		return label == null ? null : (Button) find((View) label.getParent().getParent(), v -> v instanceof Button);
	}

	/** Clicks the app's button and checks the label it then shows. */
	private static void click(HotRecommendActivity hot, String name, String label) {
		waitFor(() -> button(hot, name) != null);
		button(hot, name).performClick();
		assertEquals(label, button(hot, name).getText().toString());
	}

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) (i * 31 + i / 256);
		}
		return b;
	}

	/**
	 * A proxy in front of the server replacement, set as the app's proxy: it notes each request and
	 * holds every apk answer after `hold` bytes of its body (before the answer when hold is
	 * negative) until released.
	 */
	final class Gate {
		final CountDownLatch release = new CountDownLatch(1);
		final List<String> requests = new CopyOnWriteArrayList<String>();

		Gate(int hold) throws Exception {
			ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
			run(() -> {
				while (true) {
					Socket app = socket.accept();
					Socket stub = new Socket(InetAddress.getLoopbackAddress(), server.port());
					AtomicBoolean apk = new AtomicBoolean(), fresh = new AtomicBoolean();
					run(() -> {
						InputStream in = app.getInputStream();
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) > 0;) {
							String request = new String(b, 0, n, ISO_8859_1);
							requests.add(request);
							apk.set(request.contains(".apk "));
							fresh.set(true);
							stub.getOutputStream().write(b, 0, n);
						}
					});
					run(() -> {
						InputStream in = new BufferedInputStream(stub.getInputStream());
						OutputStream out = new BufferedOutputStream(app.getOutputStream());
						int head = 0, body = 0;
						for (int x; (x = in.read()) != -1;) {
							if (fresh.getAndSet(false)) {
								head = body = 0;
								if (apk.get() && hold < 0) {
									release.await();
								}
							}
							out.write(x);
							if (head < 4) {
								head = x == "\r\n\r\n".charAt(head) ? head + 1 : x == '\r' ? 1 : 0;
							} else if (apk.get() && ++body == hold) {
								out.flush();
								release.await();
							}
							if (in.available() == 0) {
								out.flush();
							}
						}
						app.close();
					});
				}
			});
		}
	}

	interface Work {
		void run() throws Exception;
	}

	static void run(Work work) {
		Thread t = new Thread(() -> {
			try {
				work.run();
			} catch (Exception e) {
				// the connection closed
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
