/*
 * Logs a throwable's full stack trace at error level under Config.LOG_TAG.
 */
package com.quicksdk.ex;

import android.util.Log;

import com.quicksdk.config.Config;

public class ExUtils {
	public static void printThrowableInfo(Throwable throwable) {
		Log.e(Config.LOG_TAG, Log.getStackTraceString(throwable));
	}
}
