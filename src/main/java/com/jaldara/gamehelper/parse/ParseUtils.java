/*
 * Builds domain objects from what the scan and the gpk provide. A scanned data folder becomes a
 * package item, with titles and versions taken from the installed app when there is one. Manifest
 * JSON becomes a Mainifest. checkGpk compares the manifest's CRC with the one stored for the gpk's
 * application.apk entry.
 */
package com.jaldara.gamehelper.parse;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.j256.ormlite.dao.Dao;
import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.gpk.domain.Mainifest;
import com.jaldara.gamehelper.gpk.utils.GpkConstants;
import com.jaldara.gamehelper.gpk.utils.ZipUtils;
import com.jaldara.gamehelper.lib.GlobalApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ParseUtils {

	/**
	 * checkGpk's answer when the CRC of the gpk's application.apk is not the manifest's.
	 */
	public static final int ERROR_CRC = 1002;

	/**
	 * One item for a scanned data folder, named after the package it belongs to. The size stays
	 * -1 so that the list computes it.
	 */
	public static PackManItem parsePackItem(File folder, Dao<PackManItem, Integer> dao) {
		PackManItem item = new PackManItem();
		String path = folder.getAbsolutePath();
		// The id is the path's hash, so scanning the same folder again gives the same id, and
		// createOrUpdate replaces the row instead of adding one.
		item.setAppid(path.hashCode());
		item.setSavePath(path);
		item.setPackagename(folder.getName());
		item.setPackLastModifyTime(folder.lastModified());
		item.setTitle(folder.getName());
		try {
			PackageManager pm = GlobalApplication.getContext().getPackageManager();
			// The folder name is looked up as a package name. When nothing is installed under it,
			// the exception leaves the title, version and install time as they were.
			PackageInfo info = pm.getPackageInfo(folder.getName(), 0);
			if (info.applicationInfo != null) {
				// loadLabel returns a CharSequence, so valueOf turns it into a String for the
				// title.
				item.setTitle(String.valueOf(info.applicationInfo.loadLabel(pm)));
			}
			item.setVersion(info.versionName);
			item.setVersioncode(info.versionCode);
			item.setAppInstallTime(info.firstInstallTime);
		} catch (PackageManager.NameNotFoundException e) {
			// no installed app: the folder's name stays the title
		}
		return item;
	}

	public static Mainifest jsonTransMainifest(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		Mainifest mainifest = new Mainifest();
		mainifest.setCopyPath(object.getString("copyPath"));
		// getString and getLong throw JSONException when either key is missing, so a partial
		// manifest never yields an object.
		mainifest.setCrc(object.getLong("crc"));
		return mainifest;
	}

	/**
	 * 1000 when the CRC stored for the gpk's application.apk is the manifest's, else ERROR_CRC.
	 */
	public static int checkGpk(Mainifest mainifest, File gpkFile) {
		// Only the CRC recorded in the zip for that entry is read; the apk's bytes are not read
		// again.
		long crc = ZipUtils.getCrcValue(gpkFile.getAbsolutePath(), GpkConstants.APPLICATION_APK);
		return crc == mainifest.getCrc() ? 1000 : ERROR_CRC;
	}
}
