/*
 * Scans external storage for app and game data folders, lists them split into installed and
 * uninstalled apps, and lets the user delete folders one at a time or in batches, with optional
 * uninstall. On first use init shows an intro and the start button leads to doScanPackage; after a
 * finished scan init goes to loadData instead. Both hand a ScanPackHandlerImpl, which receives
 * this activity, to a DataAsyncTask, and the public methods showResult, showScanFinishBtn and
 * openContentView are where results reach the screen. openContentView fills installedListData and
 * uninstallListData, which the adapter, the count labels and both delete listeners share, with
 * isListDataInstalled saying which list is on screen. Deletions run through DeletePackageFileTask
 * or DeleteMorePackageFileTask, report to DataDeleteListener or DeleteListListener, remove the
 * database row and list entry, and a data_delete broadcast tells receivers to drop the item.
 */
package com.jaldara.gamehelper.packagemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.jaldara.gamehelper.adapter.PackageItemListAdapter;
import com.jaldara.gamehelper.adapter.batch_DialogDeleteListAdapter;
import com.jaldara.gamehelper.data.DataListener;
import com.jaldara.gamehelper.data.DeleteMorePackageFileTask;
import com.jaldara.gamehelper.data.DeletePackageFileTask;
import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.lib.activity.AbstractSpaceActivity;
import com.jaldara.gamehelper.lib.analytics.AnalyticsManager;
import com.jaldara.gamehelper.lib.db.ItemOpenHelper;
import com.jaldara.gamehelper.lib.utils.GeneralUtils;
import com.jaldara.gamehelper.lib.view.DataView;
import com.jaldara.gamehelper.scan.DataAsyncTask;
import com.jaldara.gamehelper.scan.LoaderTask;
import com.jaldara.gamehelper.scan.ScanPackHandlerImpl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Jaldara_PackageManagerActivity extends AbstractSpaceActivity implements View.OnClickListener {
	private Dialog exitDialog;
	/**
	 * Detail values filled by getpackinfo and read by onPrepareDialog for dialog -1033;
	 * packSizeStr is copied there so the finished-deletion text can show the freed size.
	 */
	private String appName, appVersion, packSizeStr, packSize, packPath;
	private boolean isSelectAll = false;
	/**
	 * appicon keeps its previous value when an icon lookup fails, so isAPPIconNULL, not a null
	 * check, decides whether onPrepareDialog uses it or the default package icon.
	 */
	private Drawable appicon;
	/**
	 * Wall-clock millis; startScanTime is set when doScanPackage begins, finishScanTime only
	 * through setFinishScanTime.
	 */
	public long startScanTime, finishScanTime;
	private boolean isAPPIconNULL = false;
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = -1;
	public static int isInstallFlag;
	private Dialog sdcardDialog;
	public TextView titlebarTextView, noContentText;
	private TextView countTextView;
	/**
	 * True when the running task was started by loadData to show stored results, false when
	 * doScanPackage started a fresh scan.
	 */
	public boolean isLoadData = false;
	public static Activity CONTEXT;
	private DataView dataView;
	/**
	 * Which list the adapter shows: true for installed apps, false for uninstalled ones. Batch
	 * actions, dialog defaults and count labels all branch on it, so it must change together with
	 * the adapter's data.
	 */
	public Boolean isListDataInstalled = true;
	/**
	 * Last count passed to showResult; stopScan reuses it to restore the result header.
	 */
	private int packageCount = 0;
	/**
	 * Static, so it outlives this instance within the process; seeded from the packman_scaned
	 * preference in init and set true in showScanFinishBtn.
	 */
	public static boolean isScaned;
	private LinearLayout titleLayout, chartLayout;
	private Animation mAnimation;
	private ImageView mRotate;
	private ArrayList<String> rootDir;
	private PieChartControl pieChart;
	private PieChartTools createChart;
	/**
	 * contentCatSize holds the three media sizes from PieChartControl; contentCatSize_all is the
	 * five-slice chart input built by dealContentSize.
	 */
	private ArrayList<Long> contentCatSize, contentCatSize_all;
	private LinearLayout lay, lay2, lay2_batch, lay3_batch, lay3;
	private ProgressBar deleteProgress, deleteProgress_batch;
	private TextView fileTotalCount, fileTotalCount_batch;
	/**
	 * 完成删除进度列表
	 */
	private ListView batchDelete_DialogList;
	/**
	 * Rebuilt each time dialog -1035 is prepared; DeleteListListener adds each finished item to
	 * its completeDatas.
	 */
	private batch_DialogDeleteListAdapter batchdel_listadapter;
	/**
	 * Item whose detail dialog is open, set through setmyItem; the dialog's delete button and the
	 * uninstall step in DataDeleteListener act on it.
	 */
	private PackManItem selectedItem;
	private TextView savespaceText;
	private Dialog confirmDeletePackDialog, confirmUninstallDialog, confirmBatchUninstallDialog, showrefreshbtnDialog, packDetailInfoDialog, packBatchDeleteInfoDialog;
	private Button dialogcancelBtn, dialoguninstallBtn, dialogdeleteBtn, dialoguninstallBtn_batch, dialogcancelBtn_batch;
	public ProgressDialog dialog;
	protected String prefix;
	protected String suffix;
	private LoaderTask task;
	/**
	 * Drops an item from the list when a data_delete broadcast arrives, including the one
	 * DataDeleteListener sends after a single delete, and swaps in the no-content text once the
	 * list is empty. Any error, such as a null action or a bad extra, is only logged.
	 */
	private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("com.jaldara.market.action.data_delete")) {
					PackManItem manItem = (PackManItem) intent.getSerializableExtra("item");
					if (manItem != null && adapter != null) {
						adapter.removeSelectItem(manItem);
						refreshTitle();
						if (adapter.getCount() == 0) {
							listView.setVisibility(View.GONE);
							noContentText.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jaldara.market.action.data_delete");
		// Registered before init so deletions are heard for the activity's whole life; onDestroy
		// unregisters it.
		registerReceiver(dataReceiver, filter);
		try {
			AnalyticsManager.open("datapackageManager");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// helper must be set before init, because loadData and doScanPackage get their DAO through
		// it.
		helper = getHelper();
		MobclickAgent.onError(this);
		checkForUpdate();
		// The expand control switches the list to full height; see toggleView.
		findViewById(R.id.mzw_pack_manage_expand).setOnClickListener(this);
		init();

	}

	private ItemOpenHelper helper;

	/**
	 * Returns the DAO for PackManItem, or null if creating it throws SQLException, so callers must
	 * check for null.
	 */
	public Dao<PackManItem, Integer> getPackItemDao() {
		Dao<PackManItem, Integer> daoPack = null;
		try {
			daoPack = helper.getDao(PackManItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return daoPack;
	}

	public void changeMode(int mode) {

	}

	/**
	 * Builds the storage chart data, creates the three empty lists and the selected-count strings,
	 * then shows the intro or loads stored results depending on whether a scan has finished
	 * before.
	 */
	private void init() {
		helper = getHelper();
		noContentText = (TextView) findViewById(R.id.mzw_pack_manager_list_nocontent);
		chartLayout = (LinearLayout) findViewById(R.id.mzw_pack_manager_piechart_layout);
		pieChart = new PieChartControl();
		createChart = new PieChartTools(chartLayout);
		contentCatSize = new ArrayList<Long>();
		contentCatSize_all = new ArrayList<Long>();
		// Replaces the empty list just created; dealContentSize reads three entries from it
		// whenever it is not empty.
		contentCatSize = pieChart.queryMediaSizes();
		dealContentSize(contentCatSize);
		installedListData = new ArrayList<PackManItem>();
		uninstallListData = new ArrayList<PackManItem>();
		nocontentListData = new ArrayList<PackManItem>();
		this.prefix = GlobalApplication.getContext().getResources().getString(R.string.mzw_title_bar_selected_prefix);
		this.suffix = GlobalApplication.getContext().getResources().getString(R.string.mzw_title_bar_selected_suffix);
		((TextView) findViewById(R.id.mzw_phone_sd_default_text)).setText(getFormatSize(GeneralUtils.getAllExternalMemorySize()));

		isScaned = GlobalApplication.getPreferences().getBoolean("packman_scaned", false);

		/**
		 * 如果没有扫描过，则展示首页内容
		 */
		if (!isScaned) {
			showUnScanView();
		}
		/**
		 * 如果已经扫描过了，则加载缓存数据
		 */
		else {
			findViewById(R.id.mzw_phone_sd_default_layout).setVisibility(View.GONE);
			startLoad();
		}
	}

	/**
	 * Builds the five chart slices: the three media sizes, the remainder, and allsize minus
	 * useablesize. allsize - (allsize - useablesize) reduces to useablesize, so the remainder is
	 * useablesize minus the three media sizes; with 100 total, 40 usable and media 10, 5, 5 the
	 * list becomes 10, 5, 5, 20, 60. Null or empty input leaves contentCatSize_all empty, and
	 * showScanFinishBtn then skips the chart.
	 */
	private void dealContentSize(ArrayList<Long> backsize) {
		Long allsize = GeneralUtils.getAllExternalMemorySize();
		Long useablesize = GeneralUtils.getUsageExternalMemorySize();
		Long othersize = 0L;
		if (backsize != null && backsize.size() != 0) {
			othersize = allsize - (allsize - useablesize) - backsize.get(0) - backsize.get(1) - backsize.get(2);
		}
		if ((backsize != null) && (backsize.size() != 0)) {
			contentCatSize_all.add(backsize.get(0));
			contentCatSize_all.add(backsize.get(1));
			contentCatSize_all.add(backsize.get(2));
			contentCatSize_all.add(othersize);
			contentCatSize_all.add(allsize - useablesize);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Feedback and update entries exist only when BUILDTYPE is 0; onOptionsItemSelected tells
		// them apart by order, so the third argument here must stay in step with its cases.
		if (GlobalApplication.BUILDTYPE == 0) {
			menu.addSubMenu(0, 0, 0, R.string.mzw_pack_manager_feedback);
			menu.addSubMenu(0, 1, 1, R.string.mzw_pack_manager_update);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are matched by order, not id.
		int order = item.getOrder();
		switch (order) {
		case 0:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case 1:
			checkUpdateByListener();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks for an update on demand over any network. Auto popup is off so the listener decides
	 * between the update dialog and the toasts; any code other than 0 or 1 shows the error toast,
	 * and any exception while starting the check is only logged.
	 */
	private void checkUpdateByListener() {
		try {
			Toast.makeText(Jaldara_PackageManagerActivity.this, R.string.mzw_query_update, Toast.LENGTH_LONG).show();
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int code, UpdateResponse resp) {
					switch (code) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(Jaldara_PackageManagerActivity.this, resp);
						break;
					case 1: // has no update
						Toast.makeText(Jaldara_PackageManagerActivity.this, R.string.mzw_no_update, Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(Jaldara_PackageManagerActivity.this, R.string.mzw_query_update_error, Toast.LENGTH_LONG).show();
					}
				}
			});
			UmengUpdateAgent.update(Jaldara_PackageManagerActivity.this);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private ViewStub unscan_content, data_list;

	private void showUnScanView() {
		this.showUnScanTag(R.string.mzw_pack_manager_tag_desc_text, R.string.mzw_pack_manager_tag_startscan);
	}

	/**
	 * True from startScan until showScanFinishBtn; while set, toggleView and the batch-mode toggle
	 * do nothing.
	 */
	public boolean scaning;

	/**
	 * showScanData must run first: it inflates the list layout and sets dataView, which
	 * doScanPackage passes to the scan handler.
	 */
	private void startScan() {
		if (unscan_content != null) {
			unscan_content.setVisibility(View.GONE);
		}
		showScanData();
		findViewById(R.id.mzw_phone_sd_default_layout).setVisibility(View.GONE);
		doScanPackage();
		scaning = true;

	}

	/**
	 * Shows a result header with a count of 0 until stored items arrive, then points dataView at
	 * its loading, data and error views and starts loadData.
	 */
	private void startLoad() {
		if (unscan_content != null) {
			unscan_content.setVisibility(View.GONE);
		}
		// The header text is built by the inherited showScanedTag; showResult later replaces the 0
		// with the real count.
		this.showScanedTag(R.string.mzw_pack_manager_tag_restartscan, R.string.mzw_pack_manager_scan_result_text,
				String.valueOf(0), R.string.mzw_pack_manager_scan_result_space, null);
		showScanData();
		dataView = (DataView) findViewById(R.id.mzw_pack_manager_dataview);
		dataView.setLoadingid(R.id.mzw_pack_manager_scan_loading);
		dataView.setDataId(R.id.mzw_pack_manager_scan_data);
		dataView.setErrorId(R.id.mzw_pack_manager_scan_error);

		loadData();
	}

	/**
	 * Records the count for stopScan and shows it in the result header.
	 */
	public void showResult(int count, String size) {
		packageCount = count;
		showScanedTag(R.string.mzw_pack_manager_tag_restartscan, R.string.mzw_pack_manager_scan_result_text,
				String.valueOf(count), R.string.mzw_pack_manager_scan_result_space, null);
	}

	/**
	 * A ViewStub can be inflated only once, so data_list is cached and later calls only make it
	 * visible. The list stays hidden here and is revealed by the next button after the scan
	 * finishes.
	 */
	public void showScanData() {
		if (data_list == null) {
			data_list = (ViewStub) findViewById(R.id.mzw_pack_manage_listdata);
			data_list.inflate();
		} else {
			data_list.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.mzw_pack_manager_list_top_control).setVisibility(View.GONE);// 关闭"已安装应用取消全选，仅在扫描完成后才需要开启这个功能

		dataView = (DataView) findViewById(R.id.mzw_pack_manager_dataview);
		listView = (ListView) findViewById(R.id.mzw_pack_manager_scan_list);
		listView.setVisibility(View.GONE);
		dataView.setLoadingid(R.id.mzw_pack_manager_scan_loading);
		dataView.setDataId(R.id.mzw_pack_manager_scan_data);
		dataView.setErrorId(R.id.mzw_pack_manager_scan_error);
	}

	public void refreshTitle() {
	}

	/**
	 * Builds the list of directories to scan from /mnt entries whose path contains sdcard, then
	 * starts a DataAsyncTask over a new ScanPackHandlerImpl while a rotating image spins. Any
	 * failure, including a database error, is only logged and leaves the scan unstarted.
	 */
	private void doScanPackage() {
		try {
			Log.e("tast", "doScanPackage---in");
			startScanTime = System.currentTimeMillis();

			rootDir = new ArrayList<String>();

			File dir = new File("/mnt");
			File[] files = dir.listFiles();
			// listFiles returns null when /mnt cannot be read, so the loop treats that case as no
			// entries.
			for (File f : files == null ? new File[0] : files) {
				Log.i("sttest", f.getAbsolutePath());
				if (f.getAbsolutePath().indexOf("sdcard") != -1)
					rootDir.add(f.getAbsolutePath());
			}

			// No sdcard entry falls back to seven fixed /sdcard folders; one entry gives the same
			// seven folders on that root plus seven under its external_sd; two or more scan the
			// seven folders on the second entry, then on the first, and ignore the rest. Which
			// entry counts as first follows listFiles order, which is unspecified.
			if (rootDir.size() == 0)
				paths = new String[] { "/sdcard/data/data", "/sdcard/Android/data", "/sdcard/Games", "/sdcard/gameloft/games",
						"/sdcard/obb", "/sdcard/Android/obb", "/sdcard/RuntimeApps" };
			else if (rootDir.size() == 1)
				paths = new String[] { "/" + rootDir.get(0) + "/data/data", "/" + rootDir.get(0) + "/Android/data",
						"/" + rootDir.get(0) + "/Games", "/" + rootDir.get(0) + "/gameloft/games",
						"/" + rootDir.get(0) + "/obb", "/" + rootDir.get(0) + "/Android/obb",
						"/" + rootDir.get(0) + "/RuntimeApps", "/" + rootDir.get(0) + "/external_sd/data/data",
						"/" + rootDir.get(0) + "/external_sd/Android/data", "/" + rootDir.get(0) + "/external_sd/Games",
						"/" + rootDir.get(0) + "/external_sd/gameloft/games", "/" + rootDir.get(0) + "/external_sd/obb",
						"/" + rootDir.get(0) + "/external_sd/Android/obb",
						"/" + rootDir.get(0) + "/external_sd/RuntimeApps", };
			else {
				paths = new String[] { "/" + rootDir.get(1) + "/data/data", "/" + rootDir.get(1) + "/Android/data",
						"/" + rootDir.get(1) + "/Games", "/" + rootDir.get(1) + "/gameloft/games",
						"/" + rootDir.get(1) + "/obb", "/" + rootDir.get(1) + "/Android/obb",
						"/" + rootDir.get(1) + "/RuntimeApps", "/" + rootDir.get(0) + "/data/data",
						"/" + rootDir.get(0) + "/Android/data", "/" + rootDir.get(0) + "/Games",
						"/" + rootDir.get(0) + "/gameloft/games", "/" + rootDir.get(0) + "/obb",
						"/" + rootDir.get(0) + "/Android/obb", "/" + rootDir.get(0) + "/RuntimeApps", };
			}
			Dao<PackManItem, Integer> daoPack = helper.getDao(PackManItem.class);
			scanHandler = new ScanPackHandlerImpl(dataView, daoPack, paths, this);
			// false here and true in loadData; isLoadData mirrors that choice.
			DataAsyncTask<PackManItem> task = new DataAsyncTask<PackManItem>(scanHandler, false);
			isLoadData = false;
			// Starts the scanning header with progress 0 of 100.
			this.showScaningTag(R.string.mzw_pack_manager_tag_scaning_text, R.string.mzw_pack_manager_tag_stopscan, null,
					null, 0, 100);
			scanHandler.onPrepare();

			((TextView) findViewById(R.id.mzw_phone_sd_default_text_scaning)).setText(getFormatSize(GeneralUtils
					.getAllExternalMemorySize()));

			// Hides the result area so only the spinning image and total size show while scanning.
			findViewById(R.id.mzw_phone_sd_scaning_layout_above).setVisibility(View.GONE);

			mRotate = (ImageView) findViewById(R.id.mzw_phone_sd_test_image);
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
			mAnimation.setInterpolator(new LinearInterpolator());
			mRotate.startAnimation(mAnimation);
			task.execute();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads stored results instead of scanning. A missing SD card only raises a toast and the load
	 * still runs. paths is assigned only in doScanPackage, so after a fresh launch it is still
	 * null when passed here.
	 */
	private void loadData() {
		try {
			if (!GeneralUtils.isSDCardMouted()) {
				Toast.makeText(Jaldara_PackageManagerActivity.this, getResources().getString(R.string.mzw_no_sdcard_toast),
						Toast.LENGTH_SHORT).show();
			}
			Dao<PackManItem, Integer> daoPack = helper.getDao(PackManItem.class);
			scanHandler = new ScanPackHandlerImpl(dataView, daoPack, paths, this);
			DataAsyncTask<PackManItem> task = new DataAsyncTask<PackManItem>(scanHandler, true);
			isLoadData = true;
			scanHandler.onPrepare();

			((TextView) findViewById(R.id.mzw_phone_sd_default_text_scaning)).setText(getFormatSize(GeneralUtils
					.getAllExternalMemorySize()));

			mRotate = (ImageView) findViewById(R.id.mzw_phone_sd_test_image);
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
			mAnimation.setInterpolator(new LinearInterpolator());
			mRotate.startAnimation(mAnimation);
			task.execute();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(dataReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String[] paths;

	/**
	 * Restores the header that matches whether any scan had finished, then asks the handler to
	 * stop. scanHandler must already exist, which holds once doScanPackage or loadData has run.
	 */
	private void stopScan() {
		if (!isScaned) {
			showUnScanTag(R.string.mzw_pack_manager_tag_desc_text, R.string.mzw_pack_manager_tag_startscan);
		} else {
			showScanedTag(R.string.mzw_pack_manager_tag_restartscan, R.string.mzw_pack_manager_scan_result_text,
					String.valueOf(packageCount), R.string.mzw_pack_manager_scan_result_space, null);
		}
		// The handler is only flagged; any results gathered so far stay in it.
		scanHandler.setStoped(true);
	}

	private ScanPackHandlerImpl scanHandler;

	private PackageItemListAdapter adapter;

	/**
	 * Hides the list, shows the loading view and reselects the installed radio before scanning
	 * again.
	 */
	public void refreshScan() {
		listView.setVisibility(View.GONE);
		dataView.setVisibility(View.VISIBLE);
		radio_buttonInstalled.setChecked(true);
		doScanPackage();
	}

	/**
	 * Marks the scan done and shows the storage pie chart and a next button in place of the list.
	 * The list appears only after next is pressed, and while the chart is visible toggleView
	 * refuses to expand.
	 */
	public void showScanFinishBtn() {
		scaning = false;
		isScaned = true;

		findViewById(R.id.mzw_phone_sd_default_layout).setVisibility(View.GONE);
		findViewById(R.id.mzw_phone_sd_scaning_layout_above).setVisibility(View.VISIBLE);
		findViewById(R.id.mzw_pack_manager_piechart_layout).setVisibility(View.VISIBLE);

		// Skipped when dealContentSize got no media sizes.
		if (contentCatSize_all != null && contentCatSize_all.size() != 0) {
			createChart.initPie(contentCatSize_all);
		}
		findViewById(R.id.mzw_scan_finish_next_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.mzw_scan_finish_next_btn).setOnClickListener(this);

	}

	/**
	 * Splits the handler's items by whether their package is installed now, then shows the
	 * installed list, or the uninstalled list if nothing is installed. Example: three items, none
	 * installed, give an adapter over three uninstalled rows, labels (3) and (0), the uninstalled
	 * tag visible and isListDataInstalled false. Errors are only logged.
	 */
	public void openContentView() {
		Log.d("test", "MzwPackManageActivity--->>>openContentView");
		try {
			dataView.showContentView();

			// The lists are reused across scans, so they are emptied before being refilled.
			if (installedListData != null && installedListData.size() != 0) {
				installedListData.clear();
			}
			if (uninstallListData != null && uninstallListData.size() != 0) {
				uninstallListData.clear();
			}
			for (int i = 0; i < scanHandler.getItems().size(); i++) {
				if (GeneralUtils.isInstalled(scanHandler.getItems().get(i).getPackagename())) {
					installedListData.add(scanHandler.getItems().get(i));
				} else {
					uninstallListData.add(scanHandler.getItems().get(i));
				}
			}
			if (installedListData != null && installedListData.size() != 0) {
				// Installed items take priority; the else branch switches the whole screen to the
				// uninstalled list.
				adapter = new PackageItemListAdapter(Jaldara_PackageManagerActivity.this, installedListData);
			} else {
				adapter = new PackageItemListAdapter(Jaldara_PackageManagerActivity.this, uninstallListData);

				countTextView = (TextView) findViewById(R.id.mzw_pack_manager_noinstalled_count);
				countTextView.setText("(" + uninstallListData.size() + ")");

				adapter.notifyDataSetChanged();

				findViewById(R.id.mzw_pack_manager_tag_noinstalled).setVisibility(View.VISIBLE);
				findViewById(R.id.mzw_pack_manager_tag_installed).setVisibility(View.GONE);

				isListDataInstalled = false;
			}

			// adapter.datas is whichever list was chosen above; when it is empty the no-content
			// text shows instead.
			if (adapter.datas.size() != 0) {
				listView.setVisibility(View.VISIBLE);
			} else {
				noContentText.setVisibility(View.VISIBLE);
			}
			countTextView = (TextView) findViewById(R.id.mzw_pack_manager_installed_count);
			countTextView.setText("(" + installedListData.size() + ")");

			// The adapter handles item clicks and scrolling itself.
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
			listView.setOnScrollListener(adapter);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single handler for every clickable view on the screen and in both dialogs; each test
	 * compares against one id, so a view matches at most one branch.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.mzw_pack_manager_list_collapse) {
			collapseListView();
		}
		if (id == R.id.mzw_pack_manage_expand) {
			toggleView();
		}
		if (id == R.id.mzw_gh_common_tag_start_btn) {
			startScan();
		}
		// Stop shows wait dialog -1001, hides the loading view, returns to the result or intro
		// area depending on isScaned, then stops the handler.
		if (id == R.id.mzw_gh_common_tag_stop_btn) {
			this.showDialog(-1001);
			if (isScaned) {
				findViewById(R.id.mzw_pack_manager_scan_loading).setVisibility(View.GONE);
				findViewById(R.id.mzw_phone_sd_scaning_layout_above).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.mzw_pack_manager_scan_loading).setVisibility(View.GONE);
				findViewById(R.id.mzw_phone_sd_default_layout).setVisibility(View.VISIBLE);
			}
			stopScan();
		}
		// Restart rescans only when the card is mounted and hides the batch bar either way;
		// batchContent is looked up lazily on first use, here and in the branches below.
		if (id == R.id.mzw_gh_common_tag_restart_btn) {
			if (GeneralUtils.isSDCardMouted()) {
				startScan();
			} else {
				Toast.makeText(Jaldara_PackageManagerActivity.this, getResources().getString(R.string.mzw_no_sdcard_toast),
						Toast.LENGTH_SHORT).show();
			}

			if (batchContent == null) {
				batchContent = (RelativeLayout) findViewById(R.id.mzw_pack_manager_batch_content);
				batchContent.setVisibility(View.GONE);
			} else {
				batchContent.setVisibility(View.GONE);
			}
		}

		// Next after a scan hides the chart, registers both list tags, starts on the installed
		// list and fills it through openContentView. Only one tag is visible at a time, and
		// clicking it switches to the other list.
		if (id == R.id.mzw_scan_finish_next_btn) {
			findViewById(R.id.mzw_pack_manager_piechart_layout).setVisibility(View.GONE);
			findViewById(R.id.mzw_scan_finish_next_btn).setVisibility(View.GONE);

			findViewById(R.id.mzw_pack_manager_tag_noinstalled).setOnClickListener(this);
			findViewById(R.id.mzw_pack_manager_tag_installed).setOnClickListener(this);

			findViewById(R.id.mzw_pack_manager_tag_noinstalled).setVisibility(View.GONE);
			findViewById(R.id.mzw_pack_manager_tag_installed).setVisibility(View.VISIBLE);

			isListDataInstalled = true;

			if (data_list == null) {
				data_list = (ViewStub) findViewById(R.id.mzw_pack_manage_listdata);
				data_list.inflate();
			} else {
				data_list.setVisibility(View.VISIBLE);
			}

			findViewById(R.id.mzw_pack_manager_list_top_control).setVisibility(View.VISIBLE);
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
			openContentView();
		}

		// The installed tag switches to the uninstalled list. Selection and batch mode are cleared
		// first so no selection carries across lists, an empty list resets the adapter with null,
		// and the other tag takes this tag's place.
		if (id == R.id.mzw_pack_manager_tag_installed) {
			isListDataInstalled = false;
			adapter.doUnSelectAll();
			adapter.setBatch(false);
			if (uninstallListData != null) {
				if (uninstallListData.size() != 0) {
					adapter.resetData(uninstallListData);
					adapter.notifyDataSetChanged();
				} else {
					adapter.resetData(null);
					adapter.notifyDataSetChanged();
				}
			}
			countTextView = (TextView) findViewById(R.id.mzw_pack_manager_noinstalled_count);
			// The uninstalled count label is refreshed on every switch because deletions may have
			// changed the list.
			countTextView.setText("(" + uninstallListData.size() + ")");

			adapter.notifyDataSetChanged();

			findViewById(R.id.mzw_pack_manager_tag_noinstalled).setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);

			if (batchContent == null) {
				batchContent = (RelativeLayout) findViewById(R.id.mzw_pack_manager_batch_content);
				batchContent.setVisibility(View.GONE);
			} else {
				batchContent.setVisibility(View.GONE);
			}

		}
		// Mirror of the branch above, switching back to the installed list.
		if (id == R.id.mzw_pack_manager_tag_noinstalled) {
			isListDataInstalled = true;
			adapter.doUnSelectAll();
			adapter.setBatch(false);
			if (installedListData != null) {
				if (installedListData.size() != 0) {
					adapter.resetData(installedListData);
					adapter.notifyDataSetChanged();
				} else {
					adapter.resetData(null);
					adapter.notifyDataSetChanged();
				}
			}
			countTextView = (TextView) findViewById(R.id.mzw_pack_manager_installed_count);
			countTextView.setText("(" + installedListData.size() + ")");

			adapter.notifyDataSetChanged();

			findViewById(R.id.mzw_pack_manager_tag_installed).setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);

			if (batchContent == null) {
				batchContent = (RelativeLayout) findViewById(R.id.mzw_pack_manager_batch_content);
				batchContent.setVisibility(View.GONE);
			} else {
				batchContent.setVisibility(View.GONE);
			}
		}
		// Batch delete of the current list's selection; DeleteListListener opens dialog -1035 and
		// tracks progress. An empty selection raises a toast only on the installed list.
		if (id == R.id.mzw_pack_manager_batch_delete) {
			if (isListDataInstalled) {
				if (adapter.selectItems_installed != null && adapter.selectItems_installed.size() != 0) {
					new DeleteMorePackageFileTask(new DeleteListListener(), adapter.selectItems_installed).execute();
				} else {
					Toast.makeText(Jaldara_PackageManagerActivity.this,
							getResources().getString(R.string.mzw_no_selected_toast), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (adapter.selectItems_uninstall != null && adapter.selectItems_uninstall.size() != 0) {
					new DeleteMorePackageFileTask(new DeleteListListener(), adapter.selectItems_uninstall).execute();
				}
			}
		}
		// Batch uninstall applies only to installed items: each selected package that is still
		// installed gets an uninstall request, every other one raises a toast.
		if (id == R.id.mzw_pack_manager_batch_uninstall) {
			if (isListDataInstalled) {
				if (adapter.selectItems_installed != null && adapter.selectItems_installed.size() != 0) {
					for (int i = 0; i < adapter.selectItems_installed.size(); i++) {
						if (GeneralUtils.isInstalled(adapter.selectItems_installed.get(i).getPackagename())) {
							GeneralUtils.uninstall(adapter.selectItems_installed.get(i).getPackagename());
						} else {
							Toast.makeText(Jaldara_PackageManagerActivity.this,
									getResources().getString(R.string.mzw_no_install_toast), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(Jaldara_PackageManagerActivity.this,
							getResources().getString(R.string.mzw_no_selected_toast), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Jaldara_PackageManagerActivity.this,
						getResources().getString(R.string.mzw_no_install_toast), Toast.LENGTH_SHORT).show();

			}
		}
		// Toggles batch mode; ignored with no adapter, an empty list or a running scan. Entering
		// it shows the batch bar, hides batch uninstall on the uninstalled list and wires the
		// select-all box.
		if (id == R.id.mzw_gh_titlebar_multi) {

			if (adapter == null) {
				return;
			}
			if (adapter.getCount() == 0)
				return;

			if (scaning)
				return;
			if (adapter.isSelectMore) {
				adapter.isSelectMore = false;
				adapter.setBatch(false);

				if (batchContent == null) {
					batchContent = (RelativeLayout) findViewById(R.id.mzw_pack_manager_batch_content);
					batchContent.setVisibility(View.GONE);
				} else {
					batchContent.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} else {
				adapter.isSelectMore = true;
				adapter.setBatch(true);
				if (batchContent == null) {
					batchContent = (RelativeLayout) findViewById(R.id.mzw_pack_manager_batch_content);
					batchContent.setVisibility(View.VISIBLE);
					if (!isListDataInstalled) {
						findViewById(R.id.mzw_pack_manager_batch_uninstall).setVisibility(View.GONE);
					}
				} else {
					batchContent.setVisibility(View.VISIBLE);
					if (!isListDataInstalled) {
						findViewById(R.id.mzw_pack_manager_batch_uninstall).setVisibility(View.GONE);
					}
				}

				findViewById(R.id.mzw_pack_manager_batch_delete).setOnClickListener(this);
				findViewById(R.id.mzw_pack_manager_batch_uninstall).setOnClickListener(this);
				CheckBox c = (CheckBox) findViewById(R.id.mzw_pack_manager_batch_checkbox);
				c.setOnCheckedChangeListener(checkedListener);

				// CompoundButton fires its listener only on a change, so doUnSelectAll runs here
				// only if the box was left checked.
				c.setChecked(false);
				adapter.notifyDataSetChanged();
			}
		}

		if (id == R.id.mzw_pack_manager_delete_dialog_close) {
			if (packDetailInfoDialog != null) {
				packDetailInfoDialog.dismiss();
			}
		}
		// Delete in the detail dialog. With the delete-files box checked it shows the progress
		// layout and deletes the folder at the item's save path, ending in DataDeleteListener.
		// Unchecked, it requests uninstall of an installed package, closes the dialog and drops
		// the item from the installed selection.
		if (id == R.id.mzw_pack_manager_dialog_delete) {

			if (packDeleteCheck.isChecked()) {

				lay.setVisibility(View.GONE);
				lay2.setVisibility(View.VISIBLE);
				new DeletePackageFileTask(selectedItem.getSavePath(), new DataDeleteListener(selectedItem), selectedItem)
						.execute();
			} else {
				if (GeneralUtils.isInstalled(selectedItem.getPackagename())) {
					GeneralUtils.uninstall(selectedItem.getPackagename());
					if (packDetailInfoDialog != null) {
						packDetailInfoDialog.dismiss();
						if (adapter.selectItems_installed != null) {
							adapter.selectItems_installed.remove(selectedItem);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		if (id == R.id.mzw_pack_manager_dialog_cancel) {
			if (packDetailInfoDialog != null) {
				packDetailInfoDialog.dismiss();
			}
		}
		if (id == R.id.mzw_pack_manager_dialog_go_uninstall) {
			if (packDetailInfoDialog != null) {
				packDetailInfoDialog.dismiss();
			}
		}

		// The batch dialog's close, cancel and finish buttons only dismiss it.
		if (id == R.id.mzw_pack_manager_batch_delete_dialog_close) {
			if (packBatchDeleteInfoDialog != null) {
				packBatchDeleteInfoDialog.dismiss();
			}
		}
		if (id == R.id.mzw_pack_manager_batch_dialog_cancel) {
			if (packBatchDeleteInfoDialog != null) {
				packBatchDeleteInfoDialog.dismiss();
			}
		}
		if (id == R.id.mzw_pack_manager_batch_dialog_finish) {
			if (packBatchDeleteInfoDialog != null) {
				packBatchDeleteInfoDialog.dismiss();
			}
		}
	}

	private View view;
	private boolean expanded;

	private CheckBox packDeleteCheck;

	private RelativeLayout batchContent;

	private RadioGroup radio_buttonGroup;

	public RadioButton radio_buttonInstalled, radio_buttonUninstall;

	public List<PackManItem> nocontentListData;

	/**
	 * Must be called before the detail dialog's delete button is used, since that path reads
	 * selectedItem.
	 */
	public void setmyItem(PackManItem item) {
		selectedItem = item;
	}

	public List<PackManItem> installedListData;

	public List<PackManItem> uninstallListData;

	private ImageView img;

	private RadioButton listitenradio;

	private View defaultTitleView;

	public ListView listView;

	/**
	 * Undoes toggleView: restores the header, tag and SD info, hides the collapse control and
	 * shows expand again.
	 */
	public void collapseListView() {
		findViewById(R.id.mzw_pack_manage_top_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.mzw_pack_manager_list_collapse).setVisibility(View.GONE);
		findViewById(R.id.mzw_pack_manage_expand).setVisibility(View.VISIBLE);
		findViewById(R.id.mzw_pack_manage_expand).setSelected(false);
		findViewById(R.id.mzw_pack_manage_tag).setVisibility(View.VISIBLE);
		findViewById(R.id.mzw_packman_sd_info).setVisibility(View.VISIBLE);

		expanded = false;
	}

	private void collapseCircleView() {
		findViewById(R.id.mzw_pack_manage_expand).setVisibility(View.VISIBLE);
		findViewById(R.id.mzw_pack_manage_expand).setSelected(false);
		findViewById(R.id.mzw_pack_manage_tag).setVisibility(View.VISIBLE);
		findViewById(R.id.mzw_packman_sd_info).setVisibility(View.VISIBLE);
		findViewById(R.id.mzw_gh_tear).setVisibility(View.VISIBLE);

		expanded = false;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Expands the list by hiding the header areas, only when not scanning, the list exists and the
	 * pie chart is not on screen. The collapse control is shown only while unscan_content is null.
	 */
	public void toggleView() {
		if (!scaning) {
			if (listView != null && (chartLayout == null || !chartLayout.isShown())) {
				findViewById(R.id.mzw_pack_manage_top_layout).setVisibility(View.GONE);
				findViewById(R.id.mzw_pack_manage_tag).setVisibility(View.GONE);
				findViewById(R.id.mzw_packman_sd_info).setVisibility(View.GONE);
				findViewById(R.id.mzw_pack_manage_expand).setVisibility(View.GONE);

				if (unscan_content == null) {
					findViewById(R.id.mzw_pack_manager_list_collapse).setVisibility(View.VISIBLE);
					findViewById(R.id.mzw_pack_manager_list_collapse).setOnClickListener(this);
				}
				expanded = true;
			}

		}
	}

	// 弹出dialog显示软件包详细信息

	public void getpackinfo(String appname, String appversion, String packsize, String packpath, String packageName)
			throws PackageManager.NameNotFoundException {
		// Stores the detail values for dialog -1033, so call it before showDialog(-1033). A null
		// name or version falls back to the default string, and a failed icon lookup for
		// packageName sets isAPPIconNULL instead of throwing.
		if (appname != null) {
			this.appName = appname;
		} else {
			this.appName = getResources().getString(R.string.mzw_packinfo_dialog_appitem_default);
		}
		if (appversion != null)
			this.appVersion = appversion;
		else {
			this.appVersion = getResources().getString(R.string.mzw_packinfo_dialog_appitem_default);
		}
		this.packSize = packsize;
		this.packPath = packpath;
		Log.i("test", "appVersion" + appversion + "packSize" + packsize);
		PackageManager pm = GlobalApplication.getContext().getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
			appicon = pm.getApplicationIcon(appInfo);
			isAPPIconNULL = false;
		} catch (Throwable e) {
			isAPPIconNULL = true;
			e.printStackTrace();
		}
		Log.e("test", "getpackinfo---appicon =========" + appicon);
	}

	@Override
	protected int getViewId() {
		return R.layout.mzw_packmanage_main;
	}

	@Override
	protected int getTitleId() {
		// BUILDTYPE 0 titles the screen with the app name; other builds use the package manager
		// title.
		return GlobalApplication.BUILDTYPE == 0 ? R.string.app_name : R.string.mzw_packmanager_title_text;
	}

	/**
	 * Select-all box in the batch bar; toggles every row of the current list through the adapter.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				adapter.doSelectAll();
			} else {
				adapter.doUnSelectAll();
			}
		}
	};

	/**
	 * Each managed dialog is built once and cached in a field, and onPrepareDialog sets per-show
	 * values. -1033 is the single-item dialog, -1035 the batch delete dialog, -1038 the exit
	 * confirmation, -1001 the wait dialog, and -1036 returns sdcardDialog as it stands.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case -1033: {
			if (packDetailInfoDialog == null) {

				packDetailInfoDialog = new Dialog(Jaldara_PackageManagerActivity.this, R.style.FullHeightDialog);
				packDetailInfoDialog.setContentView(R.layout.mzw_pack_manage_delete_dialog);
				// Not cancelable, so it closes only through its own buttons, all routed to
				// onClick.
				packDetailInfoDialog.setCancelable(false);
				ImageView closeDialog = (ImageView) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_delete_dialog_close);

				packDeleteCheck = (CheckBox) packDetailInfoDialog.findViewById(R.id.mzw_pack_manage_package_checkbox);
				dialogdeleteBtn = (Button) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_dialog_delete);
				dialogcancelBtn = (Button) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_dialog_cancel);
				dialoguninstallBtn = (Button) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_dialog_go_uninstall);

				lay = (LinearLayout) packDetailInfoDialog.findViewById(R.id.mzw_pack_manage_delete_dialog_pre_layout);
				lay2 = (LinearLayout) packDetailInfoDialog.findViewById(R.id.mzw_pack_manage_delete_dialog_deleting_layout);
				lay3 = (LinearLayout) packDetailInfoDialog.findViewById(R.id.mzw_pack_manage_delete_dialog_finish_layout);

				deleteProgress = (ProgressBar) packDetailInfoDialog
						.findViewById(R.id.mzw_pack_manager_dialog_delete_progressbar);
				fileTotalCount = (TextView) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_dialog_delete_filecount);
				savespaceText = (TextView) packDetailInfoDialog.findViewById(R.id.mzw_pack_manage_delete_finish_text2);
				closeDialog.setOnClickListener(this);
				packDeleteCheck.setOnClickListener(this);
				dialogdeleteBtn.setOnClickListener(this);
				dialogcancelBtn.setOnClickListener(this);
				dialoguninstallBtn.setOnClickListener(this);

				// On the uninstalled list the delete-files box starts checked so the delete button
				// removes files; onPrepareDialog repeats this on every show.
				if (!isListDataInstalled) {
					packDeleteCheck.setChecked(true);
				}
			}
			dialog = packDetailInfoDialog;
			break;
		}
		case -1035: {
			if (packBatchDeleteInfoDialog == null) {
				packBatchDeleteInfoDialog = new Dialog(Jaldara_PackageManagerActivity.this, R.style.FullHeightDialog);
				packBatchDeleteInfoDialog.setContentView(R.layout.mzw_pack_manage_batch_delete_dialog);
				packBatchDeleteInfoDialog.setCancelable(false);
				ImageView batchcloseDialog = (ImageView) packBatchDeleteInfoDialog
						.findViewById(R.id.mzw_pack_manager_batch_delete_dialog_close);

				dialogcancelBtn_batch = (Button) packBatchDeleteInfoDialog.findViewById(R.id.mzw_pack_manager_batch_dialog_cancel);
				dialoguninstallBtn_batch = (Button) packBatchDeleteInfoDialog
						.findViewById(R.id.mzw_pack_manager_batch_dialog_finish);

				lay2_batch = (LinearLayout) packBatchDeleteInfoDialog
						.findViewById(R.id.mzw_pack_manage_batch_delete_dialog_deleting_layout);
				lay3_batch = (LinearLayout) packBatchDeleteInfoDialog
						.findViewById(R.id.mzw_pack_manage_batch_delete_dialog_finish_layout);

				deleteProgress_batch = (ProgressBar) packBatchDeleteInfoDialog
						.findViewById(R.id.mzw_pack_manager_batch_dialog_delete_progressbar);
				fileTotalCount_batch = (TextView) packBatchDeleteInfoDialog
						.findViewById(R.id.mzw_pack_manager_batch_dialog_delete_filecount);

				batchDelete_DialogList = (ListView) packBatchDeleteInfoDialog
						.findViewById(R.id.mzw_pack_manager_batch_dialog_list);

				batchcloseDialog.setOnClickListener(this);
				dialogcancelBtn_batch.setOnClickListener(this);
				dialoguninstallBtn_batch.setOnClickListener(this);
			}
			Log.e("mzw_client", "onCreateDialog");
			dialog = packBatchDeleteInfoDialog;
			break;
		}

		case -1038: {
			if (exitDialog == null) {
				exitDialog = new AlertDialog.Builder(this).setTitle(R.string.mzw_pack_manager_dialog_exit_title)
						.setMessage(R.string.mzw_pack_manager_dialog_exit_msg)
						.setPositiveButton(R.string.mzw_pack_manager_dialog_confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								// Ends the whole process, not only this activity.
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNeutralButton(R.string.mzw_pack_manager_dialog_cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Jaldara_PackageManagerActivity.this.dismissDialog(-1038);
							}

						}).create();
			}
			dialog = exitDialog;
			break;
		}
		case -1001: {
			if (this.dialog == null) {
				this.dialog = new ProgressDialog(Jaldara_PackageManagerActivity.this);
				this.dialog.setMessage(getResources().getString(R.string.mzw_wait_message));
			}
			dialog = this.dialog;
			break;
		}

		case -1036: {
			dialog = sdcardDialog;
			break;
		}

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Runs before every show, including each reuse of a cached dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == -1033) {
			TextView appName = (TextView) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_dialog_item_title);
			TextView appVersion = (TextView) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_dialog_item_version);
			TextView packageSize = (TextView) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_dialog_item_size);
			TextView packagePath = (TextView) packDetailInfoDialog.findViewById(R.id.mzw_packinfo_dialog_packpath_content);
			ImageView iconImage = (ImageView) packDetailInfoDialog.findViewById(R.id.mzw_pack_manager_dialog_item_icon);

			TextView packDeleteTip = (TextView) packDetailInfoDialog.findViewById(R.id.mzw_pack_manage_delete_text);

			appName.setText(this.appName);
			appVersion.setText(this.appVersion);
			packageSize.setText(packSize);
			packagePath.setText(packPath);

			// Kept for the freed-size message in DataDeleteListener.onComplete.
			packSizeStr = String.valueOf(packSize);

			packDeleteTip.setText(GlobalApplication.getContext().getResources()
					.getString(R.string.mzw_pack_manager_dialog_delete_text, packSize));
			// A previous delete leaves the dialog on its finished layout with only the uninstall
			// button, so each show resets to the first layout with delete and cancel.
			if ((lay != null) && (lay2 != null) && (lay3 != null)) {
				lay3.setVisibility(View.GONE);
				lay2.setVisibility(View.GONE);
				lay.setVisibility(View.VISIBLE);
			}
			if ((dialogdeleteBtn != null) && (dialogcancelBtn != null) && (dialoguninstallBtn != null)) {
				dialogdeleteBtn.setVisibility(View.VISIBLE);
				dialogcancelBtn.setVisibility(View.VISIBLE);
				dialoguninstallBtn.setVisibility(View.GONE);
			}

			if (isAPPIconNULL) {
				// Falls back to the bundled icon when getpackinfo could not load the app's icon.
				iconImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_icon));
			} else {
				iconImage.setBackgroundDrawable(appicon);
			}
			if (!isListDataInstalled) {
				packDeleteCheck.setChecked(true);
			}

		}
		// Builds a fresh list adapter over the current list's selection and resets the dialog to
		// the deleting layout with only cancel visible.
		if (id == -1035) {
			if (batchdel_listadapter != null) {
				if (null != batchdel_listadapter.datas) {
					batchdel_listadapter.datas.clear();
				}
			}
			if (isListDataInstalled) {
				batchdel_listadapter = new batch_DialogDeleteListAdapter(adapter.selectItems_installed, this);
			} else {
				batchdel_listadapter = new batch_DialogDeleteListAdapter(adapter.selectItems_uninstall, this);
			}
			batchDelete_DialogList.setAdapter(batchdel_listadapter);
			batchdel_listadapter.notifyDataSetChanged();
			if ((lay2_batch != null) && (lay3_batch != null)) {
				lay3_batch.setVisibility(View.INVISIBLE);
				lay2_batch.setVisibility(View.VISIBLE);
			}
			if ((dialogcancelBtn_batch != null) && (dialoguninstallBtn_batch != null)) {
				dialogcancelBtn_batch.setVisibility(View.VISIBLE);
				dialoguninstallBtn_batch.setVisibility(View.INVISIBLE);
			}
			Log.e("mzw_client", "onPrepareDialog");
		}
		super.onPrepareDialog(id, dialog);
	}

	public void setFinishScanTime(long finishScanTime) {
		this.finishScanTime = finishScanTime;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In BUILDTYPE 0 the back key asks for exit confirmation and is consumed; otherwise
		// default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && GlobalApplication.BUILDTYPE == 0) {
			showDialog(-1038);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// On return, refreshes the adapter and, once dataView exists, the installed count label;
		// both branches set the same label.
		super.onResume();
		Log.d("test_refresh", "in----onResume");
		MobclickAgent.onResume(this);
		if (adapter != null) {
			Log.d("test_refresh", "adapter != null");
			adapter.notifyDataSetChanged();
		}
		if (dataView != null) {
			Log.d("test_refresh", "dataView != null");

			if ((countTextView != null) && (installedListData != null)) {
				countTextView = (TextView) findViewById(R.id.mzw_pack_manager_installed_count);
				countTextView.setText("(" + installedListData.size() + ")");
			} else {
				Log.d("test_refresh", "dataView == null");
				countTextView = (TextView) findViewById(R.id.mzw_pack_manager_installed_count);
				if (installedListData != null) {
					Log.d("test_refresh", "dataView == null +++ installedListData != null");
					countTextView.setText("(" + installedListData.size() + ")");
				}
			}
		}
	}

	/**
	 * 批量删除遮罩层，处理异步任务
	 */
	public final class DeleteListListener implements DataListener<PackManItem> {
		public DeleteListListener() {
		}

		/**
		 * Showing dialog -1035 also runs onPrepareDialog, which builds the list adapter that
		 * onSingleItemComplete later fills.
		 */
		@Override
		public void onPrepare() {
			showDialog(-1035);
		}

		@Override
		public void onLoadItem(PackManItem item) {
			if (item.getTitle() != null) {
				if (!item.getTitle().equals("")) {
					item.getTitle();
				} else {
					item.getSavePath();
				}
			} else {
				item.getSavePath();
			}
		}

		/**
		 * For each deleted item: reports it to analytics, marks it done in the dialog list,
		 * deletes its database row and drops it from the adapter's data. List refreshes go through
		 * runOnUiThread, so this works whichever thread calls it; errors are only logged.
		 */
		public void onSingleItemComplete(final PackManItem item) {
			try {
				Log.e("test_delete", "onSingleItemComplete--in");
				if (item != null) {
					try {
						Log.d("tast",
								"delete--oneofpath#####packPackagename--"
										+ item.getPackagename()
										+ "appname--"
										+ item.getTitle()
										+ "VersionCode--"
										+ item.getVersioncode()
										+ "SavePath--"
										+ item.getSavePath()
										+ "getSize--"
										+ item.getSize()
										+ "FileCount--"
										+ item.getFileCount()
										+ "LastModifyTime--"
										+ item.getPackLastModifyTime()
										+ "AppInstallTime--"
										+ item.getAppInstallTime()
										+ "unInstallTime--"
										+ System.currentTimeMillis());

						// An empty package name or title is sent as null; a null package name
						// throws, and the catch below skips only the analytics call.
						AnalyticsManager.unpackApplication(item.getPackagename().equals("") ? null : item.getPackagename(),
								"".equals(item.getTitle()) ? null : item.getTitle(), item.getVersioncode(), item.getSavePath(),
								item.getSize(), item.getFileCount(), item.getPackLastModifyTime(),
								item.getAppInstallTime(), System.currentTimeMillis());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				batchdel_listadapter.completeDatas.add(item); // 计入已删除的数据列表内
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						batchdel_listadapter.notifyDataSetChanged();

					}

				});

				Dao<PackManItem, Integer> daoPack = helper.getDao(PackManItem.class);

				if (item != null && daoPack != null) {
					daoPack.delete(item);
				}

				adapter.datas.remove(item);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}

				});

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		/**
		 * Switches the dialog to its finished layout with only the finish button, then uninstalls
		 * still-installed packages from the installed selection, or shows one toast per item on
		 * the uninstalled list, and finally updates the count label and the header total.
		 */
		@Override
		public void onComplete(Object... args) {
			try {
				if ((lay2_batch != null) && (lay3_batch != null)) {
					lay2_batch.setVisibility(View.INVISIBLE);
					lay3_batch.setVisibility(View.VISIBLE);
				}
				if ((dialogcancelBtn_batch != null) && (dialoguninstallBtn_batch != null)) {
					dialogcancelBtn_batch.setVisibility(View.INVISIBLE);
					dialoguninstallBtn_batch.setVisibility(View.VISIBLE);
				}
				if (isListDataInstalled) {
					if (adapter.selectItems_installed != null && adapter.selectItems_installed.size() != 0) {
						for (int i = 0; i < adapter.selectItems_installed.size(); i++) {
							if (GeneralUtils.isInstalled(adapter.selectItems_installed.get(i).getPackagename())) {
								GeneralUtils.uninstall(adapter.selectItems_installed.get(i).getPackagename());
							} else {
								Toast.makeText(Jaldara_PackageManagerActivity.this,
										getResources().getString(R.string.mzw_no_install_toast), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(Jaldara_PackageManagerActivity.this,
								getResources().getString(R.string.mzw_no_selected_toast), Toast.LENGTH_SHORT).show();
					}
				} else {
					// No uninstall happens here; each selected uninstalled item raises a toast.
					for (int i = 0; i < adapter.selectItems_uninstall.size(); i++) {
						Toast.makeText(Jaldara_PackageManagerActivity.this,
								getResources().getString(R.string.mzw_no_install_toast), Toast.LENGTH_SHORT).show();
					}
				}
				if (listView != null && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (isListDataInstalled) {
							countTextView = (TextView) findViewById(R.id.mzw_pack_manager_installed_count);
							countTextView.setText("(" + installedListData.size() + ")");
						} else {
							countTextView = (TextView) findViewById(R.id.mzw_pack_manager_noinstalled_count);
							countTextView.setText("(" + uninstallListData.size() + ")");
						}
					}

				});
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The header total is the sum of both lists' sizes.
						showScanedTag(R.string.mzw_pack_manager_tag_restartscan, R.string.mzw_pack_manager_scan_result_text,
								String.valueOf(installedListData.size() + uninstallListData.size()),
								R.string.mzw_pack_manager_scan_result_space, null);
					}
					
				});
				
				Log.e("mzw_client", "onComplete");
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(int code, Throwable ex) {

		}

		@Override
		public void onCompletePrepare() {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onProgress(int progress, int len, String text) {

			// Max is set before progress because ProgressBar clamps progress to the current max.
			deleteProgress_batch.setMax(len);
			deleteProgress_batch.setProgress(progress);
			if (fileTotalCount_batch != null) {
				fileTotalCount_batch.setText(text);
			}
		}
	}

	/**
	 * 删除指定路径下的软件包之任务
	 */
	private class DataDeleteListener implements DataListener<Void> {// 完成删除指定路径下的软件包之任务

		/**
		 * Fixed at construction and used for analytics, the database row, list removal and the
		 * broadcast; the uninstall step reads selectedItem instead.
		 */
		private PackManItem item;

		public DataDeleteListener(PackManItem item) {
			super();
			this.item = item;
		}

		private boolean cancel;

		@Override
		public void onPrepare() {

		}

		@Override
		public void onProgress(int progress, int len, String text) {
			// Max first, so progress is not clamped by an earlier, smaller max.
			deleteProgress.setMax(len);
			deleteProgress.setProgress(progress);
			if (fileTotalCount != null) {
				fileTotalCount.setText(text);
			}
		}

		@Override
		public void onLoadItem(Void myItem) {
			if (item.getTitle() != null) {
				if (!item.getTitle().equals("")) {
					item.getTitle();
				} else {
					item.getSavePath();
				}
			} else {
				item.getSavePath();
			}
		}

		@Override
		public void onComplete(Object... objects) {
			try {
				if ((lay2 != null) && (lay3 != null)) {
					lay2.setVisibility(View.GONE);
					lay3.setVisibility(View.VISIBLE);
				}
				if ((savespaceText != null) && (packSizeStr != null)) {
					savespaceText.setText(GlobalApplication.getContext().getResources()
							.getString(R.string.mzw_pack_manager_dialog_finish_delete2, packSizeStr));
				}
				if ((dialogdeleteBtn != null) && (dialogcancelBtn != null) && (dialoguninstallBtn != null)) {
					dialogdeleteBtn.setVisibility(View.GONE);
					dialogcancelBtn.setVisibility(View.GONE);
					dialoguninstallBtn.setVisibility(View.VISIBLE);
					// Runs only when all three dialog buttons were found.
					if (GeneralUtils.isInstalled(selectedItem.getPackagename()))
						GeneralUtils.uninstall(selectedItem.getPackagename());
				}

				try {
					if (item != null) {
						Log.d("tast", "delete--single#####packPackagename--"
								+ ((item.getPackagename().equals("")) ? null : item.getPackagename()) + "appname--"
								+ (("".equals(item.getTitle())) ? null : item.getTitle()) + "VersionCode--"
								+ item.getVersioncode() + "SavePath--" + item.getSavePath() + "getSize--" + item.getSize()
								+ "FileCount--" + item.getFileCount()
								+ "LastModifyTime--" + item.getPackLastModifyTime() + "AppInstallTime--"
								+ item.getAppInstallTime() + "unInstallTime--"
								+ System.currentTimeMillis());
						AnalyticsManager.unpackApplication(item.getPackagename().equals("") ? null : item.getPackagename(),
								"".equals(item.getTitle()) ? null : item.getTitle(), item.getVersioncode(), item.getSavePath(),
								item.getSize(), item.getFileCount(), item.getPackLastModifyTime(),
								item.getAppInstallTime(), System.currentTimeMillis());
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				Dao<PackManItem, Integer> daoPack = helper.getDao(PackManItem.class);

				if (item != null && daoPack != null) {
					daoPack.delete(item);
				}

				// The item is removed from whichever list is on screen, as given by
				// isListDataInstalled at the time this runs.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isListDataInstalled) {
							installedListData.remove(item);
							countTextView = (TextView) findViewById(R.id.mzw_pack_manager_installed_count);
							countTextView.setText("(" + installedListData.size() + ")");
						} else {
							uninstallListData.remove(item);
							countTextView = (TextView) findViewById(R.id.mzw_pack_manager_noinstalled_count);
							countTextView.setText("(" + uninstallListData.size() + ")");
						} 
					}
					
				});
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showScanedTag(R.string.mzw_pack_manager_tag_restartscan, R.string.mzw_pack_manager_scan_result_text,
								String.valueOf(installedListData.size() + uninstallListData.size()),
								R.string.mzw_pack_manager_scan_result_space, null);
					}
				});

				// The item goes as a parcelable extra under the key item; dataReceiver in this
				// activity is one of its receivers.
				Intent deleteIntent = new Intent("com.jaldara.market.action.data_delete");
				Bundle data = new Bundle();
				data.putParcelable("item", item);
				deleteIntent.putExtras(data);
				GlobalApplication.getContext().sendBroadcast(deleteIntent);

				adapter.datas.remove(item); 
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (listView != null && adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					
				});
				
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(int code, Throwable ex) {

		}

		@Override
		public void onCompletePrepare() {

		}

		@Override
		public void onCancel() {

		}

		public boolean isCancel() {
			return cancel;
		}

		public void setCancel(boolean cancel) {
			this.cancel = cancel;
		}

	}

}
