/*
 * Encodes and decodes the values stored in the local databases. A null stays null both ways.
 */
package com.jaldara.gamehelper.lib.local;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The local databases store each value as Base64 of its UTF-8 bytes.
 */
public class LocalUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String value) {
		// NO_WRAP keeps the output on one line. The decode below, with DEFAULT, accepts both
		// wrapped and unwrapped input.
		return value == null ? null : Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decode(String value) {
		return value == null ? null : new String(Base64.decode(value, Base64.DEFAULT), UTF8);
	}
}
