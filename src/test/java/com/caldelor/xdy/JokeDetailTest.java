/*
 * Drives JokeActivity and ImageActivity through the UI. A detail is opened by clicking a list
 * row's content and following the started intent, and comments are typed into commentInput and
 * sent with the publish button. Results are checked on the activity's fields, the stub server's
 * stores, the clipboard, DownloadManager's shadow, the started install intent and the DCIM folder.
 * openFirst, send and fingers are the helpers the tests share.
 */
package com.caldelor.xdy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The joke's detail screen, its comments, replies, ad, and the picture preview. */
public class JokeDetailTest extends JokeJobsTestBase {

	/** Opens the detail of the list's first joke by its text, as a user does. */
	static JokeActivity openFirst(HomeActivity home) {
		// Uses the newest-jokes list, tab 0's first page.
		return openFirst(home, jokes(home, 0));
	}

	static JokeActivity openFirst(HomeActivity home, ListView list) {
		// A row view is awaited too, because the count can be positive before the list has laid
		// out its rows.
		waitFor(() -> count(list) > 0 && row(list, 0) != null);
		// The click goes to rl_content, the part of the row that opens the detail.
		rowView(list, 0, R.id.rl_content).performClick();
		return follow(home, JokeActivity.class);
	}

	static void send(JokeActivity detail, String text) {
		detail.commentInput.setText(text);
		detail.findViewById(R.id.btn_fabiao).performClick();
	}

