/*
 * Shows a list of packages for a batch-delete dialog, each row with icon, title, size, version and
 * a checkbox ticked when the item is in completeDatas. The constructor copies the given items into
 * its own list, so later changes to the caller's list do not appear here. completeDatas starts
 * empty and is public; nothing in this adapter adds to it, and any change to it shows on the next
 * rebind.
 */
package com.jaldara.gamehelper.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldara.gamehelper.R;
import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.packagemanager.Jaldara_PackageManagerActivity;
import com.jaldara.gamehelper.scroll.ScrollCallback;
import com.jaldara.gamehelper.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class batch_DialogDeleteListAdapter extends BaseAdapter implements
		ScrollCallback, AbsListView.OnScrollListener {

	/**
	 * Filled only by the constructor's copy; it is public, so other code can change it directly.
	 */
	public List<PackManItem> datas = new ArrayList<PackManItem>();
	private boolean scrolling;
	private Jaldara_PackageManagerActivity activity;
	private Bitmap mbitMap;
	public List<PackManItem> completeDatas;

	public batch_DialogDeleteListAdapter(List<PackManItem> datas,
			Jaldara_PackageManagerActivity activity) {
		// Copies element by element: the list is new, but the PackManItem objects are the same
		// ones the caller holds.
		for (PackManItem item : datas) {
			this.datas.add(item);
		}
		this.activity = activity;
		mbitMap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.package_icon);
		completeDatas = new ArrayList<PackManItem>();
	}

	@Override
	public int getCount() {
		Log.e("mzw_client", "count:" + (datas == null ? 0 : datas.size()));
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int location, View view, ViewGroup arg2) {

		PackManItem item = datas.get(location);
		ViewHolder holder;
		if (view == null) {
			view = GlobalApplication.inf.inflate(
					R.layout.mzw_pack_manage_batchdelete_dialog_list_item, null);
			holder = new ViewHolder();
			holder.appIcon = (ImageView) view
					.findViewById(R.id.mzw_pack_manage_batchdelete_dialog_list_item_icon);
			holder.titleView = (TextView) view
					.findViewById(R.id.mzw_pack_manage_batchdelete_dialog_list_item_title);
			holder.sizeView = (TextView) view
					.findViewById(R.id.mzw_pack_manage_batchdelete_dialog_list_item_size);
			holder.versionView = (TextView) view
					.findViewById(R.id.mzw_pack_manage_batchdelete_dialog_list_item_version);
			holder.checkbox = (CheckBox) view
					.findViewById(R.id.mzw_pack_manage_batchdelete_dialog_list_item_checkbox);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The checked state is set on every bind, so a recycled row never keeps the previous
		// item's tick.
		if (completeDatas.contains(item)) {

			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);

		}

		holder.titleView.setText(item.getTitle());
		holder.sizeView.setText("大小:"
				+ Formatter.formatFileSize(GlobalApplication.getContext(),
						item.getSize()));
		holder.versionView.setText("版本:" + item.getVersion());

		ImageLoader.loadIcon(item, holder.appIcon, this, mbitMap);

		return view;
	}

	private class ViewHolder {
		ImageView appIcon;
		TextView titleView;
		TextView sizeView;
		TextView versionView;
		CheckBox checkbox;
	}

	/**
	 * Always reports not scrolling; the two scroll listener methods below keep no state.
	 */
	@Override
	public boolean isScrolling() {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
