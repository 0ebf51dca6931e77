/*
 * Backs the package list screen: each scanned package is shown with its title, size and version,
 * and two separate selection lists are kept, one used while the activity's isListDataInstalled
 * flag is true and one while it is false. getView starts a FileSizeTask for any item whose size is
 * still negative. That task sums the files under the item's save path off the UI thread, reports
 * the result through AnalyticsManager, then finds the row still tagged with that item and updates
 * its size text. Taps go through onItemClick, which either toggles the item in the active
 * selection or opens the per-item dialogs. deleteAllConfirm hands a selection to a DeleteTask,
 * which uninstalls installed packages and sends delete broadcasts for the rest.
 */
package com.jaldara.gamehelper.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldara.gamehelper.R;
import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.lib.analytics.AnalyticsManager;
import com.jaldara.gamehelper.lib.utils.GeneralUtils;
import com.jaldara.gamehelper.packagemanager.BroadcastListener;
import com.jaldara.gamehelper.packagemanager.Jaldara_PackageManagerActivity;
import com.jaldara.gamehelper.scroll.ScrollCallback;
import com.jaldara.gamehelper.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as adapter, scroll listener and item-click listener, so the scroll state set
 * in onScrollStateChanged is what isScrolling reports.
 */
public class PackageItemListAdapter extends BaseAdapter implements
		ScrollCallback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private Bitmap mbitMap;
	/**
	 * Static, so every instance and every inner task share whichever activity the most recently
	 * constructed adapter was given.
	 */
	private static Jaldara_PackageManagerActivity activity;
	/**
	 * Set only in showControlDialog, for a package that is not installed while storage is mounted;
	 * deleteFileByDialog later broadcasts this item, so it is always the item the last such dialog
	 * was opened for.
	 */
	private PackManItem dialogItem;
	/**
	 * Becomes true when the scroll state leaves idle, and is reset to false by every onScroll
	 * callback.
	 */
	private boolean scrolling;
	public List<PackManItem> datas;
	private int item_count;
	/**
	 * When true, every row shows its checkbox and hides the operation view, whatever the
	 * select-more flags say.
	 */
	private boolean batch;
	/**
	 * Set from outside; each onItemClick copies it into the select-more flag of whichever list is
	 * showing.
	 */
	public boolean isSelectMore;
	public boolean isSelectMore_installed = false;//全选
	public boolean isSelectMore_uninstall = false;//全选
	/**
	 * Used only by uninstallSelected; taps and select-all fill the two lists below instead.
	 */
	public ArrayList<PackManItem> selectItems = new ArrayList<PackManItem>();
	public ArrayList<PackManItem> selectItems_installed = new ArrayList<PackManItem>();//判断是否为已安装的安装包的数组
	public ArrayList<PackManItem> selectItems_uninstall = new ArrayList<PackManItem>();//判断是否为未安装的安装包的数组
	/**
	 * Stores the activity in the shared static field and decodes the fallback icon passed to
	 * ImageLoader. It then reports scan start and finish times with the item count, inside a try,
	 * so a failure while reporting is only printed and does not stop construction.
	 */
	public PackageItemListAdapter(Jaldara_PackageManagerActivity activity,
			List<PackManItem> datas) {
		Log.e("test", "PackageItemListAdapter");
		PackageItemListAdapter.activity = activity;
		this.datas = datas;
		mbitMap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.package_icon);
		isSentBroadcast = false;

		try {
			AnalyticsManager.reportScanTime(activity.startScanTime,
					activity.finishScanTime, datas.size());
			Log.e("tast", "PackageItemListAdapter---reportScanTime"
					+ activity.startScanTime + activity.finishScanTime
					+ "packageSize" + datas.size());
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must refresh
	 * the view; both selection lists are left as they are.
	 */
	public void resetData(List<PackManItem> datas) {
		this.datas = datas;
		Log.d("abcd", "datas===" + datas);
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 选择全部
	 */
	public void doSelectAll() {
		// Passing true makes the task add every item of datas to the selection list of the list
		// currently showing.
		NewSelectAllTask selectAllTask = new NewSelectAllTask();
		selectAllTask.execute(true);
	}

	/**
	 * Adds all items (true) or clears (false) the selection list chosen by
	 * activity.isListDataInstalled, read when the background step runs. Dialog -1001 stays up from
	 * onPreExecute until onPostExecute rebinds the rows.
	 */
	private class NewSelectAllTask extends AsyncTask<Boolean, Void, Void>{

		@Override
		protected void onPreExecute() {
			activity.showDialog(-1001);
		}
		
		@Override
		protected Void doInBackground(Boolean... params) {
			
			try{
				Boolean flag = params[0];
				if(flag){
					if(activity.isListDataInstalled){
						for (PackManItem item : datas) {
							// The contains check keeps duplicates out, so an item already selected
							// by a tap is not added a second time.
							if (!selectItems_installed.contains(item)) {
								selectItems_installed.add(item);
							}
						}
					}else if(!activity.isListDataInstalled){
						for (PackManItem item : datas) {
							if(!selectItems_uninstall.contains(item)){
								selectItems_uninstall.add(item);
							}
						}
					}
				} else{
					// Clearing touches only the list showing; the other list keeps its selection.
					if(activity.isListDataInstalled){
						selectItems_installed.clear();
					}else if(!activity.isListDataInstalled){
						selectItems_uninstall.clear();
					}
				}
				
			}catch(Throwable e){
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			activity.dismissDialog(-1001);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 取消选择
	 */
	public void doUnSelectAll() {
		
		NewSelectAllTask selectAllTask = new NewSelectAllTask();
		selectAllTask.execute(false);
	}

	/**
	 * 批量模式
	 * 
	 * @param isBatch
	 */
	public void setBatch(boolean isBatch) {
		this.batch = isBatch;
		// Rebinds all visible rows, so checkboxes appear or disappear at once.
		notifyDataSetChanged();
	}
	/**
	 * Lets DeleteTask send the batch delete broadcast at most once per task. It is set false in
	 * the constructor and again in DeleteTask.onPostExecute.
	 */
	public boolean isSentBroadcast;
	@Override
	public View getView(int location, View view, ViewGroup arg2) {

		// Rows are bound by position. The item is also stored under mzw_view_item_tag, so
		// FileSizeTask and the click handlers can get a row's item back from its view.
		PackManItem item = datas.get(location);

		ViewHolder holder;
		// A recycled view carries its ViewHolder as its plain tag, so findViewById runs only when
		// a row is first inflated.
		if (view == null) {
			view = GlobalApplication.inf.inflate(
					R.layout.mzw_pack_manage_list_item, null);
			holder = new ViewHolder();
			holder.appIcon = (ImageView) view
					.findViewById(R.id.mzw_pack_manage_item_icon);
			holder.titleView = (TextView) view
					.findViewById(R.id.mzw_pack_manage_item_title);
			holder.sizeView = (TextView) view
					.findViewById(R.id.mzw_pack_manage_item_size);
			holder.versionView = (TextView) view
					.findViewById(R.id.mzw_pack_manage_item_version);
			holder.operationView = view.findViewById(R.id.mzw_item_operation);
			holder.checkItem = (CheckBox) view
					.findViewById(R.id.mzw_pack_manage_item_checkbox);
			view.setTag( holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.appIcon.setFocusable(false);
		// The checkbox is neither focusable nor clickable, so taps fall through to onItemClick,
		// which toggles the selection itself.
		holder.checkItem.setFocusable(false);
		holder.checkItem.setClickable(false);
		
		// 批量选择,已安装的安装包标题右边checkbox
		if(activity.isListDataInstalled && isSelectMore_installed){
			holder.checkItem.setVisibility(View.VISIBLE);
			if (selectItems_installed.contains(item)) {
				holder.checkItem.setChecked(true);
			} else {
				holder.checkItem.setChecked(false);
			}
		}else{
			if(activity.isListDataInstalled){
				holder.checkItem.setVisibility(View.GONE);
			}
		}
		
		// 批量选择，未安装的安装包标题右边CheckBox
		if(!activity.isListDataInstalled && isSelectMore_uninstall){
			holder.checkItem.setVisibility(View.VISIBLE);
			if(selectItems_uninstall.contains(item)){
				holder.checkItem.setChecked(true);
			}else{
				holder.checkItem.setChecked(false);
			}
		}else{
			if(!activity.isListDataInstalled){
				holder.checkItem.setVisibility(View.GONE);
			}
		}
		
		view.setTag(R.id.mzw_view_item_tag, item);

		// A row without a title falls back to showing the save path.
		if (item.getTitle() != null) {
			holder.titleView.setText(item.getTitle());
		} else {
			holder.titleView.setText(item.getSavePath());
		}

		// Batch mode overrides the visibility set above and always shows the checkbox. Its state
		// comes from the uninstall list only when that list is showing with select-more on; in
		// every other case it comes from the installed list.
		if (batch) {
			holder.operationView.setVisibility(View.GONE);
			holder.checkItem.setVisibility(View.VISIBLE);
			if(!activity.isListDataInstalled && isSelectMore_uninstall){
				if (selectItems_uninstall.contains(item)) {
					holder.checkItem.setChecked(true);
				} else {
					holder.checkItem.setChecked(false);
				}
			}else{
				if (selectItems_installed.contains(item)) {
					holder.checkItem.setChecked(true);
				} else {
					holder.checkItem.setChecked(false);
				}
			}
		} else {
			holder.operationView.setVisibility(View.VISIBLE);
			holder.checkItem.setVisibility(View.GONE);
		}

		// A negative size means the size has not been computed yet; the loading flag stops a
		// rebind of the same row from starting a second task. Example: size -1 and loading false
		// gives the placeholder text and one FileSizeTask. Later binds skip this branch and format
		// whatever size the task has reached so far.
		if ((item.isSizeLoading() == false && item.getSize() < 0)) {
			item.setSizeLoading(true);
			holder.sizeView.setText(GlobalApplication.getContext()
					.getResources().getString(R.string.mzw_helper_add_string1));
			new FileSizeTask(item, true).execute();
		} else {
			holder.sizeView.setText(GlobalApplication.getContext()
					.getResources().getString(R.string.mzw_detail_size)
					+ Formatter.formatFileSize(
							GlobalApplication.getContext(), item.getSize()));
		}
		if (item.getVersion() != null) {
			holder.versionView
					.setText(GlobalApplication.getContext().getResources()
							.getString(R.string.mzw_version)
							+ item.getVersion());
		} else {
			holder.versionView
					.setText(GlobalApplication
							.getContext()
							.getResources()
							.getString(R.string.mzw_version)
							+ GlobalApplication
									.getContext()
									.getResources()
									.getString(
											R.string.mzw_helper_add_string_notfound));
		}

		ImageLoader.loadIcon(item, holder.appIcon, this, mbitMap);

		int isInstall;
		// Install state is recomputed on every bind: -1 when the package is installed, -2 when it
		// is not.
		if (GeneralUtils.isInstalled(item.getPackagename())) {
			isInstall = -1;
		} else {
			isInstall = -2;
		}
		item.setWeight(isInstall);
		switch (item.getWeight()) {
		default:
			break;
		}
		return view;
	}

	/**
	 * Holds the cached row views, stored as the row's plain tag; onItemClick and FileSizeTask read
	 * it back from that tag.
	 */
	public class ViewHolder {
		ImageView appIcon;
		TextView titleView;
		TextView sizeView;
		TextView versionView;
		ImageView warnView;
		TextView statusView;
		View operationView;
		CheckBox checkItem;
	}

	/**
	 * Computes an item's total size and file count by walking its save path, writing both into the
	 * item object from the background thread.
	 */
	public class FileSizeTask extends AsyncTask<Void, Void, Void> {
		private PackManItem item;
		private int itemFilescount;
		private boolean isneedTongji;

		public FileSizeTask(PackManItem item, boolean isneedTongji) {
			this.item = item;
			itemFilescount = 0;
			this.isneedTongji = isneedTongji;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				File dir = new File(item.getSavePath());

				// Both values are zeroed first because calculateSize adds to the item's current
				// values.
				item.setSize(0);
				item.setFileCount(0);
				calculateSize(dir, item);
				Log.i("mzw_manager", "item:" + item.getTitle() + ",fileCount:"
						+ item.getFileCount() + ",size:" + item.getSize());

				// getView always builds this task with isneedTongji true, so every scan triggered
				// from a row bind is reported.
				if (item != null && isneedTongji == true) {

					Log.d("tast",
							"FileSizeTaskPackagename--"
									+ item.getPackagename() + "appname--"
									+ item.getTitle() + "VersionCode--"
									+ item.getVersioncode() + "SavePath--"
									+ item.getSavePath() + "getSize--"
									+ item.getSize() + "FileCount--"
									+ item.getFileCount() + "LastModifyTime--"
									+ item.getPackLastModifyTime()
									+ "AppInstallTime--"
									+ item.getAppInstallTime());
					AnalyticsManager.reportScanedPack(item.getPackagename(),
							item.getTitle(), item.getVersioncode(),
							item.getSavePath(), item.getSize(),
							item.getFileCount(), item.getPackLastModifyTime(),
							item.getAppInstallTime());

				}

			} catch (Throwable e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Depth-first sum: a directory recurses, and a file adds its length to the size and one to
		 * the count. Example: a directory holding a.apk (10 bytes) and sub/b.obb (20 bytes) ends
		 * with size 30 and count 2. If the save path is a plain file, listFiles returns null and
		 * the size stays 0.
		 */
		private void calculateSize(File dir, PackManItem item) {
			try {
				if (dir != null && dir.exists()) {
					File[] files = dir.listFiles();
					// listFiles returns null for a non-directory or on an I/O error; this loop
					// condition treats that as an empty directory.
					for (int i = 0; files != null && i < files.length; i++) {
						File file = files[i];
						if (file.isDirectory()) {
							calculateSize(file, item);
						} else {

							long size = item.getSize();
							int fileCount = item.getFileCount();

							size += file.length();
							fileCount++;

							item.setFileCount(fileCount);
							item.setSize(size);

						}
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPostExecute(Void result) {

			item_count = item_count + 1;

			try {
				// Only the currently visible child views are checked, and a row matches by the
				// item tag set in getView. A recycled view now showing another item is left alone;
				// an item that has scrolled off screen gets its size on its next bind.
				int count = activity.listView.getChildCount();
				for (int i = 0; i < count; i++) {
					View view = activity.listView.getChildAt(i);
					Object tag = view.getTag(R.id.mzw_view_item_tag);
					if (item.equals(tag)) {
						Log.e("test", "done");
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.sizeView
								.setText(GlobalApplication.getContext()
										.getResources()
										.getString(R.string.mzw_detail_size)
										+ Formatter.formatFileSize(
												GlobalApplication.getContext(),
												item.getSize()));
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any scroll callback clears the flag, and onScrollStateChanged sets it again for a
		// non-idle state, so isScrolling depends on the order of these two callbacks.
		scrolling = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& !activity.isExpanded()) {
			activity.toggleView();
		}

		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrolling = true;
		}
	}

	@Override
	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
			// The item comes from the row tag, not from position. isSelectMore is first copied
			// into the flag of the list showing. When it is set, a tap toggles the item in that
			// list and sets the checkbox directly without rebinding; otherwise the tap opens the
			// control dialog.
			PackManItem item = (PackManItem) view.getTag(R.id.mzw_view_item_tag);
			if (isSelectMore) {
				if(activity.isListDataInstalled){
					isSelectMore_installed = true;
				}else if(!activity.isListDataInstalled){
					isSelectMore_uninstall = true;
				}
			}else{
				if(activity.isListDataInstalled){
					isSelectMore_installed = false;
				}else if(!activity.isListDataInstalled){
					isSelectMore_uninstall = false;
				}
			}
			activity.setmyItem(item);
			if(activity.isListDataInstalled && isSelectMore_installed){
				ViewHolder holder = (ViewHolder) view.getTag();
				if (selectItems_installed.contains(item)) {
					selectItems_installed.remove(item);
					holder.checkItem.setChecked(false);
				} else {
					selectItems_installed.add(item);
					holder.checkItem.setChecked(true);
				}
			}else if(activity.isListDataInstalled){
					showControlDialog(view);
			}
			
			if(!activity.isListDataInstalled && isSelectMore_uninstall){
				ViewHolder holder = (ViewHolder) view.getTag();
				if(selectItems_uninstall.contains(item)){
					selectItems_uninstall.remove(item);
					holder.checkItem.setChecked(false);
				}else{
					selectItems_uninstall.add(item);
					holder.checkItem.setChecked(true);
				}
			}else if(!activity.isListDataInstalled){
				showControlDialog(view);
			}
		
	}

	/**
	 * Passes the item's details to activity.getpackinfo and records the install state in the
	 * activity's static isInstallFlag (1 installed, 0 not), then shows dialog -1033. For a package
	 * that is not installed, it then either stores the save path in BroadcastListener, keeps the
	 * item in dialogItem and shows dialog -1034 when storage is mounted, or shows dialog -1036
	 * when it is not.
	 */
	private void showControlDialog(View v) {
		try {
			PackManItem item= (PackManItem)v.getTag(R.id.mzw_view_item_tag);
			
			String appName=item.getTitle();
			String appVersion=item.getVersion();
			String packSize=Formatter.formatFileSize(GlobalApplication.getContext(), item.getSize());
			String packPath=item.getSavePath();	
			String packageName=item.getPackagename();
			try {
				activity.getpackinfo(appName, appVersion, packSize, packPath,packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (GeneralUtils.isInstalled(item.getPackagename())) {
				Jaldara_PackageManagerActivity.isInstallFlag = 1;
			} else {
				Jaldara_PackageManagerActivity.isInstallFlag = 0;
			}
			activity.showDialog(-1033);
		
			
			if (GeneralUtils.isInstalled(item.getPackagename())) {
				

			} else {
				if (GeneralUtils.isSDCardMouted()) {

					String path = item.getSavePath();
					BroadcastListener.setDeletePackPath(path);
					dialogItem = item;
					activity.showDialog(-1034);
					
				} else {
					activity.showDialog(-1036);
				}

			}
			
		} catch (Throwable e) {
			 e.printStackTrace();
		}
	
	}

	public void installSelect() {
	}

	public void deleteAll(List<PackManItem> deleteItems) {
		// Only shows dialog -1035; the deletion itself starts from deleteAllConfirm.
		activity.showDialog(-1035);
	}

	/**
	 * Picks the selection to delete from the activity's radio buttons, not from
	 * isListDataInstalled. Without mounted storage nothing is deleted and dialog -1036 is shown.
	 */
	public void deleteAllConfirm() {
		if (GeneralUtils.isSDCardMouted()) {
			if (activity.radio_buttonInstalled.isChecked()) {
				DeleteTask deleteTask = new DeleteTask(selectItems_installed);
				deleteTask.execute();
			}
			if (activity.radio_buttonUninstall.isChecked()) {
				DeleteTask deleteTask = new DeleteTask(selectItems_uninstall);
				deleteTask.execute();
			}

		} else {

			activity.showDialog(-1036);

		}

	}

	/**
	 * Works on selectItems, not on the per-list selections; only packages that are still installed
	 * are passed to uninstall, and the list is then emptied.
	 */
	public void uninstallSelected() {

		for (PackManItem item : selectItems) {
			if (GeneralUtils.isInstalled(item.getPackagename())) {
				GeneralUtils.uninstall(item.getPackagename());
			}
		}
		selectItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Sends the single-item delete broadcast for the item remembered by showControlDialog; nothing
	 * happens if no such dialog has been opened.
	 */
	public void deleteFileByDialog() {
		if (dialogItem != null) {

			Intent i = new Intent("android.intent.action.DELETE_UNINSTALL_PACKAGE");
			Bundle data = new Bundle();
			data.putParcelable("item", dialogItem);
			i.putExtras(data);
			GlobalApplication.getContext().sendBroadcast(i);

		}

	}

	/**
	 * 删除
	 */
	public class DeleteTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<PackManItem> deleteItems;
		public DeleteTask(ArrayList<PackManItem> deleteItems) {
			// A copy, so taps and removals on the selection while the task runs don't touch it.
			this.deleteItems = new ArrayList<PackManItem>(deleteItems);
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Each installed package is uninstalled; for the others, the broadcast depends on the
		 * checked radio button and that list's select-more flag. Without select-more, each item
		 * gets its own DELETE_UNINSTALL_PACKAGE broadcast. With select-more, one
		 * DELETE_UNINSTALL_PACKAGE_MORE broadcast carries the whole snapshot, installed items
		 * included, and isSentBroadcast stops it from repeating. Example: three uninstalled items
		 * in select-more mode give one broadcast, not three.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				for(PackManItem item:deleteItems){
					if (GeneralUtils.isInstalled(item.getPackagename())) {
						GeneralUtils.uninstall(item.getPackagename());
					} else {
						if(activity.radio_buttonInstalled.isChecked()){
							if(!isSelectMore_installed){
								Intent i = new Intent(
										"android.intent.action.DELETE_UNINSTALL_PACKAGE");
								Bundle data = new Bundle();
								data.putParcelable("item", item);
								i.putExtras(data);
								activity.sendBroadcast(i);
							}else{
								Intent delete_batch = new Intent("android.intent.action.DELETE_UNINSTALL_PACKAGE_MORE");
								Bundle data = new Bundle();
								data.putParcelableArrayList("items_delete", deleteItems);
								delete_batch.putExtras(data);
								Log.i("test_delete", "isSentBroadcast--"+isSentBroadcast);
								if(!isSentBroadcast){
									activity.sendBroadcast(delete_batch);
									isSentBroadcast = true;
								}
								
							}
						}else if(activity.radio_buttonUninstall.isChecked()){
							if(!isSelectMore_uninstall){
								Intent i = new Intent(
										"android.intent.action.DELETE_UNINSTALL_PACKAGE");
								Bundle data = new Bundle();
								data.putParcelable("item", item);
								i.putExtras(data);
								activity.sendBroadcast(i);
							}else{
								Intent delete_batch = new Intent("android.intent.action.DELETE_UNINSTALL_PACKAGE_MORE");
								Bundle data = new Bundle();
								data.putParcelableArrayList("items_delete", deleteItems);
								delete_batch.putExtras(data);
								Log.i("test_delete", "isSentBroadcast--"+isSentBroadcast);
								if(!isSentBroadcast){
									activity.sendBroadcast(delete_batch);
									isSentBroadcast = true;
								}
								
							}
						}
					}


				}
			} catch (Throwable e) {

				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onCancelled() {
			activity.dismissDialog(-1001);
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Reset here so the next DeleteTask can send its own batch broadcast.
				isSentBroadcast = false;
				notifyDataSetChanged();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 将指定条目从数据中删除
	 * 
	 * @param manItem
	 */
	public void removeSelectItem(PackManItem manItem) {
		// The item is also dropped from the selection list of the list showing, so a removed item
		// does not stay selected.
		datas.remove(manItem);
		if(activity.isListDataInstalled){
			selectItems_installed.remove(manItem);
		}
		if(!activity.isListDataInstalled){
			selectItems_uninstall.remove(manItem);
		}
		notifyDataSetChanged();
	}
}
