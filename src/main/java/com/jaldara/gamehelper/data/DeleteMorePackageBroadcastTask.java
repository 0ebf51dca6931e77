/*
 * Deletes the save folders of a list of PackManItems on a background thread, one item at a time.
 * For each item it recounts the folder's size and file count, posts the refreshed item to the
 * listener through the application handler, then deletes the tree and publishes deleted/total
 * progress. The fields item and deletedCount carry the current item and its running count into the
 * recursive helpers. If the item's stop flag is seen, the task ends as CANCELED, and any thrown
 * error ends it as ERROR_OTHER.
 */
package com.jaldara.gamehelper.data;

import android.os.AsyncTask;
import android.util.Log;

import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.packagemanager.BroadcastListener;

import java.io.File;
import java.util.ArrayList;

public class DeleteMorePackageBroadcastTask extends AsyncTask<Void, Integer, Integer> {

	private ArrayList<PackManItem> deleteItems;

	private BroadcastListener.DeleteListListener listener;

	private PackManItem item;
	private int deletedCount;

	public DeleteMorePackageBroadcastTask(BroadcastListener.DeleteListListener listener,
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
			for (int i = 0; i < deleteItems.size(); i++) {
								Log.e("tast", "for()--in---deleteItems");
				item = deleteItems.get(i);
				File dir = new File(item.getSavePath());
				// The old totals are kept so that a stop during the recount puts them back,
				// instead of leaving a partial count on the item.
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
				// The refreshed item goes through the handler's post, so listener.onLoadItem runs
				// there rather than on this worker thread.
				updateView(item);
				status = deleteDirectory(new File(item.getSavePath()));
				// The Integer status is unboxed for the comparison. onSingleItemComplete is called
				// right here, on the worker thread.
				if (status == DataListener.SUCCESS){
									Log.e("test_delete", "for()--in---DataListener.SUCCESS");
					// deletedCount counts only the current item's deleted files, so it restarts at
					// zero before the next item. For example, 3/10 means 3 of that item's 10
					// files.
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
	 * Walks the tree depth-first, adding each file's length to the item's size and one to its file
	 * count. For example, a.txt of 100 bytes plus sub/b.txt of 50 bytes gives size 150 and count
	 * 2. It returns true only when item.isStoped() is seen. A missing folder, a folder that can't
	 * be listed, or a thrown error all return false.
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
		// Values 3 and 10 produce the text "3/10".
		this.listener.onProgress(values[0], values[1], values[0] + "/" + values[1]);
	}

	/**
	 * Deletes depth-first. Each file deleted adds one to deletedCount and publishes deletedCount
	 * against the item's file count. Subfolders are handled by recursion, and the folder itself is
	 * deleted last. The returned status is whatever the most recent subfolder call returned, or
	 * CANCELED as soon as the stop flag is seen.
	 */
	private final int deleteDirectory(File file) {
		
		int status = DataListener.SUCCESS;
		 Log.w("test", "in---deleteDirectory and dir path" + file);
		if (file != null && file.exists()) {
			 Log.w("test", "dir !=null && dir.exists()");
			File[] entries = file.listFiles();
			int sz = entries == null ? 0 : entries.length;
			 Log.w("test", "sz == " + sz);
			// A folder that is empty or can't be listed still publishes 1/1, so progress reads as
			// complete.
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
			// A missing path also reports 1/1 rather than leaving progress unset.
			publishProgress(1, 1);
		}
		return status;
	}

}
