/*
 * Runs shell commands to learn facts about the device and to install an APK as superuser.
 * getCpuType reads the board platform property and falls back to the MediaTek platform property
 * when the first value is empty. haveSuperUser only checks whether an su binary exists in two
 * system directories. installByRoot writes a pm install command to an su process and reports 1
 * when that process exits with status 0, otherwise 0.
 */
package com.jaldara.gamehelper.gpk.utils;

import com.jaldara.gamehelper.lib.utils.GeneralUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ShellUtils {

	/**
	 * 获取当前设备的CPU类型
	 * @return
	 */
	public static String getCpuType() {
		String sDevType = "";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("getprop ro.board.platform");
			InputStream inputStream = process.getInputStream();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			// Only the first output line is read, since getprop prints a single property value on
			// one line.
			sDevType = bufferedReader.readLine();
			if(GeneralUtils.isEmpty(sDevType)){
				sDevType = getMtkType();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while running the command yields an empty string.
			sDevType = "";
		} finally {
			// destroy also closes the process's streams.
			if (process != null)
				process.destroy();
		}

		return sDevType;
	}
	private static String getMtkType() {
		Process process = null;
		try {

			process = Runtime.getRuntime().exec(
					"getprop ro.mediatek.platform");
			InputStream inputStream = process.getInputStream();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String sDevType = bufferedReader.readLine();
			if(!GeneralUtils.isEmpty(sDevType))
				return sDevType;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null)
				process.destroy();
		}
		// Empty when the property is unset or the command fails.
		return "";
	}
	
	/**
	 * 判断该手机是否已经ROOT
	 * @return
	 */
	public static boolean haveSuperUser(){
		try {
			File mFile = new File("/system/bin/su");
			File xFile = new File("/system/xbin/su");
			// Only the presence of the file is checked; su is not run, so this does not show
			// whether superuser access would be granted.
			return mFile.exists() || xFile.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }
	
	/**
	 * 通过ROOT直接安装APK
	 * @param file
	 * @return
	 */
	public static int installByRoot(String file) {
		int result = 0;
		PrintStream printStream = null;
		try {
			Process process = Runtime.getRuntime().exec("su");
			printStream = new PrintStream(process.getOutputStream());
			// 路径用单引号包裹，避免被shell解释
			printStream.println("pm install -r '" + file.replace("'", "'\\''") + "'");
			// exit ends the su shell so that waitFor can return.
			printStream.println("exit");
			printStream.flush();
			process.waitFor();
			// exit with no argument passes on the status of pm install, so 0 here means the
			// install command succeeded.
			if (process.exitValue() == 0) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (printStream != null)
				try {
					printStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				} 
		}

		return result;
	}
}
