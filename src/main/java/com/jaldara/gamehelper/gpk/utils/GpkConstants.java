/*
 * Fixed locations on external storage for GPK handling: a base directory, a temporary extraction
 * directory under it, and the three entry names expected inside a GPK together with their full
 * paths in that temporary directory.
 */
package com.jaldara.gamehelper.gpk.utils;

/**
 * 游戏盒子常量
 */
public class GpkConstants {
	/**-----------------------GPK--------------*/
	//GPK目录
	public static final String GPK_DIR = "/sdcard/gpk";
	//GPK的临时目录
	public static final String GPK_TEMP_DIR = "/sdcard/gpk/gpkinstallertemp";
	//gpk文件中的application.apk
	public static final String APPLICATION_APK = "application.apk";
	/**
	 * Each *_PATH value spells out GPK_TEMP_DIR plus the entry name as a literal, so changing the
	 * temporary directory means editing these paths too.
	 */
	public static final String APPLICATION_APK_PATH = "/sdcard/gpk/gpkinstallertemp/application.apk";
	//gpk文件中的data.dat
	public static final String DATA_DAT = "data.dat";
	public static final String DATA_DAT_PATH = "/sdcard/gpk/gpkinstallertemp/data.dat";
	//gpk文件中的mainifest.dat
	public static final String MAINIFEST_DAT = "mainifest.dat";
	public static final String MAINIFEST_DAT_PATH = "/sdcard/gpk/gpkinstallertemp/mainifest.dat";
}
