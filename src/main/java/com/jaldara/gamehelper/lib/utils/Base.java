/*
 * Decodes Base64 bytes with Android's default flags.
 */
package com.jaldara.gamehelper.lib.utils;

import android.util.Base64;

public class Base {

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
