/*
 * A Runnable that also exposes a size, installed and not-installed package lists, a total count,
 * and a stop flag.
 */
package com.jaldara.gamehelper.scan;

import com.jaldara.gamehelper.domain.PackManItem;

import java.util.List;

public interface LoaderTask extends Runnable {

	long getSize();

	void setSize(long size);

	public List<PackManItem> getInstalled();

	int getAllCount();

	public List<PackManItem> getNoinstalled();

	public boolean isStop();

	void setStop(boolean isStop);
}
