/*
 * Minimal read-only view of an installable item; PackManItem is one implementation.
 */
package com.jaldara.gamehelper.domain;

/**
 * Item数据的基础接口
 */
public interface ItemBean{
	
	public Integer getAppid();
	
	public String getPackagename();
	
	public String getIconpath();

	public int getVersioncode();

	public String getSavePath();

}
