/*
 * Executes one MyAsyncTask instance twice and checks the logged order of its three hooks for each
 * run. The middle hook must run off the test's main thread and the outer two on it.
 */
package com.caldelor.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.caldelor.xdy.AppTestBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class MyAsyncTaskTest extends AppTestBase {

	/** MoreFragment executes one instance on every tap: each run goes pre, background, post. */
	@Test
	public void runsAgainOnTheSameInstance() {
		List<String> log = new CopyOnWriteArrayList<String>();
		Thread main = Thread.currentThread();
		MyAsyncTask task = new MyAsyncTask() {
			public void onPreExecute() {
				log.add("pre " + (Thread.currentThread() == main));
			}

			public void doInBackground() {
				log.add("background " + (Thread.currentThread() == main));
			}

			public void onPostExecute() {
				log.add("post " + (Thread.currentThread() == main));
			}
		};
		task.execute();
		waitFor(() -> log.size() == 3);
		// The second execute is issued only after the first run has logged all three entries, so
		// the two runs never overlap.
		task.execute();
		waitFor(() -> log.size() == 6);
		assertEquals(List.of("pre true", "background false", "post true", "pre true", "background false", "post true"), log);
	}
}
