/*
 * Starts the app's launcher activity under Robolectric, with native graphics, so the screen can be
 * printed and drawn to a PNG. External storage is reported mounted and sized from the host's root
 * disk, so the storage figures show real numbers. After setup and one idle of the main looper, it
 * prints every visible text and saves target/launch.png.
 */
package com.jaldara.gamehelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would: mvn -q test -Dtest=Launch. The host's part is only to
 * report the external storage as mounted, with this machine's disk as its size. Prints the texts
 * on screen and saves target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File disk = new File("/");
		// Robolectric's StatFs uses 4096-byte blocks, so sizes are passed as counts of 4096. A 500
		// GB disk gives about 122 million blocks, within int's range up to about 8.8 TB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (disk.getTotalSpace() / 4096),
				(int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
		Context app = RuntimeEnvironment.getApplication();
		// The activity class comes from the manifest's launcher entry instead of being named here.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the activity through create, start, resume and making it visible, so the
		// views are laid out before they are read.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs anything the activity posted during startup before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("title: " + activity.getTitle());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, which is only non-zero after the setup
		// above.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any parent is hidden, so a whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
