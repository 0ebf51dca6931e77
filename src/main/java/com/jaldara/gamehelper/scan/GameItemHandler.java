/*
 * Defines the callbacks DataAsyncTask uses on top of DataListener: where to scan, how to filter
 * and parse files, DAO access, stop control, the scan type and optional change hooks.
 * AbstractHandler leaves the core methods abstract and makes the change hooks optional.
 * isScanChangedFile returns false, and prepareRecentDirs, searchChange and onUpdate do nothing.
 */
package com.jaldara.gamehelper.scan;

import com.j256.ormlite.dao.Dao;
import com.jaldara.gamehelper.data.DataListener;
import com.jaldara.gamehelper.domain.Group;

import java.io.File;

public interface GameItemHandler<T> extends DataListener<T> {

	/**
	 * Subclasses that keep isScanChangedFile false never have prepareRecentDirs or searchChange
	 * called by DataAsyncTask.
	 */
	abstract class AbstractHandler<T> implements GameItemHandler<T> {
		@Override
		public abstract Dao<T, Integer> getItemDao();
		
		@Override
		public abstract Dao<Group, Integer> getGroupDao();
		
		@Override
		public abstract String[] getPaths();

		@Override
		public abstract boolean isStoped();

		@Override
		public abstract void setStoped(boolean stoped);

		@Override
		public abstract T parse(File src);

		@Override
		public abstract boolean isScanable(String path);

		@Override
		public abstract boolean isNeed(File src);
		
		@Override
		public abstract boolean contains(String pk);
		
		@Override
		public abstract int getScanType();
		
		@Override
		public boolean isScanChangedFile(){
			return false;
		}
		
		@Override
		public void prepareRecentDirs(){
		}

		@Override
		public void searchChange() {
		}
		
		@Override
		public abstract void requestClearDB();
		
		@Override
		public void onUpdate(){
			
		}
	}

	public String[] getPaths();

	public Dao<T, Integer> getItemDao();
	
	public Dao<Group, Integer> getGroupDao();
	
	public boolean isScanable(String path);

	public boolean isNeed(File src);
	
	public boolean contains(String pk);

	public boolean isStoped();

	public void setStoped(boolean stoped);

	public void requestClearDB();
	
	/**
	 * DataAsyncTask treats 0 as recursive walking of folders; any other value parses each folder
	 * entry as one item.
	 */
	public int getScanType();
	
	public T parse(File src);
	
	public void onUpdate();
	
	public boolean isScanChangedFile();
	
	public void prepareRecentDirs();
	
	public void searchChange();
}
