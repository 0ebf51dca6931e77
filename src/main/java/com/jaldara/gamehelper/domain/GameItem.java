/*
 * Holds a game's appid and its stop flag. Equality and hashing use only the appid, so they agree,
 * and a second item with the same appid finds the first one's task.
 */
package com.jaldara.gamehelper.domain;

/**
 * A game to install. Install tasks are keyed by it, so two items with one appid are the same.
 */
public class GameItem {

	private int appid;

	/**
	 * Set on the caller's thread and read by the install's background thread.
	 */
	private volatile boolean stoped;

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public boolean isStoped() {
		return stoped;
	}

	public void setStoped(boolean stoped) {
		this.stoped = stoped;
	}

	@Override
	public int hashCode() {
		return appid;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GameItem && ((GameItem) obj).appid == appid;
	}
}
