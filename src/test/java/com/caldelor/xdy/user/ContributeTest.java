/*
 * Exercises sending a joke from the signed-in user's tab and the list of that user's
 * contributions, against the stub server. Before each test the user signs in as token "me" and
 * home opens on tab 2. follow() takes the activity that the given screen just started, and
 * submit() fills the text box and presses send. Results are read from the latest toast, the form's
 * result code and finishing state, and the jokes the server stored.
 */
package com.caldelor.xdy.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.MyContributeActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.TougaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Contribute, and my contributions. */
public class ContributeTest extends UserTestBase {

	private HomeActivity home;

	@Before
	public void signIn() {
		signedIn("me", "我");
		home = homeOnTab(2);
	}

	/**
	 * Returns the same form, so a call can chain straight into waitFor or an assertion.
	 */
	private TougaoActivity submit(TougaoActivity tougao, String text) {
		((EditText) tougao.findViewById(R.id.et_tougao)).setText(text);
		tougao.findViewById(R.id.btn_tougao).performClick();
		return tougao;
	}

	@Test
	public void aContributionWithTextAndPictureIsUploadedPending() throws Exception {
		home.findViewById(R.id.rl_contributors).performClick();
		TougaoActivity tougao = follow(home, TougaoActivity.class);
		// Tapping the picture starts a picker, and receiveResult hands back picked(1600, 1200) as
		// if the user had chosen that image.
		tougao.findViewById(R.id.iv_tougao).performClick();
		shadowOf(tougao).receiveResult(shadowOf(tougao).getNextStartedActivity(), Activity.RESULT_OK, picked(1600, 1200));
		Bitmap preview = ((BitmapDrawable) ((ImageView) tougao.findViewById(R.id.iv_tougao)).getDrawable()).getBitmap();
		// The preview is only 50 pixels wide, much smaller than the 1600-pixel pick.
		assertEquals(50, preview.getWidth());
		waitFor(submit(tougao, "新投稿")::isFinishing);

		// A successful send sets result code 200 and finishes the form; the contributions test
		// passes this code back to its list.
		assertEquals(200, shadowOf(tougao).getResultCode());
		assertEquals("投稿成功.谢谢亲^_^", ShadowToast.getTextOfLatestToast());
		JSONObject joke = server.joke(1);
		assertEquals("新投稿", joke.get("content"));
		// A new joke is stored with status 0, which the contributions list shows as under review.
		// The server records it under the sender's token.
		assertEquals(0, joke.getIntValue("status"));
		assertEquals("me", joke.get("token"));
		Bitmap sent = BitmapFactory.decodeByteArray(server.file(joke.getString("imgUrl")), 0, server.file(joke.getString("imgUrl")).length);
		// The uploaded image is 1000 by 750, the 1600 by 1200 pick scaled down with its 4:3 ratio
		// kept.
		assertEquals(1000, sent.getWidth());
		assertEquals(750, sent.getHeight());
	}

	/** A submission the server never gets says so and keeps the form. */
	@Test
	public void aFailedSubmissionKeepsTheForm() {
		home.findViewById(R.id.rl_contributors).performClick();
		TougaoActivity tougao = follow(home, TougaoActivity.class);
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		submit(tougao, "没发出去的");
		// The failure toast comes asynchronously, and after it the form must still be open with
		// the typed text in it.
		waitFor(() -> "投稿失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tougao.isFinishing());
		assertEquals("没发出去的", ((EditText) tougao.findViewById(R.id.et_tougao)).getText().toString());
	}

	@Test
	public void contributingNothingToasts() {
		home.findViewById(R.id.rl_contributors).performClick();
		TougaoActivity tougao = submit(follow(home, TougaoActivity.class), "");

		assertEquals("没有可提交的内容", ShadowToast.getTextOfLatestToast());
		assertFalse(tougao.isFinishing());
		// Empty text is refused before any request, so the server never stores joke 1.
		assertNull(server.joke(1));
	}

	@Test
	public void myContributionsReloadWithTheNewOnePendingAfterResult200() {
		// Times order the list newest first, and status 2 shows as not passed. The third joke
		// belongs to another token, so only two rows appear.
		addJoke("token", "me", "content", "通过的", "time", 2000L);
		addJoke("token", "me", "content", "没通过的", "time", 1000L, "status", 2);
		addJoke("token", "other", "content", "别人的");
		home.findViewById(R.id.rl_mycontributors).performClick();
		MyContributeActivity mine = follow(home, MyContributeActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_contribute);
		waitFor(() -> rows(list) == 2);
		assertEquals("已通过", row(list, 1, R.id.ib_contribute).trim());
		assertEquals("未通过", row(list, 2, R.id.ib_contribute).trim());

		mine.findViewById(R.id.ll_mycontribute_addjoke).performClick();
		// The start intent is only peeked at, so it can later be handed to receiveResult as the
		// request this result answers.
		Intent started = shadowOf(mine).peekNextStartedActivity();
		TougaoActivity tougao = submit(follow(mine, TougaoActivity.class), "刚投的");
		waitFor(tougao::isFinishing);
		// Passing the form's own result code (200) back to the list makes it reload, which is how
		// the third row appears.
		shadowOf(mine).receiveResult(started, shadowOf(tougao).getResultCode(), null);
		waitFor(() -> rows(list) == 3);

		// The new joke, still under review, is listed first.
		assertEquals("刚投的", row(list, 1, R.id.tv_joke_item_content));
		assertEquals("审核中", row(list, 1, R.id.ib_contribute).trim());
	}
}
