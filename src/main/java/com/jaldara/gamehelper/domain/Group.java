/*
 * Contract for a group that exposes a numeric id and a name.
 */
package com.jaldara.gamehelper.domain;

/**
 * 该组的原子接口
 */
public interface Group {
	
	public int getId();
	
	public String getName();
}
