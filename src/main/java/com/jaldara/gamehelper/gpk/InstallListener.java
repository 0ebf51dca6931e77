/*
 * Callback and input source for one gpk install run: it supplies the item, archive path, context
 * and options, and receives prepare, verify, progress, success, error and cancel events.
 */
package com.jaldara.gamehelper.gpk;

import android.content.Context;

import com.jaldara.gamehelper.domain.GameItem;

public interface InstallListener {
	
	/**
	 * 事前准备操作，耗时由子类自己决定
	 */
	void onPrepare(boolean success);
	
	void verifyComplete();
	
	void onProgress(long progress,long total,long speed,long currentSpeedTime);
	
	void onError(int errorCode, Throwable exception);
	
	void onSuceess();
	
	void onCancel();

	boolean isVerify();
	
	int isRootInstall();
	
	String getItemPath();
	
	Context getContext();
	
	GameItem getItem();
}
