/*
 * Routes message ids, posted by ApkDownloader's worker or by a sender of update data, to
 * UpdateManager callbacks on the thread whose Looper this Handler was built on. Only
 * MSG_SHOW_UPDATE has its data read, from the message Bundle into one VersionInfo that each such
 * message overwrites and passes on.
 */
package com.quicksdk.update;

import android.os.Handler;
import android.os.Message;

import com.quicksdk.entity.VersionInfo;

public class UpdateHandler extends Handler {
	/**
	 * Message Id : Show the update info
	 */
	public static final int MSG_SHOW_UPDATE = 1;
	/**
	 * Message Id : Update downloading started
	 */
	public static final int MSG_DOWNLOAD_START = 2;
	/**
	 * Message Id : Update downloading progress updated
	 */
	public static final int MSG_DOWNLOAD_PROGRESS = 3;
	/**
	 * Message Id : Update downloading Error
	 */
	public static final int MSG_DOWNLOAD_ERROR = 4;
	/**
	 * Message Id : Update downloaded
	 */
	public static final int MSG_DOWNLOAD_COMPLETE = 5;
	/**
	 * Message Id : User Cancel the update downloading
	 */
	public static final int MSG_DOWNLOAD_CANCELED = 6;
	/**
	 * Message Id : Install the update
	 */
	public static final int MSG_INSTALL = 7;
	public static final String TRUE_VALUE = "1";

	private VersionInfo versionInfo;
	private UpdateManager updateManager;

	public UpdateHandler(UpdateManager _updateManager) {
		this.updateManager = _updateManager;
		versionInfo = new VersionInfo();
	}

	@Override
	public void handleMessage(Message msg) {
		// Unknown ids are ignored, and the error text ApkDownloader sends as msg.obj is not passed
		// on.
		switch (msg.what) {
		case MSG_SHOW_UPDATE:
			readVersionInfo(msg);
			updateManager.showUpdate(versionInfo);
			break;
		case MSG_DOWNLOAD_START:
			updateManager.onDownloadStart();
			break;
		case MSG_DOWNLOAD_PROGRESS:
			updateManager.onDownloadProgress();
			break;
		case MSG_DOWNLOAD_ERROR:
			updateManager.onDownloadError();
			break;
		case MSG_DOWNLOAD_COMPLETE:
			updateManager.onDownloadComplete();
			break;
		case MSG_DOWNLOAD_CANCELED:
			updateManager.onDownloadCanceled();
			break;
		case MSG_INSTALL:
			updateManager.onInstall();
			break;
		}
	}

	public void readVersionInfo(Message msg) {
		// Integer.parseInt throws NumberFormatException if versionCode is missing or not numeric,
		// before any field is set.
		versionInfo.setVersionCode(Integer.parseInt(msg.getData().getString("versionCode")));
		versionInfo.setVersionUrl(msg.getData().getString("versionUrl"));
		String isMust = msg.getData().getString("isMust");
		// Comparing from the constant turns a null isMust into false instead of throwing; only the
		// string "1" marks a required update.
		versionInfo.setMust(TRUE_VALUE.equals(isMust));
		versionInfo.setUpdateTime(msg.getData().getString("updateTime"));
		versionInfo.setVersionName(msg.getData().getString("versionName"));
	}
}