	/** Two fingers on the same line, spread apart from x 200. */
	static MotionEvent fingers(long t, int action, float spread) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			// Pointers sit at 200 minus and plus spread, so their distance is twice the spread:
			// 100 for 50, 200 for 100.
			c[i].x = 200 + (i == 0 ? -spread : spread);
			c[i].y = 200;
		}
		// Two pointers, precision 1 on both axes, no meta state, buttons or flags.
		return MotionEvent.obtain(t, t + 20, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void detailShowsJokeAdAndPagedCommentsAndTakesANewComment() throws Exception {
		// An app in the server's list supplies the detail's ad.
		server.addApp(Map.of("name", "Ad App", "path", "/apk/ad.apk"));
		int id = addJoke("content", "the joke");
		// Eleven comments from another user, one more than a page of ten.
		for (int i = 1; i <= 11; i++)
			api("interfaceName", "submitComment", "id", "" + id, "content", "c" + i, "mToke", "other");
		HomeActivity home = home();
		ListView list = jokes(home, 0);
		waitForRows(list, 1);
		// the app's five request threads wait until the detail screen is up: the ad's answer
		// then arrives on a screen already drawn
		CountDownLatch requests = new CountDownLatch(1);
		holdRequestThreads(requests);
		JokeActivity detail = openFirst(home, list);
		// Read before the threads are released, so the ad cannot have arrived yet.
		boolean drawn = detail.adAppNameView.isAttachedToWindow();
		requests.countDown();
		assertTrue(drawn);
		assertEquals("the joke", ((TextView) detail.findViewById(R.id.tv_joke_details_content)).getText().toString());
		waitFor(() -> detail.comments.size() == 10 && detail.adAppNameView.getText().toString().equals("推荐应用：Ad App"));
		// Newest first: c11 heads the first page of ten.
		assertEquals("c11", detail.comments.get(0).getContent());
		dragToEnd(detail.commentList);
		// Reaching the end loads the eleventh comment.
		waitFor(() -> detail.comments.size() == 11);
		send(detail, "mine");
		// After sending, the list reloads its first page: back to ten, with the new comment on
		// top.
		waitFor(() -> detail.comments.size() == 10 && detail.comments.get(0).getContent().equals("mine"));
		// 11 earlier comments plus the one just sent make 12.
		assertEquals(12, server.comments(id).size());
		assertEquals("", detail.commentInput.getText().toString());
	}

	@Test
	public void emptyCommentToastsAndSendsNothing() {
		int id = addJoke("content", "quiet");
		JokeActivity detail = openFirst(home());
		send(detail, "");
		assertEquals("内容不能为空", toast());
		// Idling the looper lets any posted request run; the server must still hold no comment.
		ShadowLooper.idleMainLooper();
		assertTrue(server.comments(id).isEmpty());
	}

	@Test
	public void replyToAnotherUsersCommentReachesThemAsAMessage() throws Exception {
		signIn("me");
		// u2 carries the name Bob, which the reply prefix quotes.
		server.putUser("u2", "Bob", null);
		int id = addJoke("content", "talk");
		api("interfaceName", "submitComment", "id", "" + id, "content", "hi", "mToke", "u2");
		JokeActivity detail = openFirst(home());
		waitFor(() -> detail.comments.size() == 1 && detail.commentList.getChildCount() > 1);
		detail.commentList.getChildAt(1).findViewById(R.id.tv_joke_reply).performClick();
		// Tapping reply fills the input with the quoted prefix, which the text sent next keeps
		// after "yes".
		assertEquals(" // @Bob: hi", detail.commentInput.getText().toString());
		send(detail, "yes" + detail.commentInput.getText());
		waitFor(() -> detail.comments.size() == 2);
		assertEquals("yes // @Bob: hi", detail.comments.get(0).getContent());
		// The server turns the reply into a message for u2, the quoted comment's author.
		assertTrue(api("interfaceName", "getMyMsgs", "mToke", "u2").contains("\"replyContent\":\"yes // @Bob: hi\""));
	}

	@Test
	public void detailOpenedFromAMessageTakesACommentAndCopiesItsText() throws Exception {
		signIn("me");
		int id = addJoke("content", "asked");
		// A reply from u2 addressed to me gives my message list one row to open.
		api("interfaceName", "submitReply", "id", "" + id, "content", "answer", "mToke", "u2", "uToke", "me");
		MessageActivity messages = org.robolectric.Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitForRows(messages.listView, 1);
		rowView(messages.listView, 0, R.id.rl_content).performClick();
		JokeActivity detail = follow(messages, JokeActivity.class);
		send(detail, "thanks");
		// The submitReply comment plus "thanks" make two.
		waitFor(() -> server.comments(id).size() == 2);
		detail.findViewById(R.id.ll_joke_details_content).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_copy).performClick();
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		// A long press and the copy item put the joke's own text on the clipboard.
		assertEquals("asked", clip.getText().toString());
	}

	/** Opened with no joke handed over (as when Android restores it alone), the page just closes. */
	@Test
	public void withoutAJokeThePageCloses() {
		XdyApp.instance.detailItem = null;
		// With no detailItem set, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(JokeActivity.class).setup().get().isFinishing());
	}

	@Test
	public void adDownloadGoesToDownloadManagerAndItsCompletionInstallsTheApk() {
		server.addApp(Map.of("name", "Ad App", "path", "/apk/ad.apk"));
		addJoke("content", "with ad");
		JokeActivity detail = openFirst(home());
		waitFor(() -> detail.downloadUrl != null);
		// Maps the apk extension so the download request can carry the apk mime type checked
		// below.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
		detail.findViewById(R.id.tv_ad_download).performClick();
		DownloadManager dm = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
		// The click stores the download's id here; handling the completion clears it.
		long download = XdyApp.downloadId;
		// The ad's path is resolved against the server's upload base.
		assertEquals("http://test.example/joke_new/upload/apk/ad.apk",
				shadowOf(shadowOf(dm).getRequest(download)).getUri().toString());
		assertEquals("application/vnd.android.package-archive", shadowOf(shadowOf(dm).getRequest(download)).getMimeType());
		// DownloadManager's broadcast comes from its own process, the action read from a parcel
		// into a String of its own
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(new String(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download));
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at ad.apk in the public Downloads directory.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ad.apk").getPath(),
				install.getData().getPath());
		assertNull(XdyApp.downloadId);
	}

	@Test
	public void loadedPictureOpensThePreviewThatPansZoomsAndSavesIntoDcim() {
		server.putFile("/pic/detail.png", png(40, 30));
		server.putFile("/pic/detail-preview.png", png(20, 15));
		addJoke("content", "look", "imgUrl", "/pic/detail.png", "previewImgUrl", "/pic/detail-preview.png");
		pref("pic", "big"); // on mobile data, Robolectric's default network: the preview picture
		HomeActivity home = home();
		((ViewGroup) home.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		JokeActivity detail = openFirst(home, page(home, R.id.fragment_picture_view_pager, 0, R.id.lv_joke_fragment));
		ImageView pic = detail.findViewById(R.id.iv_joke_details_pic);
		// not cached yet: shown once downloaded, in the list's header
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 20);
		pic.performClick();
		ImageActivity preview = follow(detail, ImageActivity.class);
		// Touches are sent only once the preview has its zoom listener.
		waitFor(() -> preview.zoomListener != null);
		long t = SystemClock.uptimeMillis();
		preview.zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		// A 100-px drag to the left moves the pan the opposite way, past the middle of the
		// picture.
		preview.zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		assertTrue(preview.zoomObservable.getPanX() > 0.5f);
		// The second pointer, at index 1, goes down with a spread of 50, so the starting distance
		// is 100.
		preview.zoomView.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50));
		preview.zoomView.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 100));
		// Distance 200 over the starting 100 doubles the zoom, which started at 1.
		assertEquals(2f, preview.zoomObservable.getZoom(), 0.01f);
		preview.findViewById(R.id.btn_sav).performClick();
		waitFor(() -> "保存成功".equals(toast()));
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		// Saving writes exactly one non-empty file into DCIM.
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}
}
