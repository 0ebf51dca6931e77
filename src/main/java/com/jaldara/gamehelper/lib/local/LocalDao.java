/*
 * Reads items from a SQLite file chosen by path.
 */
package com.jaldara.gamehelper.lib.local;

import java.util.List;

/**
 * Read access to a local SQLite file of the app's data.
 */
public interface LocalDao<T> {

	/**
	 * Must be called before query or list.
	 */
	void setDBPath(String dbpath);

	T query(Object primary);

	List<T> list();

	void close();
}
