/*
 * Drives the package-manager activity under Robolectric through a shared ActivityController. setUp
 * writes a small card of game folders under /sdcard/Android/data and /sdcard/Android/obb and
 * registers one installed package. Each test then clicks views, waits for the activity's
 * background work with waitTasks, and asserts on views, dialogs, the item DAO, preferences, toasts
 * and started intents. The helpers start, scan and next chain the usual path (open, scan the card,
 * go to the list) and return the activity so calls nest. tearDown ends the activity and deletes
 * every folder that setUp or a test wrote, so each test begins from the same card.
 */
package com.jaldara.gamehelper.packagemanager;

import static com.jaldara.gamehelper.Tasks.blockTasks;
import static com.jaldara.gamehelper.gpk.utils.FileUtils.deleteFile;
import static com.jaldara.gamehelper.Tasks.waitTasks;
import static com.jaldara.gamehelper.Tasks.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.umeng.update.UmengUpdateAgent;

import org.achartengine.GraphicalView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerActivityTest {

	/**
	 * Package names double as folder names; only INSTALLED is registered with the package manager,
	 * and only the restart test writes NEW.
	 */
	static final String INSTALLED = "com.example.installedgame", OLD = "com.example.oldgame", OBB = "com.example.obbgame",
			NEW = "com.example.newgame";
	/**
	 * Absolute paths, which id() hashes to get the key that scanned items are stored under.
	 */
	static final File DATA = new File("/sdcard/Android/data"), OBBS = new File("/sdcard/Android/obb");

	/**
	 * Kept for tearDown; start() replaces it, so a test that starts twice must end the first
	 * activity itself, as aLaterStartLoadsTheStoredItems does.
	 */
	private ActivityController<Jaldara_PackageManagerActivity> controller;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1000 blocks with 400 free and available; the first test expects the card size to show as
		// 1000 × 4096 bytes, 4096 being the block size ShadowStatFs reports.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
		// INSTALLED holds 100 + 50 = 150 bytes across two files, the size its row shows; OLD's 200
		// bytes are what deleting it reports as saved.
		write(new File(DATA, INSTALLED + "/files/a.dat"), 100);
		write(new File(DATA, INSTALLED + "/b.dat"), 50);
		write(new File(DATA, OLD + "/cache/c.dat"), 200);
		write(new File(OBBS, OBB + "/main.obb"), 300);
		// The scan visits four folders (three under data, one under obb) but stores three items,
		// so this browser folder is passed over.
		write(new File(DATA, "com.android.browser/x"), 10);
		// The label and versionName become the stored title and version; folders with no installed
		// package get the folder name as title and an unknown version.
		PackageInfo info = new PackageInfo();
		info.packageName = INSTALLED;
		info.versionName = "2.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = INSTALLED;
		info.applicationInfo.nonLocalizedLabel = "Installed Game";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		for (String name : new String[] { INSTALLED, OLD, NEW, "com.android.browser" }) {
			deleteFile(new File(DATA, name));
		}
		deleteFile(new File(OBBS, OBB));
	}

	@Test
	public void startShowsCardSizeAndUnscannedTag() {
		Jaldara_PackageManagerActivity a = start();
		assertEquals("游戏数据包管理", a.getTitle().toString());
		assertEquals(a.getFormatSize(1000L * 4096), text(a, R.id.mzw_phone_sd_default_text));
		assertEquals("尚未扫描SD卡中的游戏数据包", text(a, R.id.mzw_gh_common_tag_text));
		assertTrue(a.findViewById(R.id.mzw_gh_common_tag_start_btn).isShown());
	}

	@Test
	public void scanStoresEachFolderAndEndsWithChartAndCount() throws Exception {
		Jaldara_PackageManagerActivity a = scan(start());
		assertEquals("共找到 3 个数据包", text(a, R.id.mzw_gh_common_tag_text));
		ProgressBar progress = (ProgressBar) a.findViewById(R.id.mzw_gh_common_tag_progress);
		// Max and progress count every folder visited, the skipped browser folder included, while
		// only three items are stored.
		assertEquals(4, progress.getMax());
		assertEquals(4, progress.getProgress());
		assertTrue(text(a, R.id.mzw_gh_common_tag_subtext).startsWith("/sdcard/Android/"));
		ViewGroup chart = (ViewGroup) a.findViewById(R.id.mzw_pirchart_sublayout);
		assertTrue(chart.isShown());
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		assertTrue(a.findViewById(R.id.mzw_scan_finish_next_btn).isShown());
		assertEquals(3, a.getPackItemDao().countOf());
		PackManItem installed = a.getPackItemDao().queryForId(id(DATA, INSTALLED));
		assertEquals("Installed Game", installed.getTitle());
		assertEquals("2.0", installed.getVersion());
		assertEquals(OBB, a.getPackItemDao().queryForId(id(OBBS, OBB)).getTitle());
		assertTrue(GlobalApplication.getPreferences().getBoolean("packman_scaned", false));
	}

	@Test
	public void stopEndsTheScanBeforeItStoresAnything() throws Exception {
		Jaldara_PackageManagerActivity a = start();
		// The latch holds back the scan's background task, so the stop click lands before the scan
		// does any work; releasing it only after the click keeps that order fixed.
		CountDownLatch gate = blockTasks();
		a.findViewById(R.id.mzw_gh_common_tag_start_btn).performClick();
		a.findViewById(R.id.mzw_gh_common_tag_stop_btn).performClick();
		gate.countDown();
		// Wait for the released task to run out, so the asserts see its end state and not a scan
		// still in flight.
		waitTasks();
		assertTrue(a.findViewById(R.id.mzw_gh_common_tag_start_btn).isShown());
		assertFalse(a.dialog.isShowing());
		assertEquals(0, a.getPackItemDao().countOf());
		assertFalse(GlobalApplication.getPreferences().getBoolean("packman_scaned", false));
	}

	@Test
	public void nextListsInstalledAndTheTagSwitchesLists() throws Exception {
		Jaldara_PackageManagerActivity a = next(scan(start()));
		// The list after next shows installed items: one row, for the registered package.
		assertEquals("(1)", text(a, R.id.mzw_pack_manager_installed_count));
		View row = row(a, "Installed Game");
		assertEquals("大小:150 B", text(row, R.id.mzw_pack_manage_item_size));
		assertEquals("版本:2.0", text(row, R.id.mzw_pack_manage_item_version));
		// Clicking the installed tag switches to the not-installed list, OLD and OBB, which puts
		// two in its count.
		a.findViewById(R.id.mzw_pack_manager_tag_installed).performClick();
		waitTasks();
		assertEquals("(2)", text(a, R.id.mzw_pack_manager_noinstalled_count));
		// A pause and resume must leave the count and the list as they were.
		controller.pause().resume();
		assertEquals("(2)", text(a, R.id.mzw_pack_manager_noinstalled_count));
		assertEquals(2, a.listView.getCount());
		assertEquals("版本:未知", text(row(a, OLD), R.id.mzw_pack_manage_item_version));
		// The not-installed tag switches back to the single installed row.
		a.findViewById(R.id.mzw_pack_manager_tag_noinstalled).performClick();
		waitTasks();
		assertEquals(1, a.listView.getCount());
		assertTrue(a.findViewById(R.id.mzw_pack_manager_tag_installed).isShown());
	}

	@Test
	public void aLaterStartLoadsTheStoredItems() throws Exception {
		scan(start());
		controller.pause().stop().destroy();
		// Removing OLD from the card after the scan shows that the second start reads the stored
		// items rather than the card: it still reports three.
		deleteFile(new File(DATA, OLD));
		Jaldara_PackageManagerActivity a = start();
		waitTasks();
		assertEquals("共找到 3 个数据包", text(a, R.id.mzw_gh_common_tag_text));
		next(a);
		assertEquals("(1)", text(a, R.id.mzw_pack_manager_installed_count));
	}

	@Test
	public void restartRescansAndNeedsAMountedCard() throws Exception {
		Jaldara_PackageManagerActivity a = scan(start());
		// A fourth folder, so the rescan must find four items.
		write(new File(DATA, NEW + "/d.dat"), 10);
		a.findViewById(R.id.mzw_gh_common_tag_restart_btn).performClick();
		waitTasks();
		assertEquals("共找到 4 个数据包", text(a, R.id.mzw_gh_common_tag_text));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// No waitTasks here: the unmounted check and its toast happen on the click itself.
		a.findViewById(R.id.mzw_gh_common_tag_restart_btn).performClick();
		assertEquals("SD卡未挂载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailDeleteFreesTheFolderAndDropsTheItem() throws Exception {
		Jaldara_PackageManagerActivity a = next(scan(start()));
		a.findViewById(R.id.mzw_pack_manager_tag_installed).performClick();
		waitTasks();
		// Outside batch mode, tapping a row opens the detail dialog.
		tap(a, row(a, OLD));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(OLD, text(d, R.id.mzw_pack_manager_dialog_item_title));
		assertEquals(new File(DATA, OLD).getPath(), text(d, R.id.mzw_packinfo_dialog_packpath_content));
		// For an item with no installed package, the delete-data box starts ticked, so delete
		// removes the folder.
		assertTrue(((CheckBox) d.findViewById(R.id.mzw_pack_manage_package_checkbox)).isChecked());
		d.findViewById(R.id.mzw_pack_manager_dialog_delete).performClick();
		waitTasks();
		assertFalse(new File(DATA, OLD).exists());
		// One folder deleted, and the 200 B saved is c.dat's size.
		assertEquals(1, ((ProgressBar) d.findViewById(R.id.mzw_pack_manager_dialog_delete_progressbar)).getProgress());
		assertEquals("已为您节省 200 B 空间", text(d, R.id.mzw_pack_manage_delete_finish_text2));
		assertNull(a.getPackItemDao().queryForId(id(DATA, OLD)));
		assertEquals("(1)", text(a, R.id.mzw_pack_manager_noinstalled_count));
		assertEquals(1, a.listView.getCount());
	}

	@Test
	public void detailWithoutTheBoxUninstallsTheApp() throws Exception {
		Jaldara_PackageManagerActivity a = next(scan(start()));
		tap(a, row(a, "Installed Game"));
		Dialog d = ShadowDialog.getLatestDialog();
		// The box starts unticked for an installed item, so delete sends the uninstall intent
		// instead of removing the folder, which is still there afterwards.
		d.findViewById(R.id.mzw_pack_manager_dialog_delete).performClick();
		assertUninstall(INSTALLED);
		assertFalse(d.isShowing());
		assertTrue(new File(DATA, INSTALLED).exists());
	}

	@Test
	public void batchDeleteTicksEachItemAsItsFolderGoes() throws Exception {
		Jaldara_PackageManagerActivity a = next(scan(start()));
		a.findViewById(R.id.mzw_pack_manager_tag_installed).performClick();
		waitTasks();
		// The multi-select button opens the batch bar; in the not-installed list it has no
		// uninstall button.
		a.findViewById(R.id.mzw_gh_titlebar_multi).performClick();
		assertTrue(a.findViewById(R.id.mzw_pack_manager_batch_content).isShown());
		assertFalse(a.findViewById(R.id.mzw_pack_manager_batch_uninstall).isShown());
		((CheckBox) a.findViewById(R.id.mzw_pack_manager_batch_checkbox)).setChecked(true);
		waitTasks();
		a.findViewById(R.id.mzw_pack_manager_batch_delete).performClick();
		waitTasks();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView done = (ListView) d.findViewById(R.id.mzw_pack_manager_batch_dialog_list);
		assertEquals(2, done.getCount());
		// Only laid-out children are checked; each finished item's box is ticked in the dialog.
		for (int i = 0; i < done.getChildCount(); i++) {
			assertTrue(((CheckBox) done.getChildAt(i)
					.findViewById(R.id.mzw_pack_manage_batchdelete_dialog_list_item_checkbox)).isChecked());
		}
		assertTrue(d.findViewById(R.id.mzw_pack_manager_batch_dialog_finish).isShown());
		assertFalse(new File(DATA, OLD).exists());
		assertFalse(new File(OBBS, OBB).exists());
		assertEquals(1, a.getPackItemDao().countOf());
	}

	@Test
	public void batchDeleteGoesOnPastASavePathThatIsAFile() throws Exception {
		Jaldara_PackageManagerActivity a = next(scan(start()));
		// OLD's path becomes a 10-byte file instead of a folder; the batch must still remove it
		// and the obb folder.
		deleteFile(new File(DATA, OLD));
		write(new File(DATA, OLD), 10);
		a.findViewById(R.id.mzw_pack_manager_tag_installed).performClick();
		waitTasks();
		a.findViewById(R.id.mzw_gh_titlebar_multi).performClick();
		((CheckBox) a.findViewById(R.id.mzw_pack_manager_batch_checkbox)).setChecked(true);
		waitTasks();
		a.findViewById(R.id.mzw_pack_manager_batch_delete).performClick();
		waitTasks();
		assertFalse(new File(DATA, OLD).exists());
		assertFalse(new File(OBBS, OBB).exists());
		assertEquals(1, a.getPackItemDao().countOf());
	}

	@Test
	public void batchUninstallSendsTheIntentsAndAsksForASelection() throws Exception {
		Jaldara_PackageManagerActivity a = next(scan(start()));
		a.findViewById(R.id.mzw_gh_titlebar_multi).performClick();
		a.findViewById(R.id.mzw_pack_manager_batch_uninstall).performClick();
		assertEquals("请先选择数据包", ShadowToast.getTextOfLatestToast());
		View row = row(a, "Installed Game");
		// In batch mode, a tap ticks the row's box rather than opening a dialog.
		tap(a, row);
		assertTrue(((CheckBox) row.findViewById(R.id.mzw_pack_manage_item_checkbox)).isChecked());
		a.findViewById(R.id.mzw_pack_manager_batch_uninstall).performClick();
		assertUninstall(INSTALLED);
	}

	@Test
	public void expandHidesTheTopAreaAndCollapseBringsItBack() throws Exception {
		Jaldara_PackageManagerActivity a = next(scan(start()));
		a.findViewById(R.id.mzw_pack_manage_expand).performClick();
		assertFalse(a.findViewById(R.id.mzw_pack_manage_top_layout).isShown());
		assertTrue(a.isExpanded());
		a.findViewById(R.id.mzw_pack_manager_list_collapse).performClick();
		assertTrue(a.findViewById(R.id.mzw_pack_manage_top_layout).isShown());
		assertTrue(a.findViewById(R.id.mzw_pack_manage_expand).isShown());
	}

	@Test
	public void menuOffersFeedbackAndAnUpdateCheck() {
		Jaldara_PackageManagerActivity a = start();
		Menu menu = shadowOf(a).getOptionsMenu();
		assertEquals("意见反馈", menu.getItem(0).getTitle().toString());
		a.onOptionsItemSelected(menu.getItem(0));
		assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").size() > 0);
		// With the version property unset, the update check finds nothing newer.
		a.onOptionsItemSelected(menu.getItem(1));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		try {
			System.setProperty(UmengUpdateAgent.VERSION_PROPERTY, "x");
			a.onOptionsItemSelected(menu.getItem(1));
			assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
			System.setProperty(UmengUpdateAgent.VERSION_PROPERTY, "99");
			a.onOptionsItemSelected(menu.getItem(1));
			assertEquals("新版本: 99", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// System properties outlive the test in the same JVM, so the property is cleared even
			// when an assertion fails.
			System.clearProperty(UmengUpdateAgent.VERSION_PROPERTY);
		}
	}

	@Test
	public void backAsksAndConfirmFinishes() {
		Jaldara_PackageManagerActivity a = start();
		// Back is consumed and only asks for confirmation; the activity keeps running until the
		// positive button is clicked.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idle the main looper so work posted by the click runs before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void dataDeleteBroadcastTakesTheItemOutOfTheList() throws Exception {
		Jaldara_PackageManagerActivity a = next(scan(start()));
		Intent intent = new Intent("com.jaldara.market.action.data_delete");
		// The item is cast to Parcelable because the intent carries it as an extra.
		intent.putExtra("item", (Parcelable) a.getPackItemDao().queryForId(id(DATA, INSTALLED)));
		a.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, a.listView.getCount());
		// Removing the only installed item empties the list, which brings up the no-content text.
		assertTrue(a.noContentText.isShown());
	}

	private Jaldara_PackageManagerActivity start() {
		// setup() runs create, start, resume and visible; idling the main looper then runs what
		// those steps posted.
		controller = Robolectric.buildActivity(Jaldara_PackageManagerActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/**
	 * Both helpers click and then wait for the background work, returning the activity so calls
	 * nest as next(scan(start())).
	 */
	private static Jaldara_PackageManagerActivity scan(Jaldara_PackageManagerActivity a) throws Exception {
		a.findViewById(R.id.mzw_gh_common_tag_start_btn).performClick();
		waitTasks();
		return a;
	}

	private static Jaldara_PackageManagerActivity next(Jaldara_PackageManagerActivity a) throws Exception {
		a.findViewById(R.id.mzw_scan_finish_next_btn).performClick();
		waitTasks();
		return a;
	}

	/**
	 * Searches only the rows currently laid out, by title text, and fails the test when none
	 * matches.
	 */
	private static View row(Jaldara_PackageManagerActivity a, String title) {
		for (int i = 0; i < a.listView.getChildCount(); i++) {
			View row = a.listView.getChildAt(i);
			if (title.equals(text(row, R.id.mzw_pack_manage_item_title))) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void tap(Jaldara_PackageManagerActivity a, View row) {
		// The child index equals the adapter position only while the list is scrolled to the top,
		// which holds for these short lists.
		a.listView.performItemClick(row, a.listView.indexOfChild(row), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertUninstall(String packageName) {
		// Takes the next started activity off the queue, so each call checks a separate intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:" + packageName, started.getDataString());
	}

	static int id(File dir, String name) {
		// Mirrors how the scan keys items: for OLD, the key is the hashCode of
		// "/sdcard/Android/data/com.example.oldgame".
		return new File(dir, name).getAbsolutePath().hashCode();
	}

	/**
	 * There is one overload per owner, because Activity, Dialog and View each have their own
	 * findViewById; a view that is not a TextView fails on the cast.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
