/*
 * Describes one recorded course. It reads course.xml, from a local folder or over HTTP, into
 * parallel arrays of slide change times (in seconds) and slide names, plus the course length, and
 * then answers which slide belongs to a playback position. Slide images come from the course's PPT
 * folder; for online courses they are first downloaded into a per-course cache directory on
 * external storage and read back from there. Parsing in the constructor must succeed before any
 * query, which isInitSuccess reports. The lookups that read pptChangeTime.length need a non-null
 * array. checkNeedChange records the matched slide in nowIndex, which the no-argument getNextPPT
 * and getPreviousPPT read.
 */
package com.garvador.app.MinistudyCourse.PPTPlaydemo;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.garvador.app.Ministudy.Lecture.Data.LoadDrawableFromSD;

public class MinistudyCourse {


	private String coursePath = null;// 课程根路径
	private String cacheDirName = null;
	/**
	 * Times are in seconds from the start, in document order; the lookups that scan upward rely on
	 * that order being ascending.
	 */
	private Integer[] pptChangeTime = null;// ppt转换时间
	private String[] pptName = null;// ppt名称
	/**
	 * Course length in seconds, from the course tag; it gives the time left after the last slide
	 * change.
	 */
	private int length = 0;

	private String COURSE_BEGIN_TAG = "course";// xml中课程开始标志
	private String PPT_TAG = "ppt";// xml中ppt开始标志
	private String COURSE_LENGTH_ATTR = "length";// xml中标示音频/视频长度属性
	private String PPT_TIME_ATTR = "time";// xml中标示ppt时间属性
	private String PPT_NAME_ATTR = "index"; // xml中标示ppt名称属性

	private boolean isOnline = false;

	protected Drawable drawable = null;

	public MinistudyCourse(String coursePath) {
		initMinistudyCourse(coursePath, false);
	}

	public MinistudyCourse(String coursePath, boolean isOnline) {
		initMinistudyCourse(coursePath, isOnline);
	}

	public MinistudyCourse(String coursePath, boolean isOnline,
			String cacheDirName) {

		initMinistudyCourse(coursePath, isOnline);
		// Set after init, so the XML load does not depend on it; the cache folder is created up
		// front for later image downloads.
		this.cacheDirName = cacheDirName;
		makeCacheDir(cacheDirName);

	}

	public Integer[] getPPTChangeTime() {
		return pptChangeTime;

	}

	public String[] getPPTName() {
		return pptName;
	}

	public int getLength() {
		return length;
	}

	public int getPPTCount() {
		return pptChangeTime.length;
	}

