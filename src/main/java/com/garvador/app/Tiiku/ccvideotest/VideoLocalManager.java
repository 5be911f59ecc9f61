/*
 * Static helpers that count and list the .mp4 and .mp3 files directly inside a folder and report a
 * file's size. A path that is not a directory, or cannot be listed, gives 0 or an empty list.
 */
package com.garvador.app.Tiiku.ccvideotest;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * 本地视频管理类
 */
public class VideoLocalManager {

	//本地视频管理界面
	public static String videoManagerActivity = "com.garvador.app.Ministudy.OPEN_VIDEO_MANAGER";
	
	//读取所有下载的视频的个数
	public static int getLocalVideoCount(String path)
	{
		File mediaStorageDir = new File(path);
		if(mediaStorageDir.isDirectory())
		{
			File[] downloads = mediaStorageDir.listFiles(new VideoFileNameFilter());
			// listFiles returns null when the folder cannot be read, and that case is counted as
			// 0.
			if(downloads!=null && downloads.length > 0)
			{
				return downloads.length;
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}
	
	public static ArrayList<String> getLocalVideoName(String path)
	{
		File mediaStorageDir = new File(path);
		ArrayList<String> names = new ArrayList<String>();
		if(mediaStorageDir.isDirectory())
		{
			File[] downloads = mediaStorageDir.listFiles(new VideoFileNameFilter());
			if(downloads!=null && downloads.length > 0)
			{
				for(int i=0;i<downloads.length;i++)
				{
					// The name is upper-cased before ".MP4" is removed, so "lesson1.mp4" becomes
					// "LESSON1". An audio file keeps its suffix, so "a.mp3" becomes "A.MP3".
					String recordName = downloads[i].getName().toUpperCase().replace(".MP4", "");
					names.add(recordName);
				}
				
				return names;
			}else{
				return names;
			}
		}else{
			return names;
		}
	}
	
	//获取视频大小
	public static long getVideoSize(String filePath) {
		File file = new File(filePath);
		long size = 0;

		// A missing file reports a size of 0.
		if (file.exists()) {
			size = file.length();
		}

		return size;
	}
	
	private static class VideoFileNameFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String filename) {
			// The suffix match ignores case because both sides are upper-cased.
			if(filename.toUpperCase().endsWith(".MP4") || filename.toUpperCase().endsWith(".MP3"))
			{
				return true;
			}else{
				return false;
			}
		}
	}
}
