/*
 * Drives the settings and rows of home's tab 3 through Robolectric against the stub server. Each
 * test builds HomeActivity, either with home() or from a saved "index", and switches tabs with
 * tab(). It then clicks a view by id and uses waitFor to poll until a toast, dialog, file or
 * started activity shows the outcome of work that runs off the main thread. Settings are read back
 * from the app's shared preferences and from the broadcasts sent to the push client. Version
 * checks and feedback are checked against what the stub server was given or recorded, and open()
 * covers the rows that start another screen.
 */
package com.caldelor.xdy.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.ContactUsActivity;
import com.caldelor.xdy.FeedbackActivity;
import com.caldelor.xdy.HelpActivity;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MoreJobsTest extends JobsTestBase {

	/** The settings persist, push unsubscribes the topic "all", and the joke rows follow the font. */
	@Test
	public void settingsPersistAndRowsFollow() {
		// The joke is put on the server before home opens so that the first list load holds it,
		// and waitFor confirms its row is drawn before any setting changes.
		addJoke("content", "一个笑话");
		HomeActivity home = home();
		View root = home.getWindow().getDecorView();
		waitFor(() -> text(root, "一个笑话") != null);
		tab(home, 3);
		// Each click sets one setting, as the assertions below show: btn_fontbig gives font "big",
		// btn_picsmall gives pic "small", btn_jcdzts turns isjcdzts off, ib_sctszf turns issctszf
		// on, and btn_bclljl turns isbclljl off.
		click(home, R.id.btn_fontbig);
		click(home, R.id.btn_picsmall);
		click(home, R.id.btn_jcdzts);
		click(home, R.id.ib_sctszf);
		click(home, R.id.btn_bclljl);
		SharedPreferences prefs = XdyApp.instance.prefs;
		// Each default passed to getString or getBoolean is the opposite of the expected value, so
		// a key that was never written fails; isjcdzts defaults to true, so only a stored false
		// passes.
		assertEquals("big small", prefs.getString("font", null) + " " + prefs.getString("pic", null));
		assertEquals("false true false", prefs.getBoolean("isjcdzts", true) + " " + prefs.getBoolean("issctszf", false)
				+ " " + prefs.getBoolean("isbclljl", true));
		// The push client's commands arrive as broadcasts, and the last one sent after these
		// clicks must be an unsubscribe from the topic "all".
		List<Intent> sent = shadowOf(XdyApp.instance).getBroadcastIntents();
		MiPushCommandMessage last = (MiPushCommandMessage) sent.get(sent.size() - 1)
				.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
		assertEquals("unsubscribe-topic all", last.getCommand() + " " + last.getCommandArguments().get(0));
		tab(home, 0);
		// Back on tab 0 the rows are rebound, and the poll waits until the joke's text size is 25,
		// the size the big font gives.
		waitFor(() -> text(root, "一个笑话").getTextSize() == 25f);
	}

	/** A new picture mode applies to the rows of a list already shown: "small" loads the pictures that "no" left out off Wi-Fi. */
	@Test
	public void pictureModeAppliesToShownList() throws Exception {
		// The picture's bytes come from a sample file, so the app has a real PNG to decode and
		// cache.
		server.putFile("/pic/p.png", Files.readAllBytes(Paths.get("stubs/server/sample/upload/pic/cat.png")));
		addJoke("content", "图片笑话", "imgUrl", "/pic/p.png");
		Bundle state = new Bundle();
		state.putInt("index", 1);
		// A saved "index" of 1 opens home straight on tab 1, where the picture joke is listed.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
		waitFor(() -> text(home.getWindow().getDecorView(), "图片笑话") != null);
		// The app caches a picture as a file in the cache directory, named by its URL-encoded full
		// URL. The server path /pic/p.png is served under the joke_new/upload prefix.
		File picture = new File(home.getCacheDir(), URLEncoder.encode("http://test.jokes.example/joke_new/upload/pic/p.png"));
		// This is the precondition: the device is off Wi-Fi and the picture is not cached yet, so
		// a file showing up later can only come from the mode change.
		assertTrue(!NetUtil.isWifi(home) && !picture.exists());
		tab(home, 3);
		click(home, R.id.btn_picsmall);
		tab(home, 1);
		// Returning to tab 1 makes the shown rows reload their pictures, and the poll ends once
		// the download is written to the cache.
		waitFor(() -> picture.exists());
	}

	/** Clearing the cache empties the cache and files folders and toasts. */
	@Test
	public void clearCacheEmptiesFolders() throws Exception {
		HomeActivity home = home();
		// One file in the cache folder and one in the files folder, each one byte long, so the
		// assertion proves that both folders were emptied and not just the cache.
		File cached = new File(home.getCacheDir(), "a.png");
		File kept = new File(home.getFilesDir(), "b.txt");
		Files.write(cached.toPath(), new byte[] {1});
		Files.write(kept.toPath(), new byte[] {2});
		tab(home, 3);
		click(home, R.id.rl_clearcach);
		// Clearing finishes asynchronously, and its toast marks the end, so the file checks run
		// only after it.
		waitFor(() -> toasted("清除成功"));
		assertTrue(!cached.exists() && !kept.exists());
	}
	/** A newer version on the server opens the update dialog when home opens; OK downloads and installs it. */
	@Test
	public void newerVersionDownloadsAndInstalls() {
		// A zero-filled 30000-byte body is enough as the package, because only its length is
		// compared after the download.
		byte[] apk = new byte[30000];
		server.putFile("/apk/new.apk", apk);
		// versionCode 2 is newer than the app's own version; the next test shows that 1 counts as
		// current. The info and versionName values are what the dialog must show.
		server.setVersion(Map.of("versionCode", 2, "versionName", "1.1", "info", "新功能", "size", "30KB", "path", "/apk/new.apk"));
		HomeActivity home = home();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新功能", ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());
		assertEquals("1.1", ((TextView) dialog.findViewById(R.id.tv_update_vesrion)).getText().toString());
		// pov_s is the dialog's OK button, and pressing it starts the download. The install intent
		// comes afterwards, so the test polls for it.
		dialog.findViewById(R.id.pov_s).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		// The install intent carries the package MIME type and a file URI, and that file's length
		// must equal the served 30000 bytes.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.length, new File(install.getData().getPath()).length());
	}

	/** From More, the latest version toasts. */
	@Test
	public void latestVersionToastsFromMore() {
		// versionCode 1 counts as current, so the check toasts and never builds a dialog. That is
		// why the latest dialog stays null for the whole test.
		server.setVersion(Map.of("versionCode", 1, "versionName", "1.0", "info", "", "size", "1KB", "path", "/apk/x.apk"));
		HomeActivity home = home();
		tab(home, 3);
		click(home, R.id.rl_checkversion);
		waitFor(() -> toasted("已是最新版本"));
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
	/** With no version to be had, More toasts that the check failed; cancel closes the update dialog. */
	@Test
	public void checkFailureToastsAndCancelCloses() {
		HomeActivity home = home();
		tab(home, 3);
		click(home, R.id.rl_checkversion);
		// No version has been set on the server yet, so the first check fails and toasts.
		waitFor(() -> toasted("检查更新失败"));
		// The same activity checks again, now against a newer version, so the second check opens
		// the update dialog.
		server.setVersion(Map.of("versionCode", 2, "versionName", "1.1", "info", "", "size", "1KB", "path", "/apk/x.apk"));
		click(home, R.id.rl_checkversion);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// nav_s is the cancel button, and dismissing the dialog is synchronous, so no wait is
		// needed.
		ShadowDialog.getLatestDialog().findViewById(R.id.nav_s).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** Feedback posts and toasts the answer; empty feedback toasts. */
	@Test
	public void feedbackPostsAndToasts() {
		FeedbackActivity feedback = open(FeedbackActivity.class, R.id.rl_feedback);
		// Submitting with an empty box toasts at once without any request, so the assertion needs
		// no wait.
		click(feedback, R.id.btn_feedbacksubmit);
		assertTrue(toasted("请输入内容"));
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("很好用");
		click(feedback, R.id.btn_feedbacksubmit);
		waitFor(() -> toasted("亲,反馈提交成功"));
		// The server records every feedback it receives, in order, so the first entry is this
		// test's post.
		assertEquals("很好用", server.feedbacks().get(0).getString("content"));
	}

	/** Contact us and Help open from More and close with back. */
	@Test
	public void staticScreensCloseWithBack() {
		// Each screen is closed with its own back button. Both activities are kept so that their
		// finishing state can be checked together at the end.
		ContactUsActivity contact = open(ContactUsActivity.class, R.id.rl_lxwm);
		click(contact, R.id.btn_contactus_back);
		HelpActivity help = open(HelpActivity.class, R.id.rl_help);
		click(help, R.id.btn_help_back);
		assertTrue(contact.isFinishing() && help.isFinishing());
	}
}
