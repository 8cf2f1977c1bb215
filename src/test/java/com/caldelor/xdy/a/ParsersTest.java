/*
 * Feeds JSON strings straight to each parser and checks which SparseArray keys come back and which
 * fields the parsed items get. keys() collects every key of the result, and first() wraps one item
 * in a code-0 answer and takes the first element of the list under key 0. The four list parsers
 * are held to the same rules: codes 0 and 304 are keyed as sent; a refused, null or unparseable
 * answer is keyed -1; and an unknown code gives an empty map. The feedback parser keeps the result
 * as raw JSON, and ResponseCodeParser returns the bare code, or null on failure.
 */
package com.caldelor.xdy.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import com.caldelor.sdk.domain.Response;
import com.caldelor.sdk.download.DownloadInfo;
import com.caldelor.sdk.net.BaseParser;
import com.caldelor.sdk.net.FeedbackParser;
import com.caldelor.xdy.AppTestBase;
import com.caldelor.xdy.domain.Commentary;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.domain.ReplyMessage;

import java.util.List;

import org.junit.Test;

/** The parsers the requests hand their answers to: which key each answer lands under. */
public class ParsersTest extends AppTestBase {

	/**
	 * The cast assumes every parser here returns a SparseArray, whose keys come back in ascending
	 * order by index.
	 */
	private static int[] keys(BaseParser parser, String json) {
		SparseArray<?> map = (SparseArray<?>) parser.parseJSON(json);
		int[] keys = new int[map.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = map.keyAt(i);
		}
		return keys;
	}

	@SuppressWarnings("unchecked")
	private static <T> T first(BaseParser parser, String item) {
		// The item is pasted in as raw JSON, so callers pass an object literal.
		return ((SparseArray<List<T>>) parser.parseJSON("{\"code\":0,\"result\":[" + item + "]}")).get(0).get(0);
	}

	@Test
	public void listParsersKeyEachCode() {
		for (BaseParser p : new BaseParser[] { new JokeParser(), new MessageParser(), new CommentaryParser(),
				new DownloadParser() }) {
			// Even a single empty object produces key 0.
			assertArrayEquals(new int[] { 0 }, keys(p, "{\"code\":0,\"result\":[{}]}"));
			assertArrayEquals(new int[] { 304 }, keys(p, "{\"code\":304}"));
			assertArrayEquals(new int[] { -1 }, keys(p, "{\"code\":-1}"));
			// 请求失败（null）或无法解析的应答
			assertArrayEquals(new int[] { -1 }, keys(p, null));
			assertArrayEquals(new int[] { -1 }, keys(p, "<html>"));
			// Code 5 is neither a known code nor a failure, and it yields no key at all.
			assertArrayEquals(new int[0], keys(p, "{\"code\":5}"));
		}
	}

	@Test
	public void listParsersFillTheDomainFieldsTheServerSends() {
		// The time is past the int range, so this checks that it is read without truncation.
		Joke joke = first(new JokeParser(), "{\"id\":3,\"content\":\"c\",\"time\":1372640400000,\"type\":2,\"downloadUrl\":\"/a.apk\"}");
		assertEquals("3 c 1372640400000 2 /a.apk",
				joke.getId() + " " + joke.getContent() + " " + joke.getTime() + " " + joke.getType() + " " + joke.getDownloadUrl());
		ReplyMessage msg = first(new MessageParser(), "{\"id\":3,\"replyNickName\":\"n\",\"replyContent\":\"r\"}");
		assertEquals("3 n r", msg.getId() + " " + msg.getReplyNickName() + " " + msg.getReplyContent());
		Commentary comment = first(new CommentaryParser(), "{\"uToken\":\"t\",\"content\":\"c\",\"time\":7}");
		assertEquals("t c 7", comment.getUToken() + " " + comment.getContent() + " " + comment.getTime());
		// thid arrives as the string "2".
		DownloadInfo app = first(new DownloadParser(), "{\"thid\":\"2\",\"name\":\"n\",\"path\":\"/a.apk\",\"packagename\":\"p\"}");
		assertEquals("2 n /a.apk p", app.getThid() + " " + app.getName() + " " + app.getPath() + " " + app.getPackagename());
	}

	@Test
	public void feedbackParserKeysTheCodeAndKeepsTheResultsJson() {
		@SuppressWarnings("unchecked")
		SparseArray<Response<String>> ok = new FeedbackParser().parseJSON("{\"code\":0,\"result\":[{\"id\":1}]}");
		// The result array is kept as its JSON text and is not mapped to objects.
		assertEquals("[{\"id\":1}]", ok.get(0).getResult().toString());
		assertArrayEquals(new int[] { -1 }, keys(new FeedbackParser(), "{\"code\":-1}"));
		assertArrayEquals(new int[] { -1 }, keys(new FeedbackParser(), null));
		assertArrayEquals(new int[] { -1 }, keys(new FeedbackParser(), "<html>"));
		// The cast unboxes the result, which can be null, as the next assertion shows.
		assertEquals(-1, (int) new ResponseCodeParser().parseResultCode("{\"code\":-1}"));
		// a failed request: no code, which the feedback screen reports as a failure
		assertNull(new ResponseCodeParser().parseResultCode(null));
	}
}
