/*
 * Opens every listed screen, then the joke detail and image screens, then home with each bottom
 * tab, and checks only that each one comes up and shows its expected text or dialog. The server is
 * seeded first with two jokes, one recommended app and a version answer, so that lists have rows
 * and home's version check has something to offer. shows() walks a view tree looking for a
 * displayed TextView with exactly the given text, and shownDialog() inspects the latest dialog.
 * Order matters: detailItem is set before JokeActivity is built, and loggedIn is flipped between
 * the two nickname clicks.
 */
package com.caldelor.xdy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelor.xdy.domain.Joke;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every screen, home tab and dialog inflates its resources and finds the views its code looks up
 * (a missing resource or view throws while it opens).
 */
public class ScreensTest extends AppTestBase {

	@Test
	public void everyScreenTabAndDialogOpens() throws Exception {
		addJoke("content", "文字段子", "nickName", "小明");
		addJoke("content", "图片段子", "imgUrl", "/p.png");
		Map<String, Object> app = new HashMap<>();
		app.put("name", "推荐的应用");
		app.put("path", "/a.apk");
		server.addApp(app);
		Map<String, Object> version = new HashMap<>();
		version.put("versionCode", 99);
		version.put("versionName", "9.9");
		version.put("info", "新功能");
		version.put("size", "1M");
		version.put("path", "/a.apk");
		// Home's version check against this answer is expected to open the update dialog that is
		// awaited further down.
		server.setVersion(version);

		for (Class<? extends Activity> c : List.of(SplashActivity.class, LoginActivity.class,
				TougaoActivity.class, MyContributeActivity.class, CanyuActivity.class,
				CollectActivity.class, MessageActivity.class, HotRecommendActivity.class,
				FeedbackActivity.class, ContactUsActivity.class, HelpActivity.class,
				NetErrorActivity.class)) {
			// setup() runs the activity through creation to resumed, so a missing layout or view
			// throws here.
			Activity a = Robolectric.buildActivity(c).setup().get();
			waitFor(() -> true);
			if (c == HotRecommendActivity.class) {
				// This screen loads its apps from the server, so its row shows up only after that
				// answer arrives.
				waitFor(() -> shows(a, "推荐的应用"));
			}
		}

		// 详情：段子经 XdyApp.instance.detailItem 交给 JokeActivity；长按内容出复制框
		Joke joke = new Joke();
		joke.setId(1);
		joke.setContent("文字段子");
		// JokeActivity reads the joke from the app instance, so this must be set before it is
		// built.
		XdyApp.instance.detailItem = joke;
		JokeActivity jokeActivity = Robolectric.buildActivity(JokeActivity.class).setup().get();
		waitFor(() -> shows(jokeActivity, "文字段子"));
		// The activity has not closed itself on the joke it was given.
		assertFalse(jokeActivity.isFinishing());
		jokeActivity.findViewById(R.id.ll_joke_details_content).performLongClick();
		assertNotNull(shownDialog(R.id.tv_copy));

		// 大图：图片路径放在 extra "data"
		File picture = new File(jokeActivity.getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The file holds a single byte. The test checks only that the screen stays open and
			// sets zoomObservable, not the picture itself.
			out.write(new byte[] { 1 });
		}
		ImageActivity imageActivity = Robolectric.buildActivity(ImageActivity.class,
				new Intent().putExtra("data", picture.getAbsolutePath())).setup().get();
		waitFor(() -> imageActivity.zoomObservable != null);
		assertFalse(imageActivity.isFinishing());

		// 首页：打开时的版本检查出更新框；逐个点底部标签
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> shownDialog(R.id.tv_update_vesrion) != null);
		ViewGroup tabs = home.findViewById(R.id.tab_widget);
		String[] shown = { "文字段子", "图片段子", home.getString(R.string.visitor),
				home.getString(R.string.checkversion), "文字段子" };
		// There are five expectations for four tabs, so i % 4 sends the fifth click back to tab 0
		// (i = 4 gives child 0), which must show the first joke again.
		for (int i = 0; i < shown.length; i++) {
			tabs.getChildAt(i % 4).performClick();
			String text = shown[i];
			waitFor(() -> shows(home, text));
		}

		// “我的”：未登录时点改昵称出登录框，登录后出改昵称框
		tabs.getChildAt(2).performClick();
		waitFor(() -> true);
		home.findViewById(R.id.ib_nicknameset).performClick();
		assertNotNull(shownDialog(R.id.rl_dialog_login_qq));
		// Setting the flag directly is enough for the nickname button; no token is set.
		XdyApp.loggedIn = true;
		home.findViewById(R.id.ib_nicknameset).performClick();
		assertNotNull(shownDialog(R.id.ed_nickname));
	}

	/** The latest dialog, when it is showing and holds the view of that id; else null. */
	private static Dialog shownDialog(int viewId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null unless the dialog exists, is showing and holds the view, so callers can
		// await a non-null result.
		return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
	}

	private static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		// isShown() skips views hidden in other tabs or pages. contentEquals compares the text
		// whatever CharSequence type it has.
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
