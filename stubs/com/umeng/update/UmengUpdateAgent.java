/*
 * Stand-in for the umeng update agent, which no registry serves and whose server can't be had.
 * The newest versionCode comes from the system property umeng.update.versionCode (unset: there
 * is none newer); update compares it with the installed one.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {

	public static final String VERSION_PROPERTY = "umeng.update.versionCode";

	private static boolean autoPopup = true;

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// no network is used, so there is no wifi to wait for
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Tells the listener 0 with the response when a newer version is named, 1 when not, 3 when
	 * the check fails. With no listener and auto popup on, a newer version shows the dialog.
	 */
	public static void update(Context context) {
		int code;
		UpdateResponse response = null;
		try {
			// Unlike the real agent, which asks its server in the background, this stub answers
			// from the system property alone, before update returns.
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			String newest = System.getProperty(VERSION_PROPERTY);
			if (newest != null && Integer.parseInt(newest.trim()) > installed) {
				code = 0;
				response = new UpdateResponse(newest.trim());
			} else {
				code = 1;
			}
		} catch (Exception e) {
			code = 3;
		}
		if (listener != null) {
			listener.onUpdateReturned(code, response);
		} else if (autoPopup && code == 0) {
			showUpdateDialog(context, response);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("新版本: " + response.version)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
