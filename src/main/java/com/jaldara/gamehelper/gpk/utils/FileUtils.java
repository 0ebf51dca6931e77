/*
 * File helpers for the gpk code: recursive delete, reading a whole file into memory, and emptying
 * a folder while keeping its apks.
 */
package com.jaldara.gamehelper.gpk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(File file) {
		// listFiles is null for a plain file or an unreadable path, so a file skips the loop and
		// is deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children go first because File.delete fails on a folder that is not empty.
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int len;
			// Reads in 2048-byte chunks until read returns -1. The finally block closes the stream
			// even when a read throws.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Empties the folder but leaves its .apk files, which the installer is still to read.
	 */
	public static void deleteFileNotApk(File folder) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// The subfolder is emptied first. Its delete still fails when an apk was kept
				// inside it, so that folder stays.
				deleteFileNotApk(child);
				child.delete();
			} else if (!child.getName().endsWith(".apk")) {
				child.delete();
			}
		}
	}
}
