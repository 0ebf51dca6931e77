/*
 * Supplies DataAsyncTask with a package scan. With scan type 1, each scannable entry under the
 * given paths that is a directory is parsed with ParseUtils into a PackManItem, stored through
 * daoPack and collected in items. Plain files are not parsed. Lifecycle callbacks drive the
 * loading, content and error views of dataView and the scan status of the activity. On success it
 * sets a preference marking the scan as done.
 */
package com.jaldara.gamehelper.scan;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.jaldara.gamehelper.R;
import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.lib.utils.GeneralUtils;
import com.jaldara.gamehelper.lib.view.DataView;
import com.jaldara.gamehelper.packagemanager.Jaldara_PackageManagerActivity;
import com.jaldara.gamehelper.parse.ParseUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class ScanPackHandlerImpl extends GameItemHandler.AbstractHandler<PackManItem> {

    /**
     * Polled by DataAsyncTask between entries; setting it true ends the scan with CANCELED.
     */
    private boolean stoped;

    private DataView dataView;

    private Dao<PackManItem, Integer> daoPack;

    private String[] paths;

    /**
     * Static, so it is shared by all instances; isScanable reloads it from resources on every
     * call.
     */
    public static String[] packman_filters;

    private Long finishScanTime;

    private Jaldara_PackageManagerActivity activity;

    /**
     * Gets every non-null item that is stored without error and is never cleared here, so rescans
     * with the same handler add to it.
     */
    private List<PackManItem> items;
    
    private int installedCount, noinstallCount;

    public ScanPackHandlerImpl(DataView dataView, Dao<PackManItem, Integer> daoPack, String[] paths,
            Jaldara_PackageManagerActivity activity) {
        this.dataView = dataView;
        this.paths = paths;
        this.daoPack = daoPack;
        this.activity = activity;
        this.items = new LinkedList<PackManItem>();
    }

    @Override
    public void onPrepare() {
        this.dataView.showLoadingView();
    }

    public List<PackManItem> getItems() {
		return items;
	}

	/**
	 * Runs on the UI thread. The finish time is recorded only the first time, while isLoadData is
	 * false. The static isScaned flag chooses which content view opens, and the result is shown
	 * only when at least one item was collected.
	 */
	@Override
    public void onComplete(Object... objects) {
        try {
            if (!activity.isLoadData) {
                finishScanTime = System.currentTimeMillis();
                activity.setFinishScanTime(finishScanTime);
                activity.isLoadData = true;
            }
            activity.showScanFinishBtn();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!Jaldara_PackageManagerActivity.isScaned) {
            Log.i("test", "onComplete--!packActivity.isScaned");
            this.dataView.showContentView();
        } else {
            Log.i("test", "onComplete--packActivity.isScaned");
            activity.openContentView();
        }
        Log.e("test", "items.size()" + items.size());
        if(items.size()!=0){
        	activity.showResult(items.size(), "");
        }
        
    }

    /**
     * Null items, such as from failed parsing, are skipped. An item is added to items only after
     * createOrUpdate succeeds.
     */
    public void onLoadItem(final PackManItem t) {
        if (t == null) {
            return;
        }
        try {
            this.daoPack.createOrUpdate(t);
            items.add(t);
        } catch (Throwable e) {
            // 忽略
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, Throwable ex) {
        this.dataView.showErrorView();
    }

    /**
     * Dismisses dialog -1001 only when the activity's dialog exists and is showing.
     */
    @Override
    public void onCancel() {
    	if (this.activity.dialog != null && this.activity.dialog.isShowing()) {
        	this.activity.dismissDialog(-1001);
        }
    }

    /**
     * Forwards progress, len and the current path to the activity's scanning tag.
     */
    @Override
    public void onProgress(int progress, int len, String current) {
        this.activity.showScaningTag(R.string.mzw_pack_manager_tag_scaning_text, R.string.mzw_pack_manager_tag_stopscan,
                null, current, progress, len);
    }

    @Override
    public String[] getPaths() {
        return this.paths;
    }

    @Override
    public boolean isStoped() {
        return this.stoped;
    }

    @Override
    public void setStoped(boolean flag) {
        this.stoped = flag;
    }

    /**
     * Returns null if parsing throws, which onLoadItem then skips. If only the store throws, the
     * parsed item is still returned.
     */
    @Override
    public PackManItem parse(File inFile) {
        PackManItem item = null;
        try {
            item = ParseUtils.parsePackItem(inFile, this.daoPack);
            this.daoPack.createOrUpdate(item);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Case-insensitive substring test: a path containing any filter string is skipped. Any
     * exception returns false, so that entry is skipped.
     */
    @Override
    public boolean isScanable(String currentDir) {
        try {
            this.packman_filters = activity.getResources().getStringArray(R.array.mzw_packageman_scan_filters);
            for (String filter : packman_filters) {
                if (currentDir.toLowerCase().contains(filter)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * DataAsyncTask consults this only for scan type 0, so it is unused with type 1.
     */
    @Override
    public boolean isNeed(File inFile) {
        return false;
    }

    @Override
    public Dao getItemDao() {
        return this.daoPack;
    }

    @Override
    public Dao getGroupDao() {
        return null;
    }

    @Override
    public boolean contains(String pk) {
        return false;
    }

    /**
     * Called before the walk, so a rescan starts from an empty table. An SQL failure is printed
     * and the scan continues.
     */
    @Override
    public void requestClearDB() {
        try {
            daoPack.executeRaw("delete from gamehelper_packmanitems");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 makes DataAsyncTask parse each scannable folder entry as one item instead of walking
     * into it.
     */
    @Override
    public int getScanType() {
        return 1;
    }

    /**
     * Runs on the worker thread after a successful scan or reload and marks the scan as done in
     * preferences.
     */
    public void onCompletePrepare() {
        try {
            GeneralUtils.putPreferences(GlobalApplication.getPreferences(), "packman_scaned", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
