/*
 * Covers the signed-in user's tab: renaming through the nickname dialog, picking a new photo, and
 * signing out after a Sina Weibo login through ShareSDK. saveNickname opens home on tab 2, types
 * the name into the dialog and confirms. Tests then poll the latest toast and compare the user the
 * stub server stores, the app's preferences and the views shown.
 */
package com.caldelor.xdy.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.LoginActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class MineTest extends UserTestBase {

	private HomeActivity home;

	/**
	 * Reassigns home on each call, so later checks read the views of the activity the rename was
	 * made in.
	 */
	private void saveNickname(String name) {
		home = homeOnTab(2);
		home.findViewById(R.id.ib_nicknameset).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ed_nickname)).setText(name);
		d.findViewById(R.id.btn_edit_sure).performClick();
	}

	@Test
	public void aNewNicknameIsSavedAndUploaded() {
		signedIn("tok3", "旧名");
		saveNickname("新名");
		waitFor(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// A successful rename shows up in three places: the server's user record, the "username"
		// preference and the name on the tab.
		assertEquals("新名", server.user("tok3").get("nickName"));
		assertEquals("新名", XdyApp.instance.prefs.getString("username", null));
		assertEquals("新名", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
	}

	/** An upload the server never gets says so. */
	@Test
	public void aFailedUploadSaysSo() {
		signedIn("tok3", "旧名");
		// With the request unable to connect, the failure toast comes and the server keeps the old
		// name.
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		saveNickname("新名");
		waitFor(() -> "信息修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("旧名", server.user("tok3").get("nickName"));
	}

	@Test
	public void nothingToSendToasts() {
		signedIn("tok3", "旧名");
		// An empty name toasts at once and closes the dialog without sending anything, so the
		// server still holds the old name.
		saveNickname("");

		assertEquals("没有可提交的内容", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("旧名", server.user("tok3").get("nickName"));
	}

	@Test
	public void aPickedPhotoIsScaledShownAndUploaded() throws Exception {
		signedIn("tok4", "阿花");
		home = homeOnTab(2);
		home.findViewById(R.id.iv_usericon).performClick();
		// The photo picker's result is faked with a 400 by 300 image.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, picked(400, 300));
		waitFor(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()));

		Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv_usericon)).getDrawable()).getBitmap();
		// The icon is shown 120 pixels wide. assertSame checks that home keeps the very bitmap it
		// shows.
		assertEquals(120, shown.getWidth());
		assertSame(shown, home.getIconBitmap());
		Bitmap sent = BitmapFactory.decodeByteArray(server.file(server.user("tok4").getString("iconUrl")), 0, 10000000);
		// The uploaded photo is 200 by 150, the 400 by 300 pick halved with its ratio kept; the
		// nickname check below shows the upload leaves the name alone.
		assertEquals(200, sent.getWidth());
		assertEquals(150, sent.getHeight());
		assertEquals("阿花", server.user("tok4").get("nickName"));
	}

	@Test
	public void signOutAfterLoginActivityClearsTheAccountTokenAndPhoto() {
		// Presets the Weibo account that the login button will get back, with a name, a location
		// and a profile photo served by the stub.
		ShareSDK.setAccount("SinaWeibo", "u5", "tok5", 3600, Map.of("name", "大卫", "location", "北京",
				"profile_image_url", photo("/sina/5.png")));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_sina).performClick();
		// The login screen finishes once the account is accepted, and the Weibo session is then
		// valid.
		waitFor(login::isFinishing);
		assertTrue(new SinaWeibo(login).isValid());

		home = homeOnTab(2);
		// Signing out ends the Weibo session, clears the logged-in flag and the token both in
		// memory and in the preferences, sets iconPath to empty and shows the guest name.
		home.findViewById(R.id.rl_myquit).performClick();
		assertEquals("退出登陆成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new SinaWeibo(home).isValid());
		assertFalse(XdyApp.loggedIn);
		assertEquals("", XdyApp.token);
		assertNull(XdyApp.instance.prefs.getString("token", null));
		assertEquals("", XdyApp.instance.prefs.getString("iconPath", null));
		assertEquals("游客", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());

		// A second sign-out while signed out only toasts that nobody is logged in.
		home.findViewById(R.id.rl_myquit).performClick();
		assertEquals("亲,你还没有登陆哦", ShadowToast.getTextOfLatestToast());
	}
}
