/*
 * Stand-in for the Kakao SDK's logger: debug lines, written while Kakao's log level is Debug.
 */
package com.kakao.api;

import android.util.Log;

public class Logger {
	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public void d(String text) {
		if (Kakao.logLevel == Kakao.LogLevel.Debug) {
			Log.d("Kakao", text);
		}
	}
}
