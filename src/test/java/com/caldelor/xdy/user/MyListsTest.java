/*
 * Checks the favourites, comments and messages lists on the user's tab, each filled through calls
 * to the stub server's interfaces before the screen opens. fill() signs in as "me", opens home on
 * tab 2, adds user "other" and adds two jokes whose times set their order. Each test opens a list
 * from its row on home, follows the started activity and polls until the row count matches. It
 * then checks row texts, opening the detail with detail() and copying by long press with copies().
 * The last two tests hold the request threads and drop the network to check row reuse and
 * retrying.
 */
package com.caldelor.xdy.user;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caldelor.xdy.CanyuActivity;
import com.caldelor.xdy.CollectActivity;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.JokeActivity;
import com.caldelor.xdy.MessageActivity;
import com.caldelor.xdy.NetErrorActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.domain.ReplyMessage;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My favourites, my comments and my messages list what the server holds for the signed-in user. */
public class MyListsTest extends UserTestBase {

	/**
	 * Ids of the two jokes; two has the later time, so it comes first in lists sorted newest
	 * first.
	 */
	private int one, two;
	private HomeActivity home;

	@Before
	public void fill() throws Exception {
		signedIn("me", "我");
		home = homeOnTab(2);
		server.putUser("other", "小红", null);
		one = addJoke("content", "笑话一", "time", 1000L);
		two = addJoke("content", "笑话二", "time", 2000L);
	}

	/**
	 * Follows the JokeActivity just started and reads the joke text from position 0 of its comment
	 * list.
	 */
	private String detail(android.app.Activity from) {
		return row((ListView) follow(from, JokeActivity.class).findViewById(R.id.lv_comment), 0, R.id.tv_joke_details_content);
	}

	/**
	 * Presses copy in the latest dialog, the one the long press opened, and compares the clipboard
	 * text.
	 */
	private void copies(String text) {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
		assertEquals(text, ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void favouritesListTheUsersFavouritesAndARowOpensOrCopies() throws Exception {
		// Two favourites belong to "me"; the third belongs to "other" and must not be listed, so
		// the list stops at two rows.
		call("interfaceName", "submitFavouriteJoke", "id", one, "mToke", "me");
		call("interfaceName", "submitFavouriteJoke", "id", two, "mToke", "me");
		call("interfaceName", "submitFavouriteJoke", "id", addJoke("content", "别人的"), "mToke", "other");
		home.findViewById(R.id.rl_mycollect).performClick();
		CollectActivity collect = follow(home, CollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		waitFor(() -> rows(list) == 2);

		// The order is newest first: the joke at time 2000 comes before the one at 1000.
		assertEquals("笑话二", row(list, 1, R.id.tv_joke_item_content));
		assertEquals("笑话一", row(list, 2, R.id.tv_joke_item_content));
		// Clicking position 2 opens the second row's joke, 笑话一, in the detail screen.
		list.performItemClick(null, 2, 0);
		assertEquals("笑话一", detail(collect));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		copies("笑话二");
	}

	@Test
	public void commentsListTheJokesCommentedOnPageByPage() throws Exception {
		// Eleven comments by "me" on eleven new jokes, plus one by "other" that must not appear.
		// The first page holds 10 rows, newest first, so 评11 is at the top.
		for (int i = 1; i <= 11; i++) {
			call("interfaceName", "submitComment", "id", addJoke("content", "评" + i), "content", "好", "mToke", "me");
		}
		call("interfaceName", "submitComment", "id", one, "content", "好", "mToke", "other");
		home.findViewById(R.id.rl_mycomment).performClick();
		CanyuActivity canyu = follow(home, CanyuActivity.class);
		ListView list = (ListView) canyu.findViewById(R.id.lv_canyu);
		waitFor(() -> rows(list) == 10);
		assertEquals("评11", row(list, 1, R.id.tv_joke_item_content));

		// Selecting the last row and reporting an idle scroll makes the list fetch the next page,
		// which holds the one remaining row, 评1.
		list.setSelection(10);
		ShadowLooper.idleMainLooper();
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 11);
		assertEquals("评1", row(list, 11, R.id.tv_joke_item_content));
		list.performItemClick(null, 11, 0);
		assertEquals("评1", detail(canyu));
	}

	@Test
	public void messagesShowWhoRepliedWhat() throws Exception {
		// Only the reply from "other" to "me" counts as a message; the user's own comment and
		// their reply to "other" do not, so one row is listed.
		call("interfaceName", "submitComment", "id", two, "content", "哈哈", "mToke", "me");
		call("interfaceName", "submitReply", "id", two, "content", "同感", "mToke", "other", "uToke", "me");
		call("interfaceName", "submitReply", "id", one, "content", "给别人", "mToke", "me", "uToke", "other");
		home.findViewById(R.id.rl_message).performClick();
		MessageActivity messages = follow(home, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		waitFor(() -> rows(list) == 1);

		// The name field joins the replier's name with the reply text.
		assertEquals("小红  回复了你：同感", row(list, 1, R.id.tv_username));
		assertEquals("笑话二", row(list, 1, R.id.tv_joke_item_content));
		// getView builds a fresh row at position 1, and its content area handles both the long
		// press that copies and the click that opens the detail.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_content).performLongClick();
		copies("笑话二");
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_content).performClick();
		assertEquals("笑话二", detail(messages));
	}

	/** A long press on the header of a list still empty (loading) copies nothing. */
	@Test
	public void aLongPressOnAnEmptyListsHeaderDoesNothing() {
		home.findViewById(R.id.rl_mycollect).performClick();
		ListView favourites = (ListView) follow(home, CollectActivity.class).findViewById(R.id.lv_collect);
		// Position 0 is the header, and while the list is still empty the listener returns false
		// there and copies nothing.
		assertFalse(favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, 0, 0));
		home.findViewById(R.id.rl_mycomment).performClick();
		ListView comments = (ListView) follow(home, CanyuActivity.class).findViewById(R.id.lv_canyu);
		assertFalse(comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0));
	}