	public boolean isOnline() {
		return isOnline;
	}

	
	private static final String MINISTUDY_COURSE_PATH = "/Ministudy/course/";
	// 创建课程的缓存目录
	private void makeCacheDir(String cacheDirName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String cachePath = Environment.getExternalStorageDirectory()
					+ MINISTUDY_COURSE_PATH + cacheDirName + "/" + "PPT/";
			// The .nomedia marker keeps the media scanner from indexing the slide images; it is
			// written only when the folder is first created.
			if (!new File(cachePath).exists()){
				new File(cachePath).mkdirs();
				try {
					new File(cachePath+".nomedia").createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns false only when the online course.xml cannot be opened; parse failures show up later
	 * through isInitSuccess.
	 */
	private boolean initMinistudyCourse(String coursePath, boolean isOnline) {
		this.coursePath = coursePath;
		this.isOnline = isOnline;
		if (isOnline) {
			InputStream inputStream = HttpDataManager.getHttpStream(coursePath
					+ "/" + "course.xml");
			if (inputStream == null)
				return false;
			else
				initDataFromXML(coursePath, inputStream);
		} else {
			initDataFromXML(coursePath + "/" + "course.xml");
		}

		return true;
	}

	// 从xml输入流读取数据
	private void initDataFromXML(String xmlPath, InputStream fileInputStream) {

		try {

			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(fileInputStream, "UTF-8");

			
			ArrayList<Integer> pptChangeTimeArrayList = new ArrayList<Integer>();
			ArrayList<String> pptNameArrayList = new ArrayList<String>();

			int event = xmlPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:



					if (xmlPullParser.getName().equals(COURSE_BEGIN_TAG)) {
						// Integer.valueOf throws NumberFormatException on a missing or non-numeric
						// attribute. It is caught below, so the course reports a failed init.
						length = Integer.valueOf(xmlPullParser
								.getAttributeValue("", COURSE_LENGTH_ATTR));
					}

					// Each ppt tag adds one entry to both lists, so index i in the time array and
					// in the name array describe the same slide. A ppt tag without a numeric time
					// also ends parsing with a NumberFormatException.
					if (xmlPullParser.getName().equals(PPT_TAG)) {
						pptChangeTimeArrayList.add(Integer.valueOf(xmlPullParser.getAttributeValue("", PPT_TIME_ATTR)));
						pptNameArrayList.add(xmlPullParser.getAttributeValue("", PPT_NAME_ATTR));
					}

					break;

				}
				event = xmlPullParser.next();

			}
			
			// The arrays are assigned only after the whole document has parsed, so any exception
			// leaves them null and isInitSuccess false.
			pptChangeTime = new Integer[pptChangeTimeArrayList.size()];

			pptChangeTimeArrayList.toArray(pptChangeTime);

			pptName = new String[pptNameArrayList.size()];

			pptNameArrayList.toArray(pptName);
			fileInputStream.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	// 从本地xml读取数据
	private void initDataFromXML(String xmlPath) {
		FileInputStream fileInputStream;
		try {
			File file = new File(xmlPath);
			fileInputStream = new FileInputStream(file);
			// A missing file is logged and leaves the course uninitialised.
			initDataFromXML(xmlPath, fileInputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	// 获得下一变更ppt时间
	public int getNextChangePPTTime(int now) {
		// now is in seconds, and the first time after it is returned: with times {0, 30, 75}, now
		// 40 gives 75, and now 75 or later gives -1.
		for (int i = 0; i < pptChangeTime.length; i++) {
			if (pptChangeTime[i] > now)
				return pptChangeTime[i];
		}
		return -1;
	}

	// 获得指定时间对应的ppt索引
	public int getChangeIndex(int time) {
		for (int i = 0; i < pptChangeTime.length; i++) {
			// Matches only an exact change time in seconds.
			if (pptChangeTime[i] == time)
				return i;
		}
		return -1;
	}

	// 获取指定ppt转换时间
	public int getPPTChangeTime(int index) {

		// An index past the end, or no parsed data, gives -1.
		return pptChangeTime == null || index >= pptChangeTime.length ? -1
				: pptChangeTime[index];
	}

	// 获得ppt的路径名称
	private String getPPTPath(String pptName) {
		String path = coursePath + "/" + "PPT/" + pptName;
		return path;
	}

	// 获得缓存图片路径
	private String getCachePPTPath(String cacheDirName, String pptName) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String cachePath = Environment.getExternalStorageDirectory()
					+ MINISTUDY_COURSE_PATH + cacheDirName + "/" + "PPT/"
					+ pptName;
			return cachePath;
		} else
			return null;
	}

	// 获得ppt名称
	public String getPPTName(int index) throws IndexOutOfBoundsException {
		if (pptName == null || index < 0 || index >= pptName.length)
			throw new IndexOutOfBoundsException("size is " + (pptName == null ? 0 : pptName.length)
					+ "but index= " + index);
		// The returned file name is the XML name plus .png.
		return pptName[index] + ".png";
	}

	// 获得音频/视频路径
	public String getAudio() {

		try {
			if (isOnline) {
				// The multi-argument URI constructor percent-encodes characters not allowed in a
				// URI, such as spaces, in the path and query.
				URL url = new URL(coursePath + "/" + "Audio/audio.mp3");

				URI uri = new URI(url.getProtocol(), url.getAuthority(),
						url.getPath(), url.getQuery(), null);

				return uri.toString();
			} else {
				return coursePath + "/" + "Audio/audio.mp3";
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Reached only after a malformed URL or URI, so callers get an empty string.
		return "";
	}

	/**
	 * Slide last matched by checkNeedChange; the no-argument getNextPPT and getPreviousPPT step
	 * from it.
	 */
	private int nowIndex;

	// 检测是否执行ppt变换
	public int checkNeedChange(int msec) {

		for (int i = 0; i < pptChangeTime.length; i++) {
			// Change times are in seconds and positions in milliseconds; a position within 999 ms
			// on either side matches. With {0, 30, 75}, 30500 matches 30 and sets nowIndex to 1.
			if (Math.abs(msec - pptChangeTime[i] * 1000) < 999) {
				nowIndex = i;
				return i;
			}
		}
		return -1;

	}

	public int getNextPPT() {
		// Stays on the last slide instead of going past it.
		return nowIndex + 1 < pptChangeTime.length ? nowIndex + 1 : nowIndex;
	}

	public int getNextPPT(int nowMsec) {
		int nowPPT = getNowPPT(nowMsec);
		// Clamped by the name count; both arrays are built from the same ppt tags, so they have
		// the same length.
		return nowPPT < pptName.length - 1 ? nowPPT + 1 : nowPPT;
	}

	public int getNowPPT(int nowMsec) {
		for (int i = 0; i < pptChangeTime.length; i++) {
			// Returns the slide before the first change time still ahead: with {0, 30, 75}, 40000
			// ms gives 1. A position before the first change gives -1, and one after the last
			// gives the last index.
			if (nowMsec < (pptChangeTime[i] * 1000)) {
				return i -1;
			}

		}
		return pptChangeTime.length - 1;
	}
	
	public int getPreviousPPT(){
		return nowIndex>0?nowIndex-1:nowIndex;
	}
	
	public int getPreviousPPT(int nowMsec) {
		int nowPPT = getNowPPT(nowMsec);
		// Never below 0, even when getNowPPT returns -1.
		return nowPPT>0?(nowPPT-1):0;
	}

	public Drawable getDrawable(String pptName) {
		// Online courses load the cached image when present and otherwise download it into the
		// cache first; local courses read straight from the course's PPT folder.
		return isOnline ? 
				(checkHaveCache(cacheDirName, pptName) ?
				getDrawableSD(getCachePPTPath(cacheDirName, pptName)) :
				cacheDrawableOnline(getPPTPath(pptName), cacheDirName, pptName)):
				getDrawableSD(getPPTPath(pptName));
	}

	// 获得距下一次ppt变更的剩余时间(毫秒)
	public int getTimeRemainder(int currentPosition) {
		// Example: with times {0, 30, 75} and length 120, position 40000 ms gives (75 - 40) * 1000
		// = 35000. At 80000 no change is left, so it gives (120 - 80) * 1000 = 40000. Positions
		// are cut to whole seconds first.
		int nextChangeTime = getNextChangePPTTime(currentPosition / 1000);
		return nextChangeTime > 0 ? (nextChangeTime - currentPosition / 1000) * 1000
				: (length - currentPosition / 1000) * 1000;
	}

	public boolean isInitSuccess() {
		return pptChangeTime != null;
	}

	private boolean isInCacheDir(File file, String cacheDirName) {
		try {
			String base = new File(Environment.getExternalStorageDirectory()
					+ MINISTUDY_COURSE_PATH + cacheDirName + "/" + "PPT/")
					.getCanonicalPath();
			// Canonical paths resolve .. segments and links; the trailing separator keeps a
			// sibling folder whose name merely starts with PPT from matching.
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean checkHaveCache(String cacheDirName, String pptName) {
		// The mount check comes first because getCachePPTPath returns null when storage is not
		// mounted.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& new File(getCachePPTPath(cacheDirName, pptName)).exists();
	}

	public Drawable getDrawableSD(String imagePath) {
		return LoadDrawableFromSD.loadImage(imagePath);
	}

	public Drawable getDrawableOnline(final String url) {

		// The caller waits for the worker thread to end, so the download is done before the
		// drawable is read, and a failed one gives null rather than an earlier call's image.
		final Lock lock = new ReentrantLock();
		// Shared with the worker thread, which writes it; the caller reads it after join.
		drawable = null;

		Thread worker = new Thread() {
			@Override
			public void run() {
				lock.lock();
				InputStream inputStream = HttpDataManager.getHttpStream(url);

				if (inputStream != null) {
					drawable = Drawable.createFromStream(inputStream, "src");
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				lock.unlock();
			}

		};
		worker.start();

		try {
			worker.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		lock.lock();

		return drawable;
	}

	private Drawable cacheDrawableOnline(final String url,
			final String cacheDirName, final String pptName) {

		// The caller waits for the worker thread to end, so the cache file is read only once
		// the download is written.
		final Lock lock = new ReentrantLock();

		Thread worker = new Thread() {
			@Override
			public void run() {
				lock.lock();
				InputStream inputStream = HttpDataManager.getHttpStream(url);

				if (inputStream != null) {
					try {

						File file = new File(getCachePPTPath(cacheDirName,
								pptName));

						// A slide name with segments such as .. could resolve outside the cache
						// folder; the IOException skips the write.
						if (!isInCacheDir(file, cacheDirName))
							throw new IOException("invalid file name: " + pptName);

						if (!file.getParentFile().exists())
							file.getParentFile().mkdirs();
						file.createNewFile();

						// 根据path及文件名创建FileOutputStream

						OutputStream fos = new FileOutputStream(file);
						int len = 0;
						byte[] buf = new byte[1024];

						// read returns -1 at the end of the stream, which ends the loop; each
						// chunk is at most 1024 bytes.
						len = inputStream.read(buf);
						while (len > 0) {
							// 写入数据
							fos.write(buf, 0, len);

							len = inputStream.read(buf);
						}

						// 关闭流
						fos.close();
					} catch (Exception e1) {
						// Also no SD card (no cache path): the lock below is still released, so the
						// caller does not wait forever.
						e1.printStackTrace();
					}

					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				lock.unlock();
			}

		};
		worker.start();

		try {
			worker.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		lock.lock();

		// The image is always read back from the cache path, never directly from the network
		// stream.
		return getDrawableSD(getCachePPTPath(cacheDirName, pptName));
	}

}
