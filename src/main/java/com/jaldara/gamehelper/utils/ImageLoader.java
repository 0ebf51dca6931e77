/*
 * Loads list icons. The default icon is shown first, then, unless the list is scrolling, the
 * installed app's icon, or failing that the item's icon file.
 */
package com.jaldara.gamehelper.utils;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.jaldara.gamehelper.domain.ItemBean;
import com.jaldara.gamehelper.lib.GlobalApplication;
import com.jaldara.gamehelper.lib.utils.GeneralUtils;
import com.jaldara.gamehelper.scroll.ScrollCallback;

import java.io.File;

public class ImageLoader {

	/**
	 * Shows the default icon first. When the list is not scrolling, it shows the installed app's
	 * icon, or else the item's icon file when there is one.
	 */
	public static void loadIcon(ItemBean item, ImageView imageView, ScrollCallback scrollCallback, Bitmap defaultBitmap) {
		// Showing the default first means a reused row never keeps the previous item's icon, even
		// when the loads below are skipped.
		imageView.setImageBitmap(defaultBitmap);
		// No callback counts as not scrolling.
		if (scrollCallback != null && scrollCallback.isScrolling()) {
			return;
		}
		if (!GeneralUtils.isEmpty(item.getPackagename())) {
			try {
				PackageManager pm = GlobalApplication.getContext().getPackageManager();
				// The return skips the icon file when the installed app's icon was found.
				imageView.setImageDrawable(pm.getApplicationIcon(pm.getApplicationInfo(item.getPackagename(), 0)));
				return;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed: the item's icon file, when there is one
			}
		}
		String iconPath = item.getIconpath();
		if (!GeneralUtils.isEmpty(iconPath) && new File(iconPath).isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			// decodeFile returns null for a file that is not a readable image, and the default
			// icon then stays.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
