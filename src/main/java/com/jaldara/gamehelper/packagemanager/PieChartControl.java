package com.jaldara.gamehelper.packagemanager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaldara.gamehelper.lib.GlobalApplication;

import java.util.ArrayList;

public class PieChartControl {

    /**
     * File category
     */
    public static enum FileCategory {
        All, 
        Music, 
        Video, 
        Picture, 
        Theme, 
        Doc, 
        Zip, 
        Apk, 
        Custom, 
        Other, 
        Favorite,
    }

    /**
     * Holds one byte total per category in call order: audio, video, images.
     */
    public ArrayList<Long> contentSize=new ArrayList<Long>();

    // Queries audio, video and images in turn and appends the total size of each
    public ArrayList<Long> queryMediaSizes() {
    	 Uri uri = MediaStore.Audio.Media.getContentUri("external");
    	 contentSize.add(refreshMediaCategory(uri));
    	 uri = MediaStore.Video.Media.getContentUri("external");
    	 contentSize.add(refreshMediaCategory(uri));
    	 uri = MediaStore.Images.Media.getContentUri("external");
    	 contentSize.add(refreshMediaCategory(uri));
         return contentSize;
    }

    // Total size of the media behind the uri: -1 if no cursor, -2 if no row
    public Long refreshMediaCategory(Uri uri) {
        long ReturnValue = -1;
        // The aggregate in the projection makes the provider return one row holding the byte total
        // instead of one row per file.
        String[] columns = {"SUM(_size)"};
        ContentResolver mCr=GlobalApplication.getContext().getContentResolver();
    		 Cursor cursor = mCr.query(uri, columns, null, null, null);
    	        if (cursor == null)
    	            return Long.valueOf(ReturnValue);
    	        if (cursor.moveToNext() == true) {
    	            // The sum of some of the media file size
    	        	ReturnValue = cursor.getLong(0); 
    	        } else {
    	            ReturnValue = -2;
    	        }
    	        // Only reached when a cursor exists; the null-cursor return has nothing to close.
    	        cursor.close();
        return ReturnValue;
    }

}
