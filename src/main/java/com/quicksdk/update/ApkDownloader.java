/*
 * Downloads an APK over HTTP on a worker thread into an app-private folder, posting each stage to
 * a Handler with UpdateHandler message ids. The worker streams the body in 512-byte chunks to a
 * timestamp-named file and renames it to the requested name when the stream ends. cancel sets a
 * volatile flag that the worker checks after each write. The megabyte counters are written by the
 * worker and read through the getters.
 */
package com.quicksdk.update;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
	private static final String LOG_TAG_DOWNLOAD = "BaseLib U";
	private volatile boolean downloading = false;
	private volatile boolean cancelled = false;
	public String apkFileName = "";
	private String downloadDir = "";
	/**
	 * Whole megabytes by integer division, e.g. 1,572,864 bytes gives 1.
	 */
	private int totalMb = 0;
	private int downloadedMb = 0;
	private Activity activity;
	/**
	 * The handler notified of download events
	 */
	private Handler handler = null;

	public ApkDownloader(Activity _activity, Handler handler) {
		this.activity = _activity;
		this.handler = handler;
		downloadDir = getDownloadDir();
	}

	public void startDownload(final String downloadUrl, final String apkName) {
		// A call made while a download runs is ignored; the finally block clears the flag again.
		if (downloading)
			return;
		downloading = true;

		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(downloadUrl);
					conn = (HttpURLConnection) url.openConnection();
					// Asks for an uncompressed body so getContentLength reports the real file
					// size.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					int length = conn.getContentLength();
					// getContentLength returns -1 when the server sends no length, and -1 / 1024 /
					// 1024 is 0.
					totalMb = length / 1024 / 1024;

					handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_START));

					is = conn.getInputStream();

					// Writing under a timestamp name keeps an unfinished file from carrying
					// apkName until the stream ends.
					apkFileName = System.currentTimeMillis() + ".apk";
					File tmpFile = new File(downloadDir, apkFileName);
					fos = new FileOutputStream(tmpFile);
					// 已读取的总大小
					int count = 0;
					byte buf[] = new byte[512];
					do {
						// 每次读取512个byte，numread是实际读取的byte个数
						int numread = is.read(buf);
						count += numread;
						downloadedMb = count / 1024 / 1024;
						handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_PROGRESS));

						// read returns -1 at end of stream; this branch renames the file and
						// reports completion.
						if (numread <= 0) {// read finish
							// rename file
							tmpFile.renameTo((new File(downloadDir, apkName)));
							handler.sendEmptyMessage(UpdateHandler.MSG_DOWNLOAD_COMPLETE);
							break;
						}

						fos.write(buf, 0, numread);
					} while (!cancelled);// 取消下载,

					// The flag is reset so that a later download is not stopped after its first
					// chunk.
					if (cancelled) {// 取消下载,删除未下载完的文件
						deleteApkFile();
						cancelled = false;
						handler.sendEmptyMessage(UpdateHandler.MSG_DOWNLOAD_CANCELED);
					}
				} catch (Exception ex) {
					Log.e(LOG_TAG_DOWNLOAD, "beginDownload ex");
					ExUtils.printThrowableInfo(ex);
					handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_ERROR, ex.getMessage()));
					deleteApkFile();
				} finally {
					Log.d(LOG_TAG_DOWNLOAD, "download finish");
					try {
						if (fos != null)
							fos.close();
						if (is != null)
							is.close();
					} catch (Exception ex) {
						ExUtils.printThrowableInfo(ex);
					}
					if (conn != null)
						conn.disconnect();
					// Cleared last, so a new startDownload runs only after the streams and
					// connection are closed.
					downloading = false;
				}
			}
		}.start();
	}

	public void cancel() {
		cancelled = true;
	}

	public int getDownloadedMb() {
		return downloadedMb;
	}

	public int getTotalMb() {
		return totalMb;
	}

	private void deleteApkFile() {
		File file = new File(downloadDir, apkFileName);
		// apkFileName is empty before the first download starts; the folder itself must stay
		if (file.isFile())
			file.delete();
	}

	/**
	 * Builds either externalFilesDir/gameApk/productCode or, when external storage is not mounted,
	 * cacheDir/gameApk/productCode, and creates the folder if it is missing.
	 */
	public String getDownloadDir() {
		String productCode = AppConfig.getInstance().getProductCode();
		String path = "/gameApk/" + productCode;

		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File storageDir = activity.getExternalFilesDir(null);// 应用自己的目录，其他应用不能写入
			path = storageDir + path;
		} else {
			File cacheDir = activity.getCacheDir();
			path = cacheDir + path;
		}
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		Log.e("quicksdk", "path:" + path);
		return path;
	}
}
