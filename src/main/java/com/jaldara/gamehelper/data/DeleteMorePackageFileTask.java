/*
 * Deletes the save folders of several PackManItems on a background thread, in list order, after a
 * fixed five-second wait. Each item is first recounted for size and files, then sent to the
 * activity's listener through the application handler, then its tree is deleted with progress
 * published. The shared fields item and deletedCount tell the recursive helpers which item is in
 * progress and how many of its files are gone. The task ends with SUCCESS, CANCELED when the
 * item's stop flag is set, or ERROR_OTHER on any throwable.
 */
package com.jaldara.gamehelper.data;

import android.os.AsyncTask;
import android.util.Log;

import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.packagemanager.Jaldara_PackageManagerActivity;

import java.io.File;
import java.util.ArrayList;

public class DeleteMorePackageFileTask extends AsyncTask<Void, Integer, Integer> {

	private ArrayList<PackManItem> deleteItems;

	private Jaldara_PackageManagerActivity.DeleteListListener listener;

	private PackManItem item;
	private int deletedCount;
	public DeleteMorePackageFileTask
			(Jaldara_PackageManagerActivity.DeleteListListener listener,
			 ArrayList<PackManItem> deleteItems) {
		super();
		this.listener = listener;
		this.deleteItems = deleteItems;
	}

	@Override
	protected Integer doInBackground(Void... arg0) {

		Integer status = null;
		try {
						Log.e("tast", "for()--inininininininin");
						Log.e("tast", "for()--before---deleteItems");
			// The five-second wait blocks only the worker thread. If the wait is interrupted, the
			// catch below returns ERROR_OTHER.
			Thread.sleep(5000);
			for (int i = 0; i < deleteItems.size(); i++) {
								Log.e("tast", "for()--in---deleteItems");
				item = deleteItems.get(i);
				File dir = new File(item.getSavePath());
				// These are saved so that a stop during calculateSize puts the earlier totals
				// back.
				long temSize = item.getSize();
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
				// onLoadItem is posted to the application handler, so the listener sees the
				// recounted item outside this thread.
				updateView(item);
				status = deleteDirectory(new File(item.getSavePath()));
				if (status == DataListener.SUCCESS){
									Log.e("test_delete", "for()--in---DataListener.SUCCESS");
					// deletedCount restarts at zero for the next item, so its progress counts
					// against that item's own file count.
					deletedCount = 0;
					listener.onSingleItemComplete(item);
				}
				if (status == DataListener.CANCELED){
					return status;
				}
			}
			
			return DataListener.SUCCESS;
		} catch (Throwable e) {
			e.printStackTrace();
			return DataListener.ERROR_OTHER;
		}

	}

	private void updateView(final PackManItem item) {

		GlobalApplication.getHandler().post(new Runnable() {

			@Override
			public void run() {
				listener.onLoadItem(item);
			}
		});
	}

	/**
	 * Recursively adds each file's length and a count of one to the item. It stops with true the
	 * moment item.isStoped() holds. Missing or unlistable folders and caught errors give false.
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

	/**
	 * Only SUCCESS and CANCELED have their own callbacks. Every other code reaches onError with a
	 * null throwable.
	 */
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
	 * Removes files first and then the folder itself, publishing (deletedCount, file count) after
	 * each file. For example, the 4th file of 8 publishes "4/8". An empty or missing folder
	 * publishes 1/1. A stop flag returns CANCELED at once, and otherwise the result is the last
	 * subfolder's status.
	 */
	private final int deleteDirectory(File file) {
		
		int status = DataListener.SUCCESS;
		 Log.w("test", "in---deleteDirectory and dir path" + file);
		if (file != null && file.exists()) {
			 Log.w("test", "dir !=null && dir.exists()");
			File[] entries = file.listFiles();
			int sz = entries == null ? 0 : entries.length;
			 Log.w("test", "sz == " + sz);
			if (sz == 0){
				 Log.w("test", "sz == 0");
				publishProgress(1, 1);
			}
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
					publishProgress(deletedCount, item.getFileCount());
				}
			}
			file.delete();
		}else{
			publishProgress(1, 1);
		}
		return status;
	}

}
