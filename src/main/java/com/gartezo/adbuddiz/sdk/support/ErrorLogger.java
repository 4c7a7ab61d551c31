package com.gartezo.adbuddiz.sdk.support;

import android.util.Log;

import com.gartezo.adbuddiz.sdk.AdBuddizLogLevel;

/**
 * Writes the SDK's messages to the Android log, as the log level allows.
 */
public final class ErrorLogger {
	private static final String TAG = "AdBuddiz";

	/**
	 * Set by AdBuddiz.setLogLevel.
	 */
	public static volatile AdBuddizLogLevel level = AdBuddizLogLevel.Info;

	public static void info(String message) {
		// Info shows info and log messages. Every level but Silent shows errors.
		if (level == AdBuddizLogLevel.Info) {
			Log.i(TAG, message);
		}
	}

	public static void error(String message, Throwable t) {
		if (level != AdBuddizLogLevel.Silent) {
			Log.e(TAG, message, t);
		}
	}

	/**
	 * A failure that the SDK handled itself: logged at the Info level.
	 */
	public static void log(String message, Throwable t) {
		// Logged as a warning, and only at Info.
		if (level == AdBuddizLogLevel.Info) {
			Log.w(TAG, message, t);
		}
	}
}
