/*
 * Lazily created process-wide executor with five daemon threads; tasks beyond five wait in the
 * pool's queue.
 */
package com.caldelor.sdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池（后台守护线程）。
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private final ExecutorService service = Executors.newFixedThreadPool(5, r -> {
		Thread t = new Thread(r, "ThreadPoolManager");
		// Daemon threads do not keep the process's JVM alive on their own.
		t.setDaemon(true);
		return t;
	});

	private ThreadPoolManager() {
	}

	/**
	 * synchronized, so two first callers cannot each create an instance.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		service.execute(task);
	}
}
