/*
 * Opens the app's SQLite database through the ORM, with a single table of scanned package items.
 * Creation builds the table only if it is missing. Any version change drops it and builds it
 * again.
 */
package com.jaldara.gamehelper.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jaldara.gamehelper.domain.PackManItem;

import java.sql.SQLException;

/**
 * The app's database: the table of scanned packages.
 */
public class ItemOpenHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "gamehelper.db";

	private static final int DATABASE_VERSION = 1;

	public ItemOpenHelper(Context context) {
		// The null is the cursor factory, so the default one is used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, PackManItem.class);
		} catch (SQLException e) {
			// The override cannot throw SQLException, so a failed create surfaces as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Dropping discards every stored item on upgrade. The true flag ignores errors such as
			// a table that is not there.
			TableUtils.dropTable(connectionSource, PackManItem.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
