/*
 * Runs the two public calls under Robolectric. installGpk starts an install of the gpk named by
 * the gpk property and prints each callback. lookup reads one item from a local database file.
 * Install callbacks reach the test through the main looper, so the test thread must keep idling
 * that looper until a final callback arrives.
 */
package com.jaldara.gamehelper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.jaldara.gamehelper.domain.GameItem;
import com.jaldara.gamehelper.domain.PackManItem;
import com.jaldara.gamehelper.gpk.InstallListener;
import com.jaldara.gamehelper.gpk.utils.GpkUtils;
import com.jaldara.gamehelper.packagemanager.dao.PackageManagerLocalDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.CountDownLatch;

/**
 * The README's examples of the two public calls, run under Robolectric like the launcher:
 * mvn -q test -Dtest=Examples#installGpk -Dgpk=/path/to/game.gpk
 * mvn -q test -Dtest=Examples#lookup -Ddb=/path/to/local.db -Dfolder=com.example.game
 */
@RunWith(RobolectricTestRunner.class)
public class Examples {

	@Test
	public void installGpk() throws Exception {
		// The install code checks that external storage is mounted, and Robolectric does not
		// report it as mounted unless set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final GameItem item = new GameItem();
		item.setAppid(1);
		final String gpk = System.getProperty("gpk");
		// Counted down by whichever of error, success or cancel comes first, since each one ends
		// the install.
		final CountDownLatch done = new CountDownLatch(1);
		GpkUtils.installGpk(new InstallListener() {
			public void onPrepare(boolean success) {
			}

			public void verifyComplete() {
				System.out.println("verified");
			}

			public void onProgress(long progress, long total, long speed, long currentSpeedTime) {
				System.out.println("progress " + progress + "/" + total);
			}

			public void onError(int errorCode, Throwable exception) {
				System.out.println("error " + errorCode);
				done.countDown();
			}

			public void onSuceess() {
				System.out.println("installed, installer started for application.apk");
				done.countDown();
			}

			public void onCancel() {
				System.out.println("cancelled");
				done.countDown();
			}

			public boolean isVerify() {
				return true;
			}

			public int isRootInstall() {
				return 0;
			}

			public String getItemPath() {
				return gpk;
			}

			public Context getContext() {
				return RuntimeEnvironment.getApplication();
			}

			public GameItem getItem() {
				return item;
			}
		});
		// Sleeping lets the install thread progress, and idling runs what it posted to the main
		// looper. Waiting on the latch alone would block the looper that delivers the callbacks.
		while (done.getCount() > 0) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void lookup() {
		PackageManagerLocalDao dao = new PackageManagerLocalDao();
		dao.setDBPath(System.getProperty("db"));
		// The folder property is the key, and a null result means no row has it.
		PackManItem item = dao.query(System.getProperty("folder"));
		System.out.println(item == null ? "not found"
				: "title " + item.getTitle() + ", package " + item.getPackagename() + ", icon " + item.getIconpath());
		// Closes the database handle the DAO opened for the path.
		dao.close();
	}
}
