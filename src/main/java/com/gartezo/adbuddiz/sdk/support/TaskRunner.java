package com.gartezo.adbuddiz.sdk.support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's work on one background thread, in order, and hands results to the main thread.
 */
public final class TaskRunner {
	/**
	 * One thread, FIFO: work queued after cacheAds runs after the load.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AdBuddiz");
			// Daemon, so it never keeps the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable task) {
		executor.execute(task);
	}

	public static void runOnMainThread(Runnable task) {
		// Runs after the main thread's current work, even when called from the main thread.
		new Handler(Looper.getMainLooper()).post(task);
	}
}
