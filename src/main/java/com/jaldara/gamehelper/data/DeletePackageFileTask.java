/*
 * Deletes one PackManItem's folder on a background thread and reports progress to a DataListener.
 * The task first recounts the item's size and files from item.getSavePath(), then deletes the tree
 * at fileDir. Because of this, the progress total matches only when both paths name the same
 * folder. A stop flag during either phase gives CANCELED, and any throwable gives ERROR_OTHER.
 */
package com.jaldara.gamehelper.data;

import android.os.AsyncTask;
import android.util.Log;

import com.jaldara.gamehelper.domain.PackManItem;

import java.io.File;

public class DeletePackageFileTask extends AsyncTask<Void, Integer, Integer> {

	private String fileDir;

	private DataListener listener;

	private PackManItem item;
	private File mfile;
	/**
	 * This task handles a single item, so deletedCount starts at zero and is never reset.
	 */
	private int deletedCount;
	public DeletePackageFileTask(String fileDir, DataListener listener,
			PackManItem item) {
		super();
		this.fileDir = fileDir;
		this.listener = listener;
		this.item = item;
		// mfile is built once here from fileDir, and is the root that doInBackground deletes.
		mfile = new File(fileDir);
	}

	@Override
	protected Integer doInBackground(Void... arg0) {

		Integer status;
		try {
			
						Log.e("tast", "commondelete--inininininininin");
			File dir = new File(item.getSavePath());
			long temSize = item.getSize();
			// The old totals are restored if the recount is stopped part-way.
			int temCount = item.getFileCount();
			item.setSize(0);
			item.setFileCount(0);
			boolean isStop = calculateSize(dir, item);
			if (isStop) {
				// 算中途退出...
				item.setSize(temSize);
				item.setFileCount(temCount);
				return DataListener.CANCELED;
			}
			// No files to delete: report 1/1, then remove what is left of mfile, such as empty
			// folders.
			if (item.getFileCount() <= 0) {
				publishProgress(1, 1);
				return deleteDirectory(mfile);
			}
			status = deleteDirectory(mfile);

			return status;
		} catch (Throwable e) {
			e.printStackTrace();
			return DataListener.ERROR_OTHER;
		}
		
	}

	
	

	/**
	 * Sums file lengths and counts recursively into the item, for example 100 and 50 bytes give
	 * size 150 and count 2. It returns true only on a stop. Missing folders and caught errors
	 * return false.
	 */
	private boolean calculateSize(File file, PackManItem item) {

		try {
			if (null == file || !file.exists())
				return false;

			File[] listFiles = file.listFiles();
			for (int i = 0; null != listFiles
					&& i < listFiles.length; i++) {
				if (item.isStoped())
					return true;
				File subFile = listFiles[i];
				if (subFile.isDirectory()) {
					boolean isStop = calculateSize(subFile, item);
					if (isStop)
						return isStop;
				} else {
					long size = item.getSize();
					int count = item.getFileCount();
					size = size + subFile.length();
					item.setFileCount(++count);
					item.setSize(size);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == DataListener.SUCCESS) {
			listener.onComplete();
		} else if (result == DataListener.CANCELED) {
			listener.onCancel();
		} else
			listener.onError(result, null);
	}

	protected void onPreExecute() {
		this.listener.onPrepare();
	}

	protected void onProgressUpdate(Integer... values) {
		this.listener.onProgress(values[0], values[1], values[0] + "/" + values[1]);
	}

	/**
	 * Unlike the batch tasks, an empty folder publishes nothing here, because doInBackground
	 * already reported 1/1 for zero files. A missing path still publishes 1/1.
	 */
	private final int deleteDirectory(File file) {
		Log.e("tast", "commondelete-deleteDirectory-inininininininin");
		int status = DataListener.SUCCESS;
		 Log.w("test", "in---deleteDirectory and dir path" + file);
		if (file != null && file.exists()) {
			 Log.w("test", "dir !=null && dir.exists()");
			File[] entries = file.listFiles();
			int sz;
			if (entries == null)
				sz = 0;
			else
				sz = entries.length;
			 Log.w("test", "sz == " + sz);
			for (int i = 0; i < sz; i++) {
				if (item.isStoped())
					return DataListener.CANCELED;
				if (entries[i].isDirectory()) {
					status = deleteDirectory(entries[i]);
				} else {
					entries[i].delete();
					deletedCount++;
					 Log.w("test", "deletedCount==" + deletedCount
					 + "item.getFileCount()==" +
					 item.getFileCount());
					// The third file deleted out of 10 publishes (3, 10), which shows as "3/10".
					publishProgress(deletedCount, item.getFileCount());
				}
			}
			file.delete();
		} else{
			publishProgress(1, 1);
		}
		return status;
	}

}
