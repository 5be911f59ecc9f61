/*
 * Reads an image file into a Drawable. It returns null when external storage is not mounted, the
 * file does not exist, opening or reading fails, or decoding runs out of memory.
 */
package com.garvador.app.Ministudy.Lecture.Data;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 从SD卡读图片，文件不存在或读不出时返回null
 */
public class LoadDrawableFromSD {

	public static Drawable loadImage(String path) {
		// The mounted check covers every path given, so while storage is unmounted even a path
		// outside it yields null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File f = new File(path);
			if (f.exists()) {
				// 把图片读入到Input流中
				try {
					FileInputStream fis = new FileInputStream(f);
					// 将Input流转换成Drawable类型
					Drawable d = Drawable.createFromStream(fis, "src");
					// 记得将其释放
					fis.close();
					return d;
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {

				}
			}
		}
		return null;
	}
}
