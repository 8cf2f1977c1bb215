/*
 * Sends requests built by ApiParamsUtil through NetUtil.get and NetUtil.post to the stub server
 * and parses the replies with the app's real parsers. Each call returns a SparseArray whose first
 * key is a status and whose value is the parsed result. The status is 0 for the feedback post and
 * -1 for the unanswered URL.
 */
package com.caldelor.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.SparseArray;

import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.net.FeedbackParser;
import com.caldelor.sdk.net.RequestVo;
import com.caldelor.xdy.AppTestBase;
import com.caldelor.xdy.a.JokeParser;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.util.ApiParamsUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Requests as the app sends them, answered by the server replacement. */
public class NetUtilTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** With no URL set, a request goes to the "requestUrl" XdyApp stored; the params are the query. */
	@Test
	@SuppressWarnings("unchecked")
	public void getSendsTheParamsToTheStoredUrlAndParsesTheList() {
		// Times 1 and 2 order the two jokes; the list params below must bring back only the older
		// one, proving they reached the server.
		addJoke("content", "旧的", "time", 1L);
		addJoke("content", "新的", "time", 2L);
		RequestVo request = new RequestVo(app, ApiParamsUtil.getListParams(app, 2, 1, "getNewJokes", ""), new JokeParser());
		// The parsed page sits at key 0 of the returned array.
		List<Joke> page = ((SparseArray<List<Joke>>) NetUtil.get(request)).get(0);
		assertEquals(1, page.size());
		assertEquals("旧的", page.get(0).getContent());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void postSendsTheParamsAsAForm() {
		// The content holds a space, & and =, which must survive form encoding unchanged to match
		// what the server stored.
		RequestVo request = new RequestVo(app, ApiParamsUtil.submitNameContentParams(app, "tk", "好 & 快=", "submitFeedback", ""),
				new FeedbackParser());
		SparseArray<Response<String>> answer = (SparseArray<Response<String>>) NetUtil.post(request);
		assertEquals(0, answer.keyAt(0));
		assertEquals("好 & 快=", server.feedbacks().get(0).getString("content"));
	}

	/** An answer other than 200 reaches the parser as null. */
	@Test
	@SuppressWarnings("unchecked")
	public void aFailedRequestGivesTheParserNull() {
		RequestVo request = new RequestVo(app, ApiParamsUtil.getListParams(app, 1, 10, "getNewJokes", ""), new FeedbackParser());
		// setUrl replaces the stored URL with a path the server does not serve.
		request.setUrl("http://server.example/joke_new/none");
		SparseArray<Response<String>> answer = (SparseArray<Response<String>>) NetUtil.get(request);
		assertEquals(-1, answer.keyAt(0));
		assertNull(answer.valueAt(0));
	}
}
