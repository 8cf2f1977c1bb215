/*
 * Drives the home screen's newest-joke list through a row's vote, favourite, share and copy
 * controls, and checks both what the row and its toasts show and what the test server recorded.
 * Each test seeds jokes on the server, sometimes signs in or sets a preference, then opens home
 * through list(), which waits until the first page holds the expected rows, and clicks views
 * inside row 0. Votes or favourites sent through api() before the list opens stand for ones made
 * earlier, which the row itself does not know about. The last test calls the joke parser directly
 * on a refused answer and on a failed one.
 */
package com.caldelor.xdy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.caldelor.xdy.a.JokeParser;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.util.ShareUtil;

/** A joke row's vote, favourite, share and copy. */
public class JokeRowActionsTest extends JokeJobsTestBase {

	/**
	 * Set by list(), so tests can read the activities home started and find its refresh button; it
	 * is null until list() has run.
	 */
	HomeActivity home;

	/** Home's newest list, once it shows the server's jokes. */
	ListView list(int jokes) {
		// The argument is the number of rows to wait for. waitForRows also waits for row 0's view,
		// so the rowView calls that follow do not get null.
		home = home();
		ListView list = jokes(home, 0);
		waitForRows(list, jokes);
		return list;
	}

	/**
	 * Reads only row 0, the one row every test here clicks.
	 */
	static String text(ListView list, int id) {
		return ((TextView) rowView(list, 0, id)).getText().toString();
	}

	@Test
	public void upVoteRaisesTheCountOnceAndASecondVoteSaysItWasDone() {
		// The joke starts at 4 up votes, so one vote should show 5 in the row and on the server.
		int id = addJoke("content", "vote me", "goodCount", 4);
		ListView list = list(1);
		rowView(list, 0, R.id.rl_joke_item_like).performClick();
		// The vote's answer comes back asynchronously, so the toast is awaited. The trailing space
		// is part of the expected message.
		waitFor(() -> "您成功顶啦一条笑话 ".equals(toast()));
		assertEquals(5, server.joke(id).getIntValue("goodCount"));
		assertEquals("5", text(list, R.id.tv_joke_item_like_count));
		// The second vote goes to the icon rather than its layout. Its toast is checked without
		// waiting, so the already-voted answer comes without a server round trip.
		rowView(list, 0, R.id.iv_joke_item_like).performClick();
		assertEquals("顶过啦^_^", toast());
		// A down vote after an up vote is refused too: the like count stays 5 and the server's
		// badCount stays 0.
		rowView(list, 0, R.id.rl_joke_item_bad).performClick();
		assertEquals("顶过啦,不能踩啦^_^", toast());
		assertEquals("5", text(list, R.id.tv_joke_item_like_count));
		assertEquals(0, server.joke(id).getIntValue("badCount"));
	}

	@Test
	public void aVoteTheServerAlreadyHasIsRefusedAndTheCountGoesBack() throws Exception {
		int id = addJoke("content", "voted before");
		// The down vote reaches the server under an empty token before the list loads, so the row
		// shows badCount 1 but has no record that it voted.
		api("interfaceName", "submitLowJokes", "id", "" + id, "mToke", "");
		ListView list = list(1);
		assertEquals("1", text(list, R.id.tv_joke_item_bad_count));
		rowView(list, 0, R.id.rl_joke_item_bad).performClick();
		// The row raises the count to 2 at once, before the server answers.
		assertEquals("2", text(list, R.id.tv_joke_item_bad_count));
		// Once the server refuses, the count goes back to 1 and the already-done toast shows; both
		// are awaited together because they arrive with the same answer.
		waitFor(() -> "踩过啦^_^".equals(toast()) && "1".equals(text(list, R.id.tv_joke_item_bad_count)));
		assertEquals(1, server.joke(id).getIntValue("badCount"));
	}

