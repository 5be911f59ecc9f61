/*
 * Lazily creates one shared executor with two fixed threads and an unbounded queue, so at most two
 * tasks run at once and the rest wait in order.
 */
package com.quasator.videoplayer.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务线程池（单例）：同时下载的数量有限，其余排队等待；removeTask 可取消还在排队的任务。
 */
public class ThreadPoolWrap {
	private static ThreadPoolWrap threadPoolWrap;
	private ThreadPoolExecutor executor;

	private ThreadPoolWrap() {
		executor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public static synchronized ThreadPoolWrap getThreadPool() {
		if (threadPoolWrap == null) {
			threadPoolWrap = new ThreadPoolWrap();
		}
		return threadPoolWrap;
	}

	public void executeTask(Runnable runnable) {
		executor.execute(runnable);
	}

	public void removeTask(Runnable runnable) {
		// Only a task still in the queue is removed, matched by the same Runnable instance; a task
		// already running goes on.
		executor.remove(runnable);
	}
}