	/** A row reused for a message without a picture hides it, and the earlier message's picture, arriving late, does not land in it. */
	@Test
	public void aReusedMessageRowShowsOnlyItsOwnPicture() throws Exception {
		// This joke has the latest time, and its picture is not yet on the server when the list
		// first tries to load it.
		int pic = addJoke("content", "有图", "imgUrl", "/pic/message.png", "time", 3000L);
		call("interfaceName", "submitReply", "id", pic, "content", "图好", "mToke", "other", "uToke", "me");
		call("interfaceName", "submitReply", "id", one, "content", "字好", "mToke", "other", "uToke", "me");
		home.findViewById(R.id.rl_message).performClick();
		ListView list = (ListView) follow(home, MessageActivity.class).findViewById(R.id.lv_message);
		waitFor(() -> rows(list) == 2);
		// the app's five request threads wait once every earlier request (the list's own try at
		// the picture, not yet on the server) has ended, so the picture comes late
		CountDownLatch late = new CountDownLatch(1);
		try {
			// The picture is put on the server only after the threads are held, so no fetch made
			// before the hold could have got it.
			holdRequestThreads(late).await();
			server.putFile("/pic/message.png", png(20, 15));
			ListAdapter messages = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// Finds which of the wrapped adapter's two positions holds the message with a picture,
			// since the order is not fixed here.
			int withPicture = ((ReplyMessage) messages.getItem(0)).getImgUrl() != null ? 0 : 1;
			// reused is first bound to the picture message and then rebound to the other one, like
			// a recycled row. own is a separate row that keeps the picture message.
			View reused = messages.getView(withPicture, null, list);
			ImageView own = messages.getView(withPicture, null, list).findViewById(R.id.iv_joke_item_pic);
			messages.getView(1 - withPicture, reused, list);
			ImageView reusedPicture = reused.findViewById(R.id.iv_joke_item_pic);
			// Rebinding hides the picture view at once.
			assertEquals(View.GONE, reusedPicture.getVisibility());
			// Releasing the threads lets the picture load: own reaches 20 pixels wide, the width
			// of png(20, 15), while the reused row must not get it.
			late.countDown();
			waitFor(() -> width(own) == 20);
			assertNotEquals(20, width(reusedPicture));
		} finally {
			// The latch is released even when an assertion fails, so the held request threads stop
			// waiting.
			late.countDown();
		}
	}

	/** A favourite from a message without network opens the network error screen; once it is back the favourite can be tried again. */
	@Test
	public void aMessagesFavouriteWithoutNetworkCanBeTriedAgain() throws Exception {
		call("interfaceName", "submitReply", "id", two, "content", "同感", "mToke", "other", "uToke", "me");
		home.findViewById(R.id.rl_message).performClick();
		MessageActivity messages = follow(home, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(1, null, list);
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		row.findViewById(R.id.rl_joke_item_collect).performClick();
		ShadowLooper.idleMainLooper();
		// After idling the main looper the error screen has already been started, so no wait is
		// needed.
		assertEquals(NetErrorActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
		shadowOf(cm).setActiveNetworkInfo(on);
		row.findViewById(R.id.rl_joke_item_collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The failed first attempt stored nothing, so the user's favourites hold only joke two.
		assertEquals(java.util.List.of(two), server.favourites("me"));
	}
}