	@Test
	public void favouriteSignedOutOpensTheSignInDialog() {
		addJoke("content", "keep me");
		ListView list = list(1);
		rowView(list, 0, R.id.rl_joke_item_collect).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_login_qq));
		// Nothing was stored under the empty token of a signed-out user.
		assertTrue(server.favourites("").isEmpty());
	}

	@Test
	public void favouriteSignedInIsStoredOnceAndSharesWhenSetTo() {
		signIn("me");
		// With "issctszf" set to true, a successful favourite is expected to start the share
		// chooser as well.
		pref("issctszf", true);
		int id = addJoke("content", "keep me");
		ListView list = list(1);
		rowView(list, 0, R.id.rl_joke_item_collect).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertEquals(List.of(id), server.favourites("me"));
		// The chooser is the next activity home started after the favourite.
		Intent chooser = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A second favourite on the icon is answered as already kept, and the server still holds
		// the id once.
		rowView(list, 0, R.id.iv_joke_item_collect).performClick();
		assertEquals("已收藏过", toast());
		assertEquals(List.of(id), server.favourites("me"));
		// the row shows the favourite as one more up vote, and so does the server after a refresh
		assertEquals("1", text(list, R.id.tv_joke_item_like_count));
		// Adding a second joke makes the reload visible: waiting for two rows shows that the
		// refresh has finished.
		addJoke("content", "older", "time", 1L);
		home.findViewById(R.id.iv_joke_update).performClick();
		waitFor(() -> count(list) == 2);
		// After the reload the count of 1 comes from the server's goodCount, which the favourite
		// raised.
		assertEquals("1", text(list, R.id.tv_joke_item_like_count));
		assertEquals(1, server.joke(id).getIntValue("goodCount"));
	}

	/** Without network a favourite opens the network error screen; once it is back the favourite can be tried again. */
	@Test
	public void aFavouriteWithoutNetworkCanBeTriedAgain() {
		signIn("me");
		int id = addJoke("content", "keep me");
		ListView list = list(1);
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network the app treats the device as offline. The earlier NetworkInfo is
		// kept in `on` so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		rowView(list, 0, R.id.rl_joke_item_collect).performClick();
		// Lets queued main-thread work run, so the started activity is recorded before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals(NetErrorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(cm).setActiveNetworkInfo(on);
		// The same row is tried again after the network is back, with no reload of the list.
		rowView(list, 0, R.id.rl_joke_item_collect).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertEquals(List.of(id), server.favourites("me"));
	}

	@Test
	public void aFavouriteTheServerAlreadyHasSaysAlreadyFavourited() throws Exception {
		signIn("me");
		int id = addJoke("content", "kept before");
		// The favourite is stored on the server for token "me" before the list loads, so the row
		// does not know it is kept.
		api("interfaceName", "submitFavouriteJoke", "id", "" + id, "mToke", "me");
		ListView list = list(1);
		rowView(list, 0, R.id.rl_joke_item_collect).performClick();
		waitFor(() -> "已收藏过".equals(toast()));
	}

	@Test
	public void shareStartsTheChooserWithTheTextAndTheJokesLink() {
		int id = addJoke("content", "share me");
		ListView list = list(1);
		rowView(list, 0, R.id.rl_joke_item_share).performClick();
		Intent chooser = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the content, a space, the detail label, the share link built from the
		// joke's id, and a closing source tag.
		assertEquals("share me 笑话详情: http://test.jokes.example/joke_new/android/share!list.do?joke.id=" + id + " 来自：笑掉牙.",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// a link of 120 characters or more leaves no room for the text
		String link = "http://test.jokes.example/" + "x".repeat(100);
		// The link is 26 + 100 = 126 characters, over the 120 limit. The call goes straight to
		// ShareUtil with null as its third argument.
		ShareUtil.showShare(home, "share me", null, link);
		send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The content is dropped, so the text starts with the space that came before the label.
		assertEquals(" 笑话详情: " + link + " 来自：笑掉牙.", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void longPressCopiesTheJokesTextToTheClipboard() {
		// The content has surrounding spaces; the clipboard is expected to get it trimmed to "copy
		// me".
		addJoke("content", "  copy me ");
		ListView list = list(1);
		rowView(list, 0, R.id.rl_content).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_copy).performClick();
		assertEquals("复制成功", toast());
		ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clip.getText().toString());
		// Copying also dismisses the dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aListAnswerWithCodeMinusOneCarriesNoJokes() {
		// A code of -1 lands under key -1 with a null list in place of jokes.
		SparseArray<List<Joke>> refused = new JokeParser().parseJokes("{\"code\":-1}");
		assertEquals(-1, refused.keyAt(0));
		assertNull(refused.valueAt(0));
		// A null answer, from a failed request, is keyed -1 as well.
		SparseArray<List<Joke>> failed = new JokeParser().parseJokes(null);
		assertEquals(-1, failed.keyAt(0));
	}
}
