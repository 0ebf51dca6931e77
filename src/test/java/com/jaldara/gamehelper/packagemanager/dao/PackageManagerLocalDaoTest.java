/*
 * Checks that PackageManagerLocalDao reads a SQLite table in which every column holds Base64 of
 * UTF-8 text. The test builds that table itself in the app's cache directory and points the DAO at
 * it with setDBPath. It then expects query to find the row by folder, decode its title, package
 * name and icon path, and return null for a folder that has no row.
 */
package com.jaldara.gamehelper.packagemanager.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.jaldara.gamehelper.domain.PackManItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerLocalDaoTest {

	@Test
	public void queryDecodesTheFolderRowAndAnUnknownFolderGivesNull() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("create table packagemanager (folder text, title text, packagename text, iconpath text)");
		db.execSQL("insert into packagemanager values (?, ?, ?, ?)", new Object[] { encoded("com.example.game"),
				encoded("赛车游戏"), encoded("com.example.game"), encoded("/sdcard/icons/game.png") });
		db.close();

		PackageManagerLocalDao dao = new PackageManagerLocalDao();
		dao.setDBPath(file.getPath());
		PackManItem item = dao.query("com.example.game");
		assertEquals("赛车游戏", item.getTitle());
		assertEquals("com.example.game", item.getPackagename());
		assertEquals("/sdcard/icons/game.png", item.getIconpath());
		assertNull(dao.query("com.example.unknown"));
		dao.close();
	}

	/**
	 * Standard Base64 alphabet with padding, over UTF-8 bytes; the Chinese title checks that
	 * multibyte text decodes back intact.
	 */
	private static String encoded(String value) throws Exception {
		return Base64.getEncoder().encodeToString(value.getBytes("UTF-8"));
	}
}
