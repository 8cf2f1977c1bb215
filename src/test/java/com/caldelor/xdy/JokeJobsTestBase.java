package com.caldelor.xdy;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.ShadowLooper;

import com.caldelor.xdy.domain.Joke;

/** Helpers for the tests of the home screen, its lists and rows, the server. */
abstract class JokeJobsTestBase extends AppTestBase {

	/** The state a sign-in leaves: the login flag, the token, both also in the preferences. */
	static void signIn(String token) {
		XdyApp.loggedIn = true;
		XdyApp.token = token;
		XdyApp.instance.prefs.edit().putBoolean("is_login", true).putString("token", token).commit();
	}

	static void pref(String key, Object value) {
		if (value instanceof Boolean)
			XdyApp.instance.prefs.edit().putBoolean(key, (Boolean) value).commit();
		else
			XdyApp.instance.prefs.edit().putString(key, (String) value).commit();
	}

	/** The list on page index of the pager pagerId (pages are added in order). */
	static ListView page(Activity a, int pagerId, int index, int listId) {
		ViewGroup pager = (ViewGroup) a.findViewById(pagerId);
		return (ListView) pager.getChildAt(index).findViewById(listId);
	}

	static ListView jokes(HomeActivity home, int index) {
		return page(home, R.id.fragment_joke_view_pager, index, R.id.lv_joke_fragment);
	}

	/** Rows of the list's own adapter, without header and footer. */
	static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Waits until the list holds n rows and, when there are any, shows the first. */
	static void waitForRows(ListView list, int n) {
		waitFor(() -> count(list) == n && (n == 0 || row(list, 0) != null));
	}

	static Joke joke(ListView list, int i) {
		return (Joke) list.getItemAtPosition(i + 1);
	}

	/** The shown view of row i (the list's header comes first). */
	static View row(ListView list, int i) {
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	static View rowView(ListView list, int i, int id) {
		return row(list, i).findViewById(id);
	}

	/** Pulls the list down from its top and lets go, as a finger does. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 100, 130, 200, 600, 700 };
		for (int k = 0; k < ys.length; k++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + k, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[k], 0));
		ShadowLooper.idleMainLooper(); // the header is laid out at its pulled height before the finger lifts
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 10, 700, 0));
	}

	/** Drags the list up by a long way, to its end, and lets go without a fling. */
	static void dragToEnd(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 350, 0));
		int y = 340;
		for (int k = 1; k < 12; k++, y -= 300)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * k, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_UP, 10, y + 300, 0));
	}
}
