/*
 * Reads package items from an SQLite file whose path is set by setDBPath, which must be called
 * before query. query opens the database read-only on demand, looks up a row by folder, and
 * decodes its stored strings with LocalUtils into a PackManItem. The connection stays open between
 * queries until close is called.
 */
package com.jaldara.gamehelper.packagemanager.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.local.LocalDao;
import com.jaldara.gamehelper.lib.local.LocalUtils;

import java.util.List;

public class PackageManagerLocalDao implements LocalDao<PackManItem> {

	private SQLiteDatabase db;
	private String dbpath;

	@Override
	public void close() {
		try {
			if (db != null) {
				db.close();
			}
		} catch (Throwable e) {
		    e.printStackTrace();
		}

	}

	@Override
	public PackManItem query(Object primary) {
		Cursor cursor = null;
		try {
		    // Reopens on demand, so query still works after close() has been called.
		    if(db == null || !db.isOpen()) {
		        db = SQLiteDatabase.openDatabase(dbpath, null,
		                SQLiteDatabase.OPEN_READONLY);
		    }
			// The folder key is encoded the same way the stored values are, so the lookup matches
			// on the encoded form.
			cursor = db
					.rawQuery("select * from packagemanager where folder=?",
							new String[] { LocalUtils.encode(String
									.valueOf(primary)) });
			// Only the first matching row is read; no match, or any exception, returns null.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String packagename = cursor.getString(cursor
						.getColumnIndex("packagename"));
				String iconpath = cursor.getString(cursor
						.getColumnIndex("iconpath"));
				PackManItem item = new PackManItem();
				item.setTitle(LocalUtils.decode(title));
				item.setIconpath(LocalUtils.decode(iconpath));
				item.setPackagename(LocalUtils.decode(packagename));
				return item;
			}
		} catch (Throwable e) {
		    e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Throwable e) {
			    e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public List<PackManItem> list() {
		return null;
	}

	@Override
	public void setDBPath(String dbpath) {
		this.dbpath = dbpath;
	}
}
