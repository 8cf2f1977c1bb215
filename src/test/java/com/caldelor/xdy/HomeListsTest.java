/*
 * Runs the splash and home screen with jokes, files and preferences placed beforehand in the stub
 * server and settings. Each test builds HomeActivity and moves through it by clicks, touch events
 * and key events. It waits with waitFor or waitForRows for background requests to fill lists, then
 * checks rows, text sizes, pictures, toasts and started activities. Helpers such as jokes, page,
 * row, pull and dragToEnd are inherited from JokeJobsTestBase.
 */
package com.caldelor.xdy;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;

import cn.sharesdk.framework.ShareSDK;

/** The splash, the home screen's tabs and its joke, picture and contribution lists. */
public class HomeListsTest extends JokeJobsTestBase {

	@Test
	public void splashOpensHomeWithFourTabsAndTwoBackPressesLeave() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs main-looper work due within five seconds, enough for the splash to have started
		// HomeActivity, which follow then checks.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		HomeActivity home = follow(splash, HomeActivity.class);
		assertTrue(splash.isFinishing());
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tab_widget);
		// One child per bottom label: four tabs.
		assertEquals(4, tabs.getChildCount());
		// The fourth tab switches the title to 更多.
		tabs.getChildAt(3).performClick();
		assertEquals("更多", ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Robolectric's SystemClock.sleep moves its clock on at once; holding the clock's lock keeps
		// the 3 s timer thread from ending the window between the two presses.
		synchronized (ShadowPausedSystemClock.class) {
			home.dispatchKeyEvent(back);
			assertEquals("再按一次返回键退出", toast());
			assertFalse(home.isFinishing());
			// A second press inside the window finishes home instead of toasting again.
			home.dispatchKeyEvent(back);
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void jokeTabPagesNewestAndHottestRefreshesAndFollowsFontSize() {
		// Twelve jokes, newer as i grows; only joke 3 has likes, so it heads the hottest list
		// while joke 12 heads the newest.
		for (int i = 1; i <= 12; i++)
			addJoke("content", "joke " + i, "time", 1000L * i, "goodCount", i == 3 ? 9 : 0);
		// The big font must give content text of 25 sp, compared below in pixels via
		// scaledDensity.
		pref("font", "big");
		HomeActivity home = home();
		ListView news = jokes(home, 0), hot = jokes(home, 1);
		// Pages hold ten rows: 12 jokes show 10 first, the last 2 after dragging to the end.
		waitFor(() -> count(hot) == 10);
		waitForRows(news, 10);
		assertEquals("joke 12", joke(news, 0).getContent());
		assertEquals("joke 3", joke(hot, 0).getContent());
		TextView text = (TextView) rowView(news, 0, R.id.tv_joke_item_content);
		assertEquals(25 * home.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
		// the end of the list brings the next page
		dragToEnd(news);
		waitFor(() -> count(news) == 12);
		// a downward drag that starts mid-list only scrolls: the header stays hidden
		View head = news.getAdapter().getView(0, null, news);
		// The header's top padding while hidden, compared after the mid-list drag.
		int hidden = head.getPaddingTop();
		news.setSelection(6);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// Moves of 30 and then 60 px downward from y 100.
		int[] ys = { 100, 130, 190 };
		for (int k = 0; k < ys.length; k++)
			news.dispatchTouchEvent(MotionEvent.obtain(t, t + k, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[k], 0));
		// Still not at the top, so the drag only scrolled the list.
		assertTrue(news.getFirstVisiblePosition() > 0);
		assertEquals(hidden, head.getPaddingTop());
		news.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, 10, 190, 0));
		// pulling down reloads the first page
		addJoke("content", "joke 13");
		news.setSelection(0);
		ShadowLooper.idleMainLooper();
		pull(news);
		// A reload replaces the rows rather than appending: the count returns to 10, with joke 13
		// first.
		waitFor(() -> count(news) == 10 && joke(news, 0).getContent().equals("joke 13"));
		// the update button reloads the shown page
		addJoke("content", "joke 14");
		home.findViewById(R.id.iv_joke_update).performClick();
		// The update button likewise brings the newly added joke 14 to the top.
		waitFor(() -> joke(news, 0).getContent().equals("joke 14"));
	}

	/** A row reused before the picture it asked for arrives keeps the picture of the joke it shows now. */
	@Test
	public void aReusedRowKeepsItsOwnPicture() {
		// Widths 40 and 24 tell which joke's picture a view shows.
		server.putFile("/pic/a.png", png(40, 30));
		server.putFile("/pic/b.png", png(24, 18));
		addJoke("content", "a", "imgUrl", "/pic/a.png", "time", 2000L);
		addJoke("content", "b", "imgUrl", "/pic/b.png", "time", 1000L);
		HomeActivity home = home();
		tab(home, 1);
		ListView list = page(home, R.id.fragment_picture_view_pager, 0, R.id.lv_joke_fragment);
		waitForRows(list, 2); // picture mode "no" on mobile data: the list loads no picture
		// Small picture mode is set only after the first load, so the getView calls below are what
		// load pictures.
		pref("pic", "small");
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		ImageView b = rows.getView(1, null, list).findViewById(R.id.iv_joke_item_pic);
		waitFor(() -> width(b) == 24);
		// reused is first bound to joke a, starting a's load, then rebound to joke b before that
		// load ends; a is a separate view for joke a to wait on.
		View reused = rows.getView(0, null, list);
		ImageView a = rows.getView(0, null, list).findViewById(R.id.iv_joke_item_pic);
		rows.getView(1, reused, list);
		waitFor(() -> width(a) == 40);
		// After a's picture has arrived, the reused view still shows b's 24-px picture.
		assertEquals(24, width(reused.findViewById(R.id.iv_joke_item_pic)));
	}

	@Test
	public void pictureTabLoadsThePictureIntoItsRowInSmallPictureMode() {
		server.putFile("/pic/tab1.png", png(40, 30));
		// Only the joke with a picture belongs in the picture tab, so exactly one row is expected.
		addJoke("content", "text only");
		addJoke("content", "with picture", "imgUrl", "/pic/tab1.png");
		pref("pic", "small");
		HomeActivity home = home();
		((ViewGroup) home.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		ListView pictures = page(home, R.id.fragment_picture_view_pager, 0, R.id.lv_joke_fragment);
		waitForRows(pictures, 1);
		assertEquals("with picture", joke(pictures, 0).getContent());
		ImageView picture = (ImageView) rowView(pictures, 0, R.id.iv_joke_item_pic);
		waitFor(() -> width(picture) == 40);
		assertEquals(1, count(pictures));
	}

	/** Home put back on the picture tab: the joke tab, first opened on a home already shown, lists its jokes once. */
	@Test
	public void jokeTabFirstOpenedOnAShownHomeListsItsJokesOnce() {
		addJoke("content", "only joke");
		Bundle state = new Bundle();
		// The restored index 1 puts home back on the picture tab.
		state.putInt("index", 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
		tab(home, 0);
		ListView news = jokes(home, 0), hot = jokes(home, 1);
		waitForRows(news, 1);
		waitForRows(hot, 1);
		// The count is taken after both lists have loaded, so a second load of the newest list
		// would show as two rows.
		assertEquals(1, count(news));
	}

	@Test
	public void contributionsPageShowsOwnJokesWithStatusAndAddOpensContribute() {
		signIn("me");
		addJoke("content", "passed", "token", "me");
		// Status 0 and 2 mark pending and refused; without status a joke counts as passed.
		addJoke("content", "pending", "token", "me", "status", 0);
		addJoke("content", "refused", "token", "me", "status", 2);
		// Another user's joke must stay out: three rows in all.
		addJoke("content", "someone else's");
		HomeActivity home = home();
		home.findViewById(R.id.bt_joke_add).performClick();
		ShadowLooper.idleMainLooper();
		ListView mine = page(home, R.id.fragment_joke_view_pager, 2, R.id.lv_contribute);
		waitForRows(mine, 3);
		// Rows come newest first, so the labels run refused, pending, passed.
		String[] status = { "未通过", "审核中", "已通过" };
		for (int i = 0; i < 3; i++)
			assertEquals(status[i], ((TextView) rowView(mine, i, R.id.ib_contribute)).getText().toString().trim());
		// Position 1 for the first row, because the list's header takes position 0.
		mine.performItemClick(row(mine, 0), 1, 0);
		assertEquals("refused", follow(home, JokeActivity.class).joke.getContent());
		home.findViewById(R.id.ll_mycontribute_addjoke).performClick();
		assertNotNull(follow(home, TougaoActivity.class));
	}

	@Test
	public void contributionsSignedOutSaySoAndAddSignsInFirst() {
		addJoke("content", "anyone's");
		HomeActivity home = home();
		home.findViewById(R.id.bt_joke_add).performClick();
		ShadowLooper.idleMainLooper();
		// Refreshing contributions while signed out only toasts user_unlogin.
		home.findViewById(R.id.iv_joke_update).performClick();
		assertEquals(home.getString(R.string.user_unlogin), toast());
		ShareSDK.setAccount("QQ", "q1", "qq-token", 3600, Map.of("nickname", "Qi", "figureurl_qq_1", "",
				"figureurl_qq_2", "", "province", "P", "city", "C"));
		home.findViewById(R.id.ll_mycontribute_addjoke).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_login_qq).performClick();
		waitFor(() -> XdyApp.loggedIn);
		assertEquals("qq-token", XdyApp.token);
		// After sign-in, the add button goes straight on to the contribution screen.
		assertNotNull(follow(home, TougaoActivity.class));
	}
}
