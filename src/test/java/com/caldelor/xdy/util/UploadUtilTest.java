/*
 * Sends a joke submission through UploadUtil.upload to the stub server and checks that the server
 * received every field intact. The text must keep its CRLF, and the picture bytes must match
 * exactly even though they contain many sequences that look like multipart delimiters. The
 * server's answer carries the new joke's id, which is used to look up what it stored.
 */
package com.caldelor.xdy.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldelor.xdy.AppTestBase;
import com.caldelor.xdy.domain.UploadFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UploadUtilTest extends AppTestBase {

	/** A contribution as SubmitJokeTask sends it: the text fields and the picture's bytes arrive whole. */
	@Test
	public void submitJokeWithAPicture() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		byte[] picture = new byte[20000];
		for (int i = 0; i < picture.length; i++) {
			// Each 7-byte group is CR, LF, '-', '-', then three bytes of i. For example, bytes 0
			// to 6 are \r \n - - 4 5 6. The repeated "\r\n--" would cut the picture short if the
			// body were split on anything less than the full boundary.
			picture[i] = (byte) (i % 7 == 0 ? '\r' : i % 7 == 1 ? '\n' : i % 7 < 4 ? '-' : i);
		}
		File file = new File(app.getCacheDir(), "p.png");
		Files.write(file.toPath(), picture);
		Map<String, String> params = ApiParamsUtil.getParamsMap(app);
		params.put("mToke", "tk");
		params.put("interfaceName", "submitJoke");
		params.put("content", "第一行\r\n第二行");
		String body = UploadUtil.upload("http://test.jokeapp.example/joke_new/android/upload!submitJoke.do", params,
				new UploadFile("p.png", file, "img", "application/octet-stream"));
		JSONObject joke = server.joke(JSON.parseObject(body).getIntValue("result"));
		// Status 0 is what the stub server stores for a new submission.
		assertEquals("tk 第一行\r\n第二行 0", joke.get("token") + " " + joke.get("content") + " " + joke.get("status"));
		assertArrayEquals(picture, server.file(joke.getString("imgUrl")));
	}
}
