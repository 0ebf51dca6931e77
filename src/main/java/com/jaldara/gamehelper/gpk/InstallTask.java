/*
 * Runs one gpk install on a background thread. It extracts the manifest and APK into a per-app
 * temp folder, decodes and parses the manifest, and can verify the archive. It then extracts the
 * data folder named by the manifest and starts the APK install. installGpk returns an int status
 * code, and onPostExecute turns it into a single listener callback: 1000 success, 2000 cancel,
 * anything else an error. Cancellation is cooperative: between stages the item's stop flag is
 * checked and 2000 is returned. The listener is passed to GpkUtils.remove before each final
 * callback.
 */
package com.jaldara.gamehelper.gpk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.jaldara.gamehelper.domain.GameItem;
import com.jaldara.gamehelper.gpk.domain.Mainifest;
import com.jaldara.gamehelper.gpk.utils.FileUtils;
import com.jaldara.gamehelper.gpk.utils.GpkUtils;
import com.jaldara.gamehelper.gpk.utils.ShellUtils;
import com.jaldara.gamehelper.gpk.utils.ZipUtils;
import com.jaldara.gamehelper.lib.utils.Base;
import com.jaldara.gamehelper.lib.utils.UrlCodeUtils;
import com.jaldara.gamehelper.parse.ParseUtils;

import java.io.File;

public class InstallTask extends AsyncTask<InstallListener, Integer, Integer> {

	/**
	 * Set only in doInBackground, so getItem and the result callbacks rely on the task having
	 * started.
	 */
	private InstallListener installListener;
	
