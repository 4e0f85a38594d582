/*
 * Plain mutable holder for one update offer: version code and name, download URL, update time and
 * whether the update is mandatory. It does no checks, so any field may be null or zero.
 * UpdateManager reads it to build the prompt, and to name the downloaded file
 * update_<versionCode>.apk.
 */
package com.quicksdk.entity;

public class VersionInfo {
	private int versionCode;
	private String versionUrl;
	private boolean must;
	private String updateTime;
	private String versionName;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public boolean isMust() {
		return must;
	}

	public void setMust(boolean must) {
		this.must = must;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
