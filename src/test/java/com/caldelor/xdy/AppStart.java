/*
 * Swaps the base class's empty server for one loaded from the sample data, then pumps the main
 * looper in 100 ms steps until SplashActivity has requested its next activity. HomeActivity is
 * built from that same intent. Once a joke content row exists, one text is assembled from the tab
 * labels (the selected one in brackets), the new-jokes button label and each shown row's user,
 * edit time, content and like count.
 */
package com.caldelor.xdy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The README's start, run only by -Dtest=AppStart (no test: it asserts nothing): the server
 * replacement with the sample data, SplashActivity until its fade ends, then the HomeActivity it
 * starts; prints the tab labels and the first rows of the joke list.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		// The server started before each test is stopped first, so only the sample server answers
		// through the proxy; the after-test teardown later stops this one.
		server.stop();
		server = StubServer.start("stubs/server/sample/sample.json");
		server.useAsProxy();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Peeking leaves the started intent in place for getNextStartedActivity below.
		while (Shadows.shadowOf(splash).peekNextStartedActivity() == null) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		System.out.println("SplashActivity started " + next.getComponent().getShortClassName()
				+ (splash.isFinishing() ? " and finished" : ""));
		// Building from next passes along whatever the splash put on the intent.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		ListView list = home.findViewById(R.id.lv_joke_fragment);
		waitFor(() -> list.findViewById(R.id.tv_joke_item_content) != null);
		StringBuilder out = new StringBuilder("HomeActivity\nTabs:");
		ViewGroup tabs = home.findViewById(R.id.tab_widget);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			CharSequence label = ((TextView) tab.findViewById(R.id.bar_item_name)).getText();
			out.append(' ').append(tab.isSelected() ? "[" + label + "]" : label);
		}
		out.append("\nJoke list (").append(((TextView) home.findViewById(R.id.bt_joke_new)).getText()).append("):");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView content = row.findViewById(R.id.tv_joke_item_content);
			// Children without a content view are skipped, so only joke rows are printed.
			if (content != null) {
				out.append("\n  ").append(((TextView) row.findViewById(R.id.tv_username)).getText())
						.append("  ").append(((TextView) row.findViewById(R.id.tv_edittime)).getText())
						.append("\n    ").append(content.getText())
						.append("\n    👍 ").append(((TextView) row.findViewById(R.id.tv_joke_item_like_count)).getText());
			}
		}
		System.out.println(out);
	}
}
