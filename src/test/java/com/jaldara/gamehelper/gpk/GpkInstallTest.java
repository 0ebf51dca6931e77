/*
 * Tests the gpk install from start to end on a zip built in setUp. The zip holds a manifest,
 * application.apk and two data files of 3000 and 1000 bytes. Each test calls installGpk with a
 * recording Listener, then waitTasks, and checks the result code that the Listener stored: 1000
 * for success, 2000 for cancel, or an error code. Files go under /sdcard/gpktest, and the apk is
 * unpacked to a temp folder named by the appid; tearDown removes both.
 */
package com.jaldara.gamehelper.gpk;

import static com.jaldara.gamehelper.Tasks.blockTasks;
import static com.jaldara.gamehelper.gpk.utils.FileUtils.deleteFile;
import static com.jaldara.gamehelper.Tasks.waitTasks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.jaldara.gamehelper.domain.GameItem;
import com.jaldara.gamehelper.gpk.utils.GpkUtils;
import com.jaldara.gamehelper.parse.ParseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GpkInstallTest {

	/**
	 * /sdcard lies on the real file system here, and tearDown removes it.
	 */
	static final File DIR = new File("/sdcard/gpktest"), GPK = new File(DIR, "game.gpk");
	static final File DATA = new File(DIR, "games/gamedata");
	static final byte[] APK = "the game's apk".getBytes();

	private final Listener listener = new Listener();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CRC32 crc = new CRC32();
		crc.update(APK);
		// The manifest gets the apk's true CRC32, so the check passes unless a test rebuilds the
		// gpk with a different value.
		gpk(crc.getValue());
	}

	@After
	public void tearDown() {
		deleteFile(DIR);
		// Removes the temp folder that the install unpacks the apk into.
		deleteFile(new File("/sdcard/gpk/gpkinstallertemp/" + listener.item.getAppid()));
	}

	@Test
	public void installUnpacksTheDataAndStartsTheInstaller() throws Exception {
		GpkUtils.installGpk(listener);
		waitTasks();
		assertTrue(listener.verified);
		assertEquals(1000, listener.result);
		// 4000 is the two data entries, 3000 + 1000, so the apk's bytes are not counted in the
		// progress total.
		assertEquals(4000, listener.total);
		assertEquals(listener.total, listener.progress);
		assertEquals(3000, new File(DATA, "level1/a.bin").length());
		assertEquals(1000, new File(DATA, "b.bin").length());
		File apk = new File("/sdcard/gpk/gpkinstallertemp/" + listener.item.getAppid() + "/application.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// The manifest is not left beside the unpacked apk.
		assertFalse(new File(apk.getParentFile(), "mainifest.dat").exists());
		// A successful install starts the system installer: a VIEW intent on the unpacked apk with
		// the package-archive type.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(apk.getAbsolutePath(), started.getData().getPath());
		assertEquals("application/vnd.android.package-archive", started.getType());
	}

	@Test
	public void aWrongCrcOrNoApkFailsTheCheck() throws Exception {
		// CRC 1 does not match the apk, so the check fails before any data is unpacked.
		gpk(1);
		GpkUtils.installGpk(listener);
		waitTasks();
		assertEquals(ParseUtils.ERROR_CRC, listener.result);
		assertFalse(listener.verified);
		assertFalse(DATA.exists());
		// With no application.apk entry at all, the check also answers ERROR_CRC.
		gpk(1, "other.apk");
		// Cleared so the next assertion cannot pass on the first run's value.
		listener.result = 0;
		GpkUtils.installGpk(listener);
		waitTasks();
		assertEquals(ParseUtils.ERROR_CRC, listener.result);
	}

	@Test
	public void aMissingGpkGives1001() throws Exception {
		GPK.delete();
		GpkUtils.installGpk(listener);
		waitTasks();
		assertEquals(1001, listener.result);
	}

	@Test
	public void cancelStopsTheInstall() throws Exception {
		// Cancels right after verification, so the install stops before b.bin is written and the
		// installer is never started.
		listener.onVerify = () -> GpkUtils.cancel(listener.item);
		GpkUtils.installGpk(listener);
		waitTasks();
		assertEquals(2000, listener.result);
		assertFalse(new File(DATA, "b.bin").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aSecondStartWhileOneRunsGives1010() throws Exception {
		// While the queue is held, the first install is still pending when the second starts.
		CountDownLatch gate = blockTasks();
		GpkUtils.installGpk(listener);
		Listener second = new Listener();
		// Both listeners use appid 4711, so the items are equal and the second start is refused at
		// once with 1010, before the gate opens.
		GpkUtils.installGpk(second);
		assertEquals(1010, second.result);
		gate.countDown();
		waitTasks();
		// The refused second start does not disturb the first, which still succeeds once the queue
		// runs.
		assertEquals(1000, listener.result);
	}

	/** Builds the gpk: the manifest (Base64 of the URL-encoded JSON), the apk and the data folder. */
	private static void gpk(long crc) throws Exception {
		gpk(crc, "application.apk");
	}

	private static void gpk(long crc, String apk) throws Exception {
		DIR.mkdirs();
		// copyPath is an absolute path on the test's file system, so the data goes to DATA.
		String json = "{\"copyPath\":\"" + DATA.getPath() + "\",\"crc\":" + crc + "}";
		// Rewrites GPK each time, so a test can replace the zip built in setUp.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(GPK))) {
			// The entry name is spelled as the install code reads it.
			entry(zip, "mainifest.dat", Base64.getEncoder().encode(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8")));
			entry(zip, apk, APK);
			// The folder name gamedata and the two sizes give the 4000-byte total and the files
			// checked under DATA.
			entry(zip, "gamedata/level1/a.bin", new byte[3000]);
			entry(zip, "gamedata/b.bin", new byte[1000]);
		}
	}

	private static void entry(ZipOutputStream zip, String name, byte[] data) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** The caller's side: one game, verified, installed without root; records what it is told. */
	static class Listener implements InstallListener {
		final GameItem item = new GameItem();
		Runnable onVerify;
		volatile boolean verified;
		volatile long progress, total;
		/**
		 * 0 until a callback arrives, so a test can tell that no result was reported.
		 */
		int result;

		Listener() {
			item.setAppid(4711);
		}

		public void onPrepare(boolean success) {
		}

		public void verifyComplete() {
			verified = true;
			if (onVerify != null) {
				onVerify.run();
			}
		}

		public void onProgress(long progress, long total, long speed, long currentSpeedTime) {
			this.progress = progress;
			this.total = total;
		}

		public void onError(int errorCode, Throwable exception) {
			result = errorCode;
		}

		public void onSuceess() {
			result = 1000;
		}

		public void onCancel() {
			result = 2000;
		}

		public boolean isVerify() {
			return true;
		}

		public int isRootInstall() {
			return 0;
		}

		public String getItemPath() {
			return GPK.getPath();
		}

		public Context getContext() {
			return RuntimeEnvironment.getApplication();
		}

		public GameItem getItem() {
			return item;
		}
	}
}
