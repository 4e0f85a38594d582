/*
 * Runs an in-app update through dialogs on one Activity. showUpdate prompts with the version
 * details, and its positive button starts ApkDownloader, which was given the same UpdateHandler.
 * The on* methods are the steps of a download: start, progress, complete, error and cancel. State
 * passes between these steps in fields: showUpdate and its click set versionInfo and apkName, and
 * onDownloadStart creates progressDialog. An error or a cancel reopens the prompt with the same
 * versionInfo so the user can retry. A completed download posts MSG_INSTALL instead of installing
 * at once, and onInstall opens the package installer on the file.
 */
package com.quicksdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quicksdk.entity.VersionInfo;

import java.io.File;

public class UpdateManager {
	private Activity activity;
	private UpdateHandler handler;
	private ApkDownloader apkDownloader;
	private VersionInfo versionInfo;
	private String apkName;
	private ProgressDialog progressDialog;

	/**
	 * The handler is built around this manager and is passed on to the downloader, so both work
	 * through the same handler.
	 */
	public UpdateManager(Activity _activity) {
		this.activity = _activity;
		handler = new UpdateHandler(this);
		apkDownloader = new ApkDownloader(_activity, handler);
	}

	/**
	 * The handler that the version check posts MSG_SHOW_UPDATE to
	 */
	public UpdateHandler getHandler() {
		return handler;
	}

	/**
	 * Keeps the offer in versionInfo so that onDownloadError and onDownloadCanceled can show it
	 * again.
	 */
	public void showUpdate(VersionInfo _versionInfo) {
		versionInfo = _versionInfo;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("发现新版本");
		builder.setMessage("版本：" + versionInfo.getVersionName() + "\n更新时间：" + versionInfo.getUpdateTime());
		// A mandatory offer can't be dismissed by back or an outside touch; for example, isMust
		// true gives setCancelable(false) and no negative button.
		builder.setCancelable(!versionInfo.isMust());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name comes from the version code, so code 2 gives update_2.apk. onInstall
				// rebuilds the path from this field, so it must be set before the download starts.
				apkName = "update_" + versionInfo.getVersionCode() + ".apk";
				apkDownloader.startDownload(versionInfo.getVersionUrl(), apkName);
			}
		});
		// 强制更新时不能稍后更新
		if (!versionInfo.isMust()) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	/**
	 * The max is read from the downloader here, so its total size must be known by the time this
	 * runs. Both numbers are whole MB, as getTotalMb and getDownloadedMb give them.
	 */
	public void onDownloadStart() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("正在下载更新");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
		progressDialog.setMax(apkDownloader.getTotalMb());
		// The dialog is not cancelable, so only the 取消 button stops the download, through
		// apkDownloader.cancel.
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				apkDownloader.cancel();
			}
		});
		progressDialog.show();
	}

	public void onDownloadProgress() {
		// Relies on onDownloadStart having run first; until it runs, progressDialog is null.
		progressDialog.setProgress(apkDownloader.getDownloadedMb());
	}

	public void onDownloadComplete() {
		progressDialog.dismiss();
		// Installing happens in a later handler message rather than inside this call.
		handler.sendEmptyMessage(UpdateHandler.MSG_INSTALL);
	}

	public void onInstall() {
		// The path comes from the download dir and the apkName set by the last update click.
		File apkFile = new File(apkDownloader.getDownloadDir(), apkName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the APK MIME type, so the package installer handles it.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void onDownloadError() {
		// 连接失败时进度框还未显示
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Shows the same offer again so the user can retry.
		showUpdate(versionInfo);
	}

	public void onDownloadCanceled() {
		// No null check here, unlike onDownloadError: the only cancel call in this class comes
		// from the progress dialog's own button, so the dialog exists.
		progressDialog.dismiss();
		showUpdate(versionInfo);
	}
}
