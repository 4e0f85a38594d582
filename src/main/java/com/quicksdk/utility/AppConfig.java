package com.quicksdk.utility;

import com.quicksdk.config.Config;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * The game's product code, as set in Config.gameCode
	 */
	public String getProductCode() {
		return Config.gameCode;
	}
}
