/*
 * Holds the SDK's fixed constants: version text, debug switches, names, charset and error codes.
 * It also holds three mutable static strings that start empty and are shared by whatever code sets
 * them.
 */
package com.quicksdk.config;

public class Config {
	public static final String SDK_VERSION = "2.8.1";// 版本号
	public static final int DEBUG_LEVEL = 1;
	public static final boolean DEBUG_ENABLED = false;
	public static final String CACHE_DIR_NAME = "UcQkDir";
	public static final String CHARSET_NAME = "UTF-8";
	public static final String PREFS_PREFIX = "com_qk";
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String ENABLED_FLAG = "1";
	public static final String NULL_TEXT = "null";
	public static final String ERROR_CODE_FIRST = "30001";
	public static final String ERROR_CODE_SECOND = "30002";
	public static final String LOG_TAG = "BaseLib";
	/**
	 * These three are static and non-final, so each stays an empty string until other code assigns
	 * it.
	 */
	public static String channelCode = "";
	public static String gameCode = "";
	public static String sdkUserId = "";
}
