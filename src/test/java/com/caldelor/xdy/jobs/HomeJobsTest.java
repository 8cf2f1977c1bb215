package com.caldelor.xdy.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.JokeActivity;
import com.caldelor.xdy.NetErrorActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.Joke;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomeJobsTest extends JobsTestBase {

	/** A request without network opens NetErrorActivity; retry opens the settings, then closes once the network is back. */
	@Test
	public void noNetworkOpensNetError() {
		ConnectivityManager cm = (ConnectivityManager) XdyApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		HomeActivity home = home();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NetErrorActivity.class.getName(), intent.getComponent().getClassName());
		NetErrorActivity error = Robolectric.buildActivity(NetErrorActivity.class, intent).setup().get();
		click(error, R.id.btn_tryagain);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(error).getNextStartedActivity().getAction());
		shadowOf(cm).setActiveNetworkInfo(on);
		click(error, R.id.btn_tryagain);
		assertTrue(error.isFinishing());
	}

	/** "update:1" on the topic "open" badges the picture tab; a type out of 0..1 badges nothing. */
	@Test
	public void pushUpdateBadgesPictureTab() {
		HomeActivity home = home();
		push("open", null, "update:2");
		push("open", null, "update:1");
		assertEquals(View.VISIBLE, badge(home, 1).getVisibility());
		assertEquals(View.GONE, badge(home, 0).getVisibility());
		assertEquals(View.GONE, badge(home, 2).getVisibility());
	}

	/** HomeActivity started with the extra jokeId loads that joke and opens its detail. */
	@Test
	public void jokeIdOpensDetail() {
		addJoke("content", "第一个");
		int id = addJoke("content", "第二个");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(XdyApp.instance, HomeActivity.class).putExtra("jokeId", id)).setup().get();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(JokeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("第二个", ((Joke) XdyApp.instance.detailItem).getContent());
	}

	/** An unknown jokeId opens nothing and the loading dialog closes. */
	@Test
	public void unknownJokeIdOpensNothing() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(XdyApp.instance, HomeActivity.class).putExtra("jokeId", 9)).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	static void push(String topic, String alias, String content) {
		MiPushClient.deliver(XdyApp.instance, new MiPushMessage(topic, alias, content, null));
		ShadowLooper.idleMainLooper();
	}

	static View badge(HomeActivity home, int tab) {
		return ((ViewGroup) home.findViewById(R.id.tab_widget)).getChildAt(tab).findViewById(R.id.indicate_img);
	}

	/** A badge that came while another tab showed marks that tab's update button when it shows again. */
	@Test
	public void pendingBadgeMarksUpdateButtonOnReturn() {
		for (int t = 0; t < 2; t++) {
			Bundle state = new Bundle();
			state.putInt("index", t);
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
			tab(home, 3);
			push("open", null, "update:" + t);
			tab(home, t);
			View update = home.findViewById(t == 0 ? R.id.top_joke : R.id.top_picture).findViewById(R.id.iv_joke_update);
			assertEquals(R.drawable.bg_slid_bar_update, shadowOf(update.getBackground()).getCreatedFromResId());
			update.performClick();
			assertEquals(View.GONE, badge(home, t).getVisibility());
		}
	}

	/** An alias message equal to the own token badges Mine, at once while the app is in front, else when home next opens; another alias does not. */
	@Test
	public void ownAliasBadgesMine() {
		XdyApp.loggedIn = true;
		XdyApp.token = "t1";
		HomeActivity home = home();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(home, HomeActivity.class);
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		push(null, "t2", "x");
		assertEquals(View.GONE, badge(home, 2).getVisibility());
		push(null, "t1", "x");
		assertEquals(View.VISIBLE, badge(home, 2).getVisibility());
		task.baseActivity = new ComponentName("org.other", "org.other.Main");
		push(null, "t1", "x");
		assertEquals(View.VISIBLE, badge(home(), 2).getVisibility());
		// no task listed at all (the platform lists only the app's own) also counts as not in front
		XdyApp.instance.prefs.edit().putBoolean("2", false).commit();
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of());
		push(null, "t1", "x");
		assertTrue(XdyApp.instance.prefs.getBoolean("2", false));
	}
}
