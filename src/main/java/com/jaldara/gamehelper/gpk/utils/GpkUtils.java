/*
 * Keeps one InstallTask per GameItem in a static map and uses it to start installs, look them up
 * and request cancellation. installGpk refuses to start a second task for an item whose task is
 * still running. cancel only sets the stopped flag on the item held by the task, and remove drops
 * the map entry. Every method prints and swallows any Throwable, so callers never see an
 * exception.
 */
package com.jaldara.gamehelper.gpk.utils;

import android.os.AsyncTask;

import com.jaldara.gamehelper.domain.GameItem;
import com.jaldara.gamehelper.gpk.InstallListener;
import com.jaldara.gamehelper.gpk.InstallTask;

import java.util.HashMap;

/**
 * GPK工具类，管理任务
 */
public class GpkUtils {
	
	/**
	 * Keyed by GameItem, so lookups depend on GameItem's equals and hashCode; the map is a plain
	 * HashMap with no synchronization.
	 */
	private static HashMap<GameItem,InstallTask> tasks = new HashMap<GameItem, InstallTask>();
	
	/**
	 * 安装游戏
	 * @param listener
	 */
	public static void installGpk(InstallListener listener){
		try {
			GameItem item = listener.getItem();
			InstallTask task = tasks.get(item);
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				// Error code 1010 reports that this item already has a running install; the
				// existing task is left as it is.
				listener.onError(1010, null);
			}else{
				// Clears any earlier stop request so that a restarted install is not cut short by
				// an old cancel.
				item.setStoped(false);
				task = new InstallTask();
				tasks.put(item, task);
				task.execute(listener);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除该任务
	 * @param listener
	 */
	public static void remove(InstallListener listener){
		try {
			tasks.remove(listener.getItem());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前安装的游戏
	 * @param item
	 * @return
	 */
	public static GameItem getInstallItem(GameItem item){
		try {
			InstallTask task = tasks.get(item);
			if(task != null){
				return task.getItem();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 取消
	 * @param item
	 */
	public static void cancel(GameItem item){
		try {
			InstallTask task = tasks.get(item);
			// When no task exists for the item, task is null and this line throws; the catch below
			// swallows it, so cancelling an unknown item has no effect.
			task.getItem().setStoped(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
