/*
 * Runs a scan or reload entirely through a GameItemHandler. onPreExecute resets the counters and
 * calls onPrepare. doInBackground either clears the store and walks the handler's paths, or
 * replays every stored row; either way each item goes to onLoadItem. On success the optional
 * change hooks and onCompletePrepare run on the worker thread. The counters and current path are
 * written by the worker and read on the UI thread in onProgressUpdate. onPostExecute maps the
 * result code to onCancel, onComplete or onError.
 */
package com.jaldara.gamehelper.scan;

import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.jaldara.gamehelper.data.DataListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks directories or reloads stored items off the UI thread. Result codes: SUCCESS done,
 * CANCELED stopped, anything else goes to onError.
 */
public class DataAsyncTask<T> extends AsyncTask<Void, Integer, Integer> {

	private GameItemHandler<T> handler;

	private String currentDir;

	/**
	 * len is the number of top-level entries across all readable paths; progress counts top-level
	 * entries visited so far.
	 */
	private int len, progress;

	/**
	 * True means items come from the DAO instead of a directory walk.
	 */
	private boolean scaned;

	/**
	 * Holds the exception from doInBackground so onError can receive it; it stays null for
	 * non-exception errors.
	 */
	private Throwable ex;
	
	private boolean scanChange;
	
	private int scanType;

	/**
	 * The change flag and scan type are read once here, so changing them on the handler later does
	 * not affect this task.
	 */
	public DataAsyncTask(GameItemHandler<T> handler, boolean scaned) {
		super();
		this.handler = handler;
		this.scaned = scaned;
		this.scanChange = handler.isScanChangedFile();
		this.scanType = handler.getScanType();
	}

	@Override
	protected Integer doInBackground(Void... params) {
	    Log.e("test","DataAsyncTask--doInBackground");
		// Stays ERROR_OTHER if an exception is thrown, so onPostExecute reports an error.
		int result = DataListener.ERROR_OTHER;
		try {
			if (!scaned) {
				Log.d("test", "DataAsyncTask--doInBackground---!scaned");
			    result = scanDirData();
				if (result == DataListener.SUCCESS) {
					Log.d("test", "DataAsyncTask--doInBackground---!scaned---SUCCESS");
					// Runs only when the handler opts in; AbstractHandler returns false by
					// default.
					if(this.scanChange){
						this.handler.prepareRecentDirs();
					}
					// Runs on the worker thread, before onPostExecute calls onComplete on the UI
					// thread.
					this.handler.onCompletePrepare();
				}
			} else {
				Log.d("test", "DataAsyncTask--doInBackground---scaned");
				result = loadDBData();
				if (result == DataListener.SUCCESS) {
					if(this.scanChange){
						this.handler.searchChange();
					}
					this.handler.onCompletePrepare();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ex = e;
		}
		return result;
	}

	/**
	 * All rows are loaded first, then the stop flag is checked before each item. An empty table
	 * returns SUCCESS.
	 */
	private int loadDBData() throws Throwable {
		Dao<T, Integer> dao = this.handler.getItemDao();
		List<T> items = dao.queryForAll();
		for (T t : items) {
			if (this.handler.isStoped()) {
				return DataListener.CANCELED;
			}
			this.handler.onLoadItem(t);
		}
		return DataListener.SUCCESS;
	}

	private int scanDirData() throws Throwable {
	    Log.d("test","DataAsyncTask--scanDirData");
        // Clears before walking, so only items found by this scan remain stored.
        this.handler.requestClearDB();
        Log.d("test","DataAsyncTask--clearDB--finish");
		String[] paths = this.handler.getPaths();
		List<File> dirs = new ArrayList<File>(paths.length);
		int result = 0;
		Log.d("test","DataAsyncTask--for(path)--before");
		for (String path : paths) {
			File dir = new File(path);
			Log.d("test", dir.toString());
			// Missing or unreadable paths are skipped. If every path is skipped, dirs is empty and
			// ERROR_OTHER reaches onError with a null exception.
			if (dir == null || !dir.exists() || !dir.canRead()) {
				Log.d("test","ERROR_NOT_FOUND");
				continue;
			}
			Log.d("test","pre--dirs.add");
			dirs.add(dir);
			Log.d("test","after--dirs.add");
			File[] files = dir.listFiles();
			// Example: two readable paths with 3 and 5 entries give len 8, which is the total
			// progress can reach.
			result = files != null ? files.length : 0;
			len += result;
		}
	    Log.d("test", "DataAsyncTask--for(path)--finish");
		result = DataListener.ERROR_OTHER;
		Log.d("test","DataAsyncTask--for(dir)--before");
		// Only the last directory's result is returned. A stop before any directory returns CANCELED.
		for (File dir : dirs) {
			if (this.handler.isStoped()) {
				return DataListener.CANCELED;
			}
			 result = scan(dir, this.handler, 0);
		}
		Log.d("test","DataAsyncTask--for(dir)--finish");
		dirs.clear();
		return result;
	}

	/**
	 * deep becomes 1 for a root's direct entries; only those advance progress, so progress and len
	 * count the same entries.
	 */
	private int scan(File file, GameItemHandler<T> handler, int deep) {
	    Log.d("test", "DataAsyncTask--scan(dir)--begin");
		File[] files = file.listFiles();
		deep++;
		// Stops early when the handler is stopped. A null listFiles result means no iterations,
		// and the method returns SUCCESS.
		for (int i = 0; !this.handler.isStoped() && files != null && i < files.length; i++) {
			File inFile = files[i];
			this.currentDir = inFile.getAbsolutePath();
			String path = currentDir.toLowerCase();
			if (deep == 1 ) {
				progress++;
			}
			// Published for every entry, including nested and filtered ones, so the shown path
			// changes even when progress does not.
			publishProgress(progress);
			// The handler receives the lower-cased absolute path.
			if (!handler.isScanable(path)) {
			    continue;
			}
			if (inFile.isDirectory() ) {
				// scan type 0 walks into folders, any other type parses the folder itself
				if(this.scanType == 0) {
					scan(inFile, handler, deep);
				}else {
					T t = handler.parse(inFile);
					handler.onLoadItem(t);
				}
				continue;
			}
			// Plain files are parsed only in scan type 0 and only when isNeed accepts them; other
			// types ignore them.
			if ( this.scanType == 0 && handler.isNeed(inFile)) {
				T t = handler.parse(inFile);
				handler.onLoadItem(t);
			}

		}
		return this.handler.isStoped() ? DataListener.CANCELED : DataListener.SUCCESS;
	}

	@Override
	protected void onCancelled() {
		this.handler.onCancel();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result.intValue() == DataListener.CANCELED) {
			this.handler.onCancel();
		} else if (result.intValue() == DataListener.SUCCESS) {
			this.handler.onComplete();
		} else {
			this.handler.onError(result, ex);
		}
	}

	@Override
	protected void onPreExecute() {
		len = 0;
		progress = 0;
		ex = null;
		handler.onPrepare();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.handler.onProgress(progress, len, currentDir);
	}

}
