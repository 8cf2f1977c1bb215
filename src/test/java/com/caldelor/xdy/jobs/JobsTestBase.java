package com.caldelor.xdy.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelor.xdy.AppTestBase;
import com.caldelor.xdy.HomeActivity;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the screen tests: home, its tabs, clicks, rows and toasts. */
abstract class JobsTestBase extends AppTestBase {

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks a row of the More tab and starts the screen it asks for. */
	static <T extends Activity> T open(Class<T> type, int row) {
		HomeActivity home = home();
		tab(home, 3);
		click(home, row);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static boolean toasted(String text) {
		return text.equals(toast());
	}

	/** The first view under root whose text is the given one, or null. */
	static TextView text(View root, String text) {
		return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	/** The first view under root, root included, that passes the test, or null. */
	static View find(View root, Predicate<View> test) {
		if (test.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
