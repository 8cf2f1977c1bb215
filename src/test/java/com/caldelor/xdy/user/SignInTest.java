package com.caldelor.xdy.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

public class SignInTest extends UserTestBase {

	/**
	 * The iconUrl must be a path under /icon/ that the server holds bytes for. The photo() URL
	 * under /joke_new/upload/qq/... would fail the startsWith check, so this proves the photo was
	 * uploaded rather than just linked.
	 */
	private void assertSignedInWithUploadedPhoto(String token) {
		assertEquals(token, XdyApp.instance.prefs.getString("token", null));
		assertEquals(token, XdyApp.token);
		assertTrue(XdyApp.loggedIn);
		String icon = server.user(token).getString("iconUrl");
		assertTrue(icon, icon.startsWith("/icon/"));
		assertNotNull(server.file(icon));
	}

	@Test
	public void signInFromTheDialogSavesTheUserUploadsThePhotoAndRefreshesTabs() {
		ShareSDK.setAccount("QQ", "u1", "tok1", 3600, Map.of("nickname", "小明", "province", "广东", "city", "深圳",
				"figureurl_qq_2", photo("/qq/face.png")));
		HomeActivity home = homeOnTab(2);
		home.findViewById(R.id.rl_mycollect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_login_qq).performClick();
		// Sign-in finishes asynchronously; the assertions below only hold once the home screen has
		// its icon bitmap.
		waitFor(() -> home.getIconBitmap() != null);

		assertSignedInWithUploadedPhoto("tok1");
		// The address is province followed by city: "广东" + "深圳" gives "广东深圳".
		assertEquals("广东深圳", server.user("tok1").get("address"));
		assertEquals("小明", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
		// signed out and in again: the cached photo is not sent again, and the uploaded one stays
		home.findViewById(R.id.rl_myquit).performClick();
		home.findViewById(R.id.rl_mycollect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_login_qq).performClick();
		// The icon bitmap is still set from the first sign-in, so the success toast is what marks
		// the end of the second one.
		waitFor(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast()));
		assertSignedInWithUploadedPhoto("tok1");
	}

	@Test
	public void signInOnLoginActivityEndsWithResult200() {
		ShareSDK.setAccount("SinaWeibo", "u2", "tok2", 3600, Map.of("name", "大卫", "location", "北京",
				"profile_image_url", photo("/sina/face.png")));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_sina).performClick();
		// The activity finishing is what marks the end of the sign-in here.
		waitFor(login::isFinishing);

		assertEquals(200, shadowOf(login).getResultCode());
		assertSignedInWithUploadedPhoto("tok2");
		assertEquals("大卫", server.user("tok2").get("nickName"));
	}

	@Test
	public void cancelledSignInSavesNothing() {
		HomeActivity home = homeOnTab(2);
		home.findViewById(R.id.rl_mycollect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_login_sina).performClick();
		waitFor(() -> "取消".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(XdyApp.loggedIn);
		assertNull(XdyApp.instance.prefs.getString("token", null));
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
