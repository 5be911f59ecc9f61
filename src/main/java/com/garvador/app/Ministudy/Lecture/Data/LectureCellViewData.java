/*
 * Holds the state of one lecture cell in the grid: its catalog ids, file paths, name, info text
 * and download percent, plus a reading status that starts at UNDOWNLOAD.
 */
package com.garvador.app.Ministudy.Lecture.Data;

public class LectureCellViewData {
	
	public int catalogId;
	public int subCategoryId;
	public String lectureDownloadPath;
	public String lectureImagePath;
	public String lectureName;
	public String lectureInfo;
	public int downloadPercent;
	public static enum LECTURE_STATU{UNDOWNLOAD,UNREAD,READING,READED,DOWNLOADING};
	
	public LECTURE_STATU lectureStatu=LECTURE_STATU.UNDOWNLOAD;
}
