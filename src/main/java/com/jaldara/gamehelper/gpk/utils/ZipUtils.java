/*
 * Extracts ZIP archives to disk: the whole archive, one named entry, or every entry under one
 * top-level folder with progress callbacks. Helpers total the uncompressed size of such a folder
 * and read an entry's stored CRC. Each extractor builds the target from the destination and the
 * entry name and skips any target whose canonical path lies outside the destination, via
 * isInsideDest. zipToFile and zipToDirectory poll the GameItem's stopped flag and stop early when
 * it is set, leaving a partial file. Errors are printed and swallowed, so callers get no failure
 * signal.
 */
package com.jaldara.gamehelper.gpk.utils;

import android.util.Log;

import com.jaldara.gamehelper.domain.GameItem;
import com.jaldara.gamehelper.gpk.InstallListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Zip文件操作Utils
 */
public class ZipUtils {
	/**
	 * Zip文件解压缩支持
	 *
	 * @param sZipPathFile
	 *            需要解压缩的文件 目录路径
	 * @param sDestPath
	 *            解压缩后存放路径
	 */
	public static void unzip(String sZipPathFile, String sDestPath) {
		// Extracts every entry under sDestPath and overwrites existing files.
		FileInputStream fins = null;
		ZipInputStream zins = null;
		FileOutputStream fouts = null;
		try {
			// 首先创建一个文件输入流对象fins
			fins = new FileInputStream(sZipPathFile);
			// 将fins传入ZipInputStream中
			zins = new ZipInputStream(fins);
			ZipEntry ze = null;
			byte[] ch = new byte[2048];
			// 依次的读取Zip流中的各个文件
			while ((ze = zins.getNextEntry()) != null) {

				// File collapses the doubled separator; the entry name may hold .. segments, which
				// the check below resolves.
				File zfile = new File(sDestPath + "//" + ze.getName());
				// Entries such as ../x that would land outside sDestPath are skipped instead of
				// written.
				if (!isInsideDest(sDestPath, zfile)) {
					zins.closeEntry();
					continue;
				}
				File fpath = new File(zfile.getParentFile().getPath());
				if (ze.isDirectory()) {
					// 如果解压缩后的文件在手机上不存在的话，就创建一个目录
					if (!zfile.exists()) {
						zfile.mkdirs();
					}
					zins.closeEntry();
				} else {
					if (!fpath.exists())
						fpath.mkdirs();
					// 以读入的文件名在目标目录下生成一个文件输出流对象fouts
					fouts = new FileOutputStream(zfile,
							false);
					int i ;
					while (( i= zins.read(ch)) != -1) {
						// 开始读文件流并写入刚刚生成的文件
						fouts.write(ch,0,i);
					}
					zins.closeEntry();
					// Closed once per entry; fouts stays non-null afterwards, so the finally block
					// closes it again, which FileOutputStream treats as a no-op.
					fouts.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fouts != null)
					fouts.close();
				if(zins != null)
					zins.close();
				if(fins != null)
					fins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从Zip文件中解压特定文件到制定目录
	 *
	 * @param sZipPathFile
	 *            Zip文件
	 * @param sDestPath
	 *            目的目录
	 * @param fileName
	 *            需要解压的文件名
	 */
	public static void zipToFile(String sZipPathFile, String sDestPath,
			String fileName,GameItem item) {
		InputStream ins = null;
		FileOutputStream out = null;
		ZipFile zf = null;
		try {
			zf = new ZipFile(sZipPathFile);
			// getEntry returns null for a missing name; getInputStream then throws, the catch
			// swallows it, and nothing is written.
			ZipEntry ze = zf.getEntry(fileName);
			ins = zf.getInputStream(ze);
			byte[] buff = new byte[2048];
			File zfile = new File(sDestPath + "//" + ze.getName());
			if (!isInsideDest(sDestPath, zfile))
				return;
			File fpath = new File(zfile.getParentFile().getAbsolutePath());
			if (!fpath.exists()) {
				fpath.mkdirs();
			}
			// 以压缩文件中的名字在目标目录下生成一个文件输出流
			out = new FileOutputStream(zfile, false);
			int len ;
			while ((len = ins.read(buff)) != -1) {
				// Checked before each write of up to 2048 bytes; on stop the partly written file
				// stays on disk.
				if(item.isStoped())
					return;
				out.write(buff,0,len);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(out != null)
				try {
					out.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			if(ins != null)
				try {
					ins.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			if(zf != null)
				try {
					zf.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
		}
	}
	
	
	/**
	 * 计算Zip中指定文件夹下数据的大小
	 * @param sZipPathFile
	 * @param fileName
	 * @return
	 */
	public static long calcuteDataSize(String sZipPathFile,
			String fileName){
		long size = 0;
		ZipFile zf = null;
		ZipEntry ze = null;
		try {
			zf = new ZipFile(sZipPathFile);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while(entries.hasMoreElements()){
				ze = entries.nextElement();
				// Matches the first path segment ignoring case, e.g. with fileName "data" the
				// entry "Data/obb/x.bin" counts but "mydata/x" does not.
				if(ze!= null && ze.getName().split("/")[0].equalsIgnoreCase(fileName)){
					if (!ze.isDirectory()) {  
	                    // getSize returns the uncompressed size recorded in the archive, or -1
	                    // when it is unknown.
	                    size +=ze.getSize();
	                } 
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(zf != null)
				try {
					zf.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
		}
		// Stays 0 when the archive cannot be opened or no entry matches.
		return size;
	}

	/**
	 * 从Zip文件中解压特定文件夹到制定目录
	 *
	 * @param sZipPathFile
	 *            Zip文件
	 * @param sDestPath
	 *            目的目录
	 * @param fileName
	 *            需要解压的文件夹名
	 * @param listener
	 * @param totalSize 数据Data总大小
	 */
	public static void zipToDirectory(String sZipPathFile, String sDestPath,
			String fileName,InstallListener listener,long totalSize,GameItem item) {
		FileInputStream fins = null;
		ZipInputStream zins = null;
		FileOutputStream fouts = null;
		try {
			// 首先创建一个文件输入流对象fins
			fins = new FileInputStream(sZipPathFile);
			// 将fins传入ZipInputStream中
			zins = new ZipInputStream(fins);
			ZipEntry ze = null;
			byte[] ch = new byte[2048];
			//已解压的总大小
			long totalDownload = 0;
			// 依次的读取Zip流中的各个文件
			while ((ze = zins.getNextEntry()) != null) {
				// A stop set during the previous entry's copy only breaks out of that copy; this
				// check then ends the whole extraction.
				if(item.isStoped())
					return;
				File zfile = new File(sDestPath + "//" + ze.getName());
				// Only entries whose first segment equals fileName, ignoring case, are extracted;
				// getNextEntry skips the data of the others.
				if(!ze.getName().split("/")[0].equalsIgnoreCase(fileName))
					continue;
				if (!isInsideDest(sDestPath, zfile)) {
					zins.closeEntry();
					continue;
				}
				File fpath = new File(zfile.getParentFile().getPath());
				if (ze.isDirectory()) {
					// 如果解压缩后的文件在手机上不存在的话，就创建一个目录
					if (!zfile.exists()) {
						zfile.mkdirs();
					}
					zins.closeEntry();
				} else {
					if (!fpath.exists())
						fpath.mkdirs();
					if(zfile.getParentFile()!=null && !zfile.getParentFile().exists()){
						zfile.getParentFile().mkdirs();
					}
					// 以读入的文件名在目标目录下生成一个文件输出流对象fouts
					fouts = new FileOutputStream(zfile,
							false);
					int i ;
					long currentDownload = 0;
					// Read from the local header, so it can be -1 when sizes follow the data; it
					// is passed to onProgress unchanged.
					long zeSize = ze.getSize();
					while (( i= zins.read(ch)) != -1) {
						if(item.isStoped())
							break;
						currentDownload += i;
						// totalDownload accumulates across entries while currentDownload restarts
						// per entry, e.g. after three full 2048-byte reads totalDownload is 6144
						// no matter which entries they came from.
						totalDownload += i;
						// 开始读文件流并写入刚刚生成的文件
						fouts.write(ch, 0, i);
						// Called once per chunk, on whatever thread runs this extraction.
						listener.onProgress(totalDownload,totalSize, zeSize, currentDownload);
					}
					Log.i("unpack", "unpackage:"+ze.getName()+" complete");
					zins.closeEntry();
					fouts.close();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if(fouts != null)
					fouts.close();
				if(zins != null)
					zins.close();
				if(fins != null)
					fins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断解压目标文件是否位于目的目录之内
	 */
	private static boolean isInsideDest(String sDestPath, File zfile) throws IOException {
		// Canonicalizing resolves .. and symbolic links; the trailing separator keeps a
		// destination /a/b from accepting a sibling such as /a/bc/x.
		String base = new File(sDestPath + "//").getCanonicalPath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		return zfile.getCanonicalPath().startsWith(base);
	}

	/**
	 * 获取原始CRC值
	 * @param filePath
	 * @return
	 */
	public static long getCrcValue(String filePath ,String entryName){
		// Returns 0 if the zip cannot be opened or holds no such entry. The value is the CRC stored
		// in the entry, not one recomputed from the data.
		long crc = 0;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			ZipEntry entry = zipFile.getEntry(entryName);
			if (entry != null)
				crc = entry.getCrc();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null)
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return crc;
	}
}