	/**
	 * Holds the Throwable caught in installGpk; it goes to onError together with 1006 and stays
	 * null for other error codes.
	 */
	private Throwable ex;
	/**
	 * 取消回调
	 */
	@Override
	protected void onCancelled() {
		// Errors from GpkUtils.remove or from the callback are printed and swallowed.
		try {
			super.onCancelled();
			
			GpkUtils.remove(installListener);
			installListener.onCancel();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public GameItem getItem(){
		return installListener.getItem();
	}
	
	@Override
	protected Integer doInBackground(InstallListener... params) {
		// Only the first listener passed to execute is used.
		installListener=params[0];
		return installGpk(installListener);
	}

	@Override
	protected void onPostExecute(Integer errorCode) {
		try {
			GpkUtils.remove(installListener);
			// Exactly one callback fires: 1000 is success, 2000 is cancel, and any other code
			// (1001, 1006, 1007 or a checkGpk result) goes to onError.
			if(errorCode==1000){
				installListener.onSuceess();
			}else if(errorCode==2000){
				installListener.onCancel();
			}else{
				installListener.onError(errorCode,ex);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装gpk包
	 * @param installListener 提供gpk包路径、context和安装回调
	 * @return 1000代表安装成功 ,2000取消安装
	 */
	public int installGpk(InstallListener installListener) {
		GameItem item = installListener.getItem(); 
		
		long current = System.currentTimeMillis();
		
		String gpkPath=installListener.getItemPath();
		Context context=installListener.getContext();
		try {
			// Returns 1007 when external storage is not mounted.
			if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				return 1007;
			}
			//首先判断gpk的安装包
			File path = new File("/sdcard/gpk");
			if (!path.exists()) {
				path.mkdirs(); // 创建文件夹
			}
			File gpkFile = new File(gpkPath);
			// Returns 1001 when the gpk archive named by the listener does not exist.
			if (!gpkFile.exists()) {
				return 1001;
			}
			// Per-app temp folder keyed by appid; leftover contents are deleted first, so files
			// from an earlier run are not reused.
			File tempFile = new File("/sdcard/gpk/gpkinstallertemp/"+installListener.getItem().getAppid());
			if(tempFile.exists()){
				FileUtils.deleteFile(tempFile);
			}
			//解压出mainifest.dat文件
			Log.i("gpk","unzip mainfrest:"+installListener.hashCode());
			ZipUtils.zipToFile(gpkFile.getAbsolutePath(), tempFile.getAbsolutePath(), "mainifest.dat",item);
			Log.i("gpk","unzip mainfrest complete:"+installListener.hashCode());
			// After each stage the item's stop flag is checked; 2000 ends the run, and
			// onPostExecute reports it as a cancel.
			if(item.isStoped()){
				return 2000;
			}
			Log.i("gpk","unzip apk:"+installListener.hashCode());
			ZipUtils.zipToFile(gpkFile.getAbsolutePath(), tempFile.getAbsolutePath(), "application.apk",item);
			Log.i("gpk","unzip apk complete:"+installListener.hashCode());
			if(item.isStoped()){
				return 2000;
			}
			//首先解码和解密
			byte[] datas = FileUtils.readFile("/sdcard/gpk/gpkinstallertemp/"+installListener.getItem().getAppid()+"/mainifest.dat");
			// Base.decode runs before decrypt; the resulting bytes become a JSON string in the
			// platform charset.
			byte[] value = UrlCodeUtils.decrypt(Base.decode(datas));
			String json=new String(value);
			System.out.println(json);
			Mainifest mainifest= ParseUtils.jsonTransMainifest(json);
			
			// Verification is optional; any checkGpk result other than 1000 is returned unchanged
			// as the error code.
			if(installListener.isVerify()){
				//校验gpk包
				int res=ParseUtils.checkGpk(mainifest,gpkFile);
				if(res!=1000){
					return res;
				}
			}
			if(item.isStoped()){
				return 2000;
			}
			Log.i("gpk","check gpk complete:"+installListener.hashCode());
			// Called whether or not verification ran.
			installListener.verifyComplete();
			if(item.isStoped()){
				return 2000;
			}
			// Example: a copy path of \sdcard\Android\obb\com.game becomes
			// /sdcard/Android/obb/com.game, which gives dataPath /sdcard/Android/obb and dataName
			// com.game.
			String tPath=mainifest.getCopyPath().replace("\\", "/");
			File copyPathFile=new File(tPath);
			if(!copyPathFile.exists()){
				copyPathFile.mkdirs();
			}
			String dataPath=copyPathFile.getAbsolutePath();
			dataPath=dataPath.substring(0, dataPath.lastIndexOf("/"));
			
			String dataName=copyPathFile.getAbsolutePath();
			dataName=dataName.substring(dataName.lastIndexOf("/")+1,dataName.length());
			Log.i("gpk","calcute gpk size:"+installListener.hashCode());
			// The size is computed before extraction and passed to zipToDirectory as dataLength,
			// together with the listener.
			long dataLength=ZipUtils.calcuteDataSize(gpkFile.getAbsolutePath(),dataName);
			Log.i("gpk","calcute gpk size complete:"+installListener.hashCode());
			Log.i("gpk","unzip data:"+installListener.hashCode());
			//解压出数据文件
			ZipUtils.zipToDirectory(gpkFile.getAbsolutePath(),dataPath,dataName,installListener,dataLength,item);
			Log.i("gpk","unzip data complete:"+installListener.hashCode());
			if(item.isStoped()){
				return 2000;
			}
			//安装apk程序
			install(installListener, context);
			//删除临时文件
			if(tempFile.exists()){
				FileUtils.deleteFileNotApk(tempFile);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ex=e;
			return 1006;
		}

		long end=System.currentTimeMillis();
		System.out.println("\ufffd\ufffd\u02b1\ufffd\ufffd"+(end-current)/1000+" \ufffd\ufffd");
		return 1000;
	}

	private void install(InstallListener installListener, Context context) {
		File apkFile=new File("/sdcard/gpk/gpkinstallertemp/"+installListener.getItem().getAppid()+"/application.apk");
		// Root install is tried only when isRootInstall returns 1; any result other than 1 from
		// installByRoot falls back to the system installer.
		if(installListener.isRootInstall()==1){
			int code=ShellUtils.installByRoot(apkFile.getAbsolutePath());
			Log.i("apkFile", apkFile.getAbsolutePath()+","+apkFile.exists());
			if(code!=1){
				//root安装失败时调用普通安装器
				defaultInstall(apkFile, context);
			}
		}else{
			defaultInstall(apkFile, context);
		}
	}

	//调用最普通的安装器
	private void defaultInstall(File apkFile, Context context) {
		Intent intent = new Intent();
		// NEW_TASK is required when starting an activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
