/*
 * URL-decodes a byte array. The bytes are read as UTF-8, decoded, and written back as UTF-8.
 */
package com.jaldara.gamehelper.lib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlCodeUtils {

	/**
	 * URL-decodes the bytes, read and written as UTF-8.
	 */
	public static byte[] decrypt(byte[] data) throws UnsupportedEncodingException {
		return URLDecoder.decode(new String(data, "UTF-8"), "UTF-8").getBytes("UTF-8");
	}
}
