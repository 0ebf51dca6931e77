/*
 * Stand-in for the analytics client, which is not to be had here: each call logs its event with
 * its fields and sends nothing.
 */
package com.jaldara.gamehelper.lib.analytics;

import android.util.Log;

public class AnalyticsManager {

	private static final String TAG = "AnalyticsManager";

	public static void open(String module) {
		Log.i(TAG, "open module=" + module);
	}

	public static void reportScanTime(long startTime, long finishTime, int count) {
		Log.i(TAG, "scanTime start=" + startTime + " finish=" + finishTime + " count=" + count);
	}

	public static void reportScanedPack(String packageName, String title, int versionCode, String savePath, long size,
			int fileCount, long lastModifyTime, long installTime) {
		Log.i(TAG, "scanedPack " + fields(packageName, title, versionCode, savePath, size, fileCount, lastModifyTime,
				installTime));
	}

	public static void unpackApplication(String packageName, String title, int versionCode, String savePath, long size,
			int fileCount, long lastModifyTime, long installTime, long uninstallTime) {
		Log.i(TAG, "unpackApplication " + fields(packageName, title, versionCode, savePath, size, fileCount,
				lastModifyTime, installTime) + " uninstallTime=" + uninstallTime);
	}

	private static String fields(String packageName, String title, int versionCode, String savePath, long size,
			int fileCount, long lastModifyTime, long installTime) {
		return "package=" + packageName + " title=" + title + " versionCode=" + versionCode + " savePath=" + savePath
				+ " size=" + size + " fileCount=" + fileCount + " lastModifyTime=" + lastModifyTime + " installTime="
				+ installTime;
	}
}
