/*
 * Holds the two values read from a gpk's manifest: the target folder for its data and the CRC to
 * check.
 */
package com.jaldara.gamehelper.gpk.domain;

/**
 * The gpk's mainifest.dat: where the data folder goes, and the CRC of its application.apk.
 */
public class Mainifest {

	private String copyPath;

	private long crc;

	public String getCopyPath() {
		return copyPath;
	}

	public void setCopyPath(String copyPath) {
		this.copyPath = copyPath;
	}

	public long getCrc() {
		return crc;
	}

	public void setCrc(long crc) {
		this.crc = crc;
	}
}
