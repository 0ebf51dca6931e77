/*
 * Tests BroadcastListener's overlay for package data. On an uninstall with data left behind, it
 * offers to delete the folder. Delete requests for one item or a list remove the folders, with
 * progress. Each test stores real folders and their rows through ParseUtils and the ORM DAO, sends
 * or hands over the intent, idles the main looper, and reads the overlay from the window manager's
 * view list. Every stored folder holds two files, which is why the file counts read 2/2.
 */
package com.jaldara.gamehelper.packagemanager;

import static com.jaldara.gamehelper.Tasks.blockTasks;
import static com.jaldara.gamehelper.gpk.utils.FileUtils.deleteFile;
import static com.jaldara.gamehelper.Tasks.waitTasks;
import static com.jaldara.gamehelper.Tasks.write;
import static com.jaldara.gamehelper.packagemanager.PackageManagerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.lib.db.ItemOpenHelper;
import com.jaldara.gamehelper.parse.ParseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BroadcastListenerTest {

	static final File DATA = new File("/sdcard/Android/data");
	static final String GAME = "com.example.removedgame", OTHER = "com.example.othergame";

	private Application app;
	private Dao<PackManItem, Integer> dao;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		dao = OpenHelperManager.getHelper(app, ItemOpenHelper.class).getDao(PackManItem.class);
		// Clears the table so counts start at zero whatever earlier tests stored.
		dao.deleteBuilder().delete();
	}

	@After
	public void tearDown() {
		// Balances the getHelper in setUp, so the helper's use count returns to zero after each
		// test.
		OpenHelperManager.releaseHelper();
		deleteFile(new File(DATA, GAME));
		deleteFile(new File(DATA, OTHER));
	}

	@Test
	public void uninstallOfAPackageWithDataOffersToDeleteIt() throws Exception {
		PackManItem item = store(GAME);
		removed(GAME);
		View overlay = overlay();
		assertEquals("检测到您已卸载「" + GAME + "」，是否删除它留下的数据包？",
				text(overlay, R.id.mzw_pack_manage_broadcast_delete_text));
		assertEquals("数据包管理提示", text(overlay, R.id.mzw_pack_manager_broadcast_delete_dialog_title));
		// The uninstall removes the row for the package's folder before the user answers.
		assertNull(dao.queryForId(item.getAppid()));
		assertTrue(sent("com.jaldara.market.action.data_delete"));
		overlay.findViewById(R.id.mzw_pack_manager_broadcast_dialog_confirm).performClick();
		// Confirming queues the delete task, and waitTasks runs it and its UI updates.
		waitTasks();
		assertFalse(new File(DATA, GAME).exists());
		assertEquals("数据包已删除", text(overlay, R.id.mzw_pack_manager_broadcast_dialog_delete_progresstext));
		assertEquals("2/2", text(overlay, R.id.mzw_pack_manager_broadcast_dialog_delete_filecount));
		overlay.findViewById(R.id.mzw_pack_manager_broadcast_dialog_go_uninstall).performClick();
		// The go-uninstall button closes the overlay, leaving no views.
		assertTrue(views().isEmpty());
	}

	@Test
	public void cancelClosesTheOverlayAndKeepsTheFolder() throws Exception {
		store(GAME);
		removed(GAME);
		overlay().findViewById(R.id.mzw_pack_manager_broadcast_dialog_cancel).performClick();
		waitTasks();
		assertTrue(views().isEmpty());
		// Cancel leaves the files in place.
		assertTrue(new File(DATA, GAME + "/b.dat").exists());
	}

	@Test
	public void uninstallOfAPackageWithoutDataShowsNothing() throws Exception {
		store(GAME);
		// No row matches this package, so no overlay appears, the stored row stays, and only the
		// custom removed broadcast goes out.
		removed("com.example.nodata");
		assertTrue(sent("android.intent.action.CUSTOM_PACKAGE_REMOVED"));
		assertTrue(views().isEmpty());
		assertEquals(1, dao.countOf());
	}

	@Test
	public void deleteRequestForOneItemDeletesItsFolderWithProgress() throws Exception {
		PackManItem item = store(GAME);
		// The request carries an item with no title.
		item.setTitle(null);
		// The cast sends the item as a Parcelable extra.
		app.sendBroadcast(new Intent("android.intent.action.DELETE_UNINSTALL_PACKAGE").putExtra("item", (Parcelable) item));
		shadowOf(Looper.getMainLooper()).idle();
		// The overlay is taken before the tasks run so its texts can be read after they finish.
		View overlay = overlay();
		waitTasks();
		assertFalse(new File(DATA, GAME).exists());
		assertEquals("2/2", text(overlay, R.id.mzw_pack_manager_broadcast_dialog_delete_filecount));
		// After a single-item delete, the go-uninstall button is offered.
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.mzw_pack_manager_broadcast_dialog_go_uninstall).getVisibility());
		assertEquals(0, dao.countOf());
		assertTrue(sent("com.jaldara.market.action.data_delete"));
	}

	@Test
	public void deleteRequestForAListDeletesItemAfterItem() throws Exception {
		new BroadcastListener().onReceive(app, more(store(GAME), store(OTHER)));
		shadowOf(Looper.getMainLooper()).idle();
		View overlay = overlay();
		waitTasks();
		assertFalse(new File(DATA, GAME).exists());
		assertFalse(new File(DATA, OTHER).exists());
		assertEquals("数据包已全部删除", text(overlay, R.id.mzw_pack_manager_broadcast_dialog_delete_progresstext));
		assertEquals(0, dao.countOf());
		// Confirming after the list is done runs another delete, whose text is the single-item
		// one.
		overlay.findViewById(R.id.mzw_pack_manager_broadcast_dialog_confirm).performClick();
		waitTasks();
		assertEquals("数据包已删除", text(overlay, R.id.mzw_pack_manager_broadcast_dialog_delete_progresstext));
	}

	@Test
	public void deleteRequestForAListGoesOnPastASavePathThatIsAFile() throws Exception {
		PackManItem file = store(OTHER);
		deleteFile(new File(DATA, OTHER));
		// The save path is now a 10-byte file instead of a folder.
		write(new File(DATA, OTHER), 10);
		new BroadcastListener().onReceive(app, more(file, store(GAME)));
		shadowOf(Looper.getMainLooper()).idle();
		View overlay = overlay();
		waitTasks();
		assertFalse(new File(DATA, OTHER).exists());
		assertFalse(new File(DATA, GAME).exists());
		assertEquals("数据包已全部删除", text(overlay, R.id.mzw_pack_manager_broadcast_dialog_delete_progresstext));
		assertEquals(0, dao.countOf());
	}

	@Test
	public void stopButtonStopsTheListDeletion() throws Exception {
		CountDownLatch gate = blockTasks();
		// The queue is held, so no folder is deleted before stop is pressed.
		app.sendBroadcast(more(store(GAME), store(OTHER)));
		shadowOf(Looper.getMainLooper()).idle();
		// Stop is pressed while the deletion is still queued. Once the queue runs, nothing is
		// deleted and the overlay closes.
		overlay().findViewById(R.id.mzw_pack_manager_broadcast_dialog_cancel_deleteing).performClick();
		gate.countDown();
		waitTasks();
		assertTrue(new File(DATA, GAME + "/b.dat").exists());
		assertTrue(new File(DATA, OTHER).exists());
		assertTrue(views().isEmpty());
	}

	private PackManItem store(String name) throws Exception {
		// 100 and 50 bytes in two files.
		write(new File(DATA, name + "/files/a.dat"), 100);
		write(new File(DATA, name + "/b.dat"), 50);
		// The item gets the folder path's hash as its id, so queryForId can find it later.
		PackManItem item = ParseUtils.parsePackItem(new File(DATA, name), dao);
		dao.createOrUpdate(item);
		return item;
	}

	/**
	 * The system's broadcast: a manifest receiver gets a new instance for each one (Robolectric
	 * would reuse its single instance, which the receiver's own ordered broadcast then finishes).
	 */
	private void removed(String packageName) {
		new BroadcastListener().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName))
				.putExtra(Intent.EXTRA_DATA_REMOVED, true));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent more(PackManItem... items) {
		ArrayList<PackManItem> list = new ArrayList<PackManItem>();
		for (PackManItem item : items) {
			list.add(item);
		}
		// A list is sent under items_delete with the MORE action. A single item uses the item
		// extra instead.
		return new Intent("android.intent.action.DELETE_UNINSTALL_PACKAGE_MORE").putParcelableArrayListExtra("items_delete", list);
	}

	private boolean sent(String action) {
		// The shadow records every broadcast the app has sent, including those the receiver sent.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private List<View> views() {
		// Robolectric's window manager lists the views added to it, which is where the overlay
		// appears.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private View overlay() {
		// Exactly one overlay must be on screen, so a test fails if none or a second one was
		// added.
		assertEquals(1, views().size());
		return views().get(0);
	}
}
