/*
 * Static helpers for storage sizes, installed-package checks, the uninstall screen, blank strings
 * and boolean preferences. The package calls reach the system through the application's stored
 * context.
 */
package com.jaldara.gamehelper.lib.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.jaldara.gamehelper.lib.GlobalApplication;

public class GeneralUtils {

	/**
	 * The external storage's whole size in bytes.
	 */
	public static long getAllExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiply, so a large card does not overflow int.
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	/**
	 * The bytes of external storage in use: the whole size less what is still available.
	 */
	public static long getUsageExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// With 1000 blocks, 250 available and 4096-byte blocks, this gives 750 × 4096 = 3,072,000
		// bytes.
		return (long) (stat.getBlockCount() - stat.getAvailableBlocks()) * stat.getBlockSize();
	}

	public static boolean isSDCardMouted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isInstalled(String packageName) {
		// A null or blank name returns false without asking the package manager.
		if (isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, which is the
			// false case.
			GlobalApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the system's uninstall screen for the package.
	 */
	public static void uninstall(String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalApplication.getContext().startActivity(intent);
	}

	public static boolean isEmpty(String value) {
		// Only-whitespace strings count as empty too.
		return value == null || value.trim().length() == 0;
	}

	public static void putPreferences(SharedPreferences preferences, String key, boolean value) {
		// commit writes synchronously, so the value is stored when this returns.
		preferences.edit().putBoolean(key, value).commit();
	}
}
