/*
 * Copies database files between the app's private storage, external storage and the packaged
 * assets, streaming each through a 10 KB buffer. backupDatabase writes an app database into a
 * folder on external storage. restoryFileFromAsset writes an asset over a given file, and
 * restoryDatabaseFromAsset writes one over the app's database of a given name. The methods share
 * no state, and each reports an IOException by printing its stack trace and returning false.
 */
package com.garvador.app.Tiiku.TiikuLibrary;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// 复制数据库，到指定移动存储卡的目录。
public class CopyDatabase {

	/**
	 * 备份数据库
	 * @param context
	 * @param databaseName
	 * @param pasteFloder
	 *            粘贴到地址,如 "/backup/................"
	 * @return
	 */
	public static boolean backupDatabase(Context context, String databaseName,
			String pasteFloder) {
		// Nothing is copied and false is returned unless external storage is mounted for reading
		// and writing.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File dataDir = null;
			byte[] bytes = new byte[1024 * 10];
			try {
				dataDir = Environment.getDataDirectory();// android系统的数据目录
				// 获取存放程序数据库的绝对路径
				File currentDBPath = new File(dataDir.getAbsolutePath()
						+ File.separator + "data" + File.separator
						+ context.getPackageName() + File.separator
						+ "databases" + File.separator + databaseName);
				// 获取SD卡存储
				File file = Environment.getExternalStorageDirectory();
				// pasteFloder is appended as is, so it needs a leading separator: with
				// "/backup/tiiku" and "q.db" the copy goes to <external
				// storage>/backup/tiiku/q.db.
				String targetDBFloder = file.getPath() + pasteFloder;// 存放程序数据库备份的目录
				File targetDBDir = new File(targetDBFloder);
				if (!targetDBDir.exists()) {
					targetDBDir.mkdirs();// 创建目录
				}
				File targetDBPath = new File(targetDBDir.getAbsolutePath()
						+ File.separator + databaseName);
				if (!targetDBPath.exists()) {
					targetDBPath.createNewFile();
				}
				// When the source database is absent, the target is left as just created and true
				// is still returned.
				if (currentDBPath.exists()) {
					InputStream in = new FileInputStream(currentDBPath);
					OutputStream out = null;
					// Copies in 10 KB chunks until read returns -1; the streams are closed also
					// when an IOException stops the copy.
					try {
						out = new FileOutputStream(targetDBPath);
						int length = in.read(bytes);
						while (length != -1) {
							out.write(bytes, 0, length);
							length = in.read(bytes);
						}
					} finally {
						in.close();
						if (out != null) {
							out.close();
						}
					}
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 创建文件。从Asset中。
	 * @param context
	 * @param assetFileName
	 * @param targetFile
	 * @return
	 */
	public static boolean restoryFileFromAsset(Context context,
			String assetFileName, File targetFile) {
		byte[] bytes = new byte[1024 * 10];
		// If the target's parent folder is missing, createNewFile throws, so the method returns
		// false before the asset is opened.
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		if (targetFile.exists()) {
			InputStream in;
			try {
				in = context.getResources().getAssets().open(assetFileName);
				// FileOutputStream truncates the target, so any earlier content is replaced by the
				// asset bytes.
				OutputStream out = new FileOutputStream(targetFile);
				int length = in.read(bytes);
				while (length != -1) {
					out.write(bytes, 0, length);
					length = in.read(bytes);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 还原数据库。从asset中加载现有数据库。
	 * 
	 * @param context
	 * @param dataBaseName
	 * @param sourceFile
	 *            资源文件，文件以Asset为路径
	 * @return
	 */
	public static boolean restoryDatabaseFromAsset(Context context,
			String dataBaseName, String sourceFile) {
		byte[] bytes = new byte[1024 * 10];
		// 获取存放程序数据库的绝对路径
		// The directory SQLiteOpenHelper opens databases from by name.
		File databasesDir = context.getDatabasePath(dataBaseName).getParentFile();
		if (!databasesDir.exists()) {
			databasesDir.mkdirs();// 创建目录
		}
		// Run this before TiikuDatabaseManager is built for the same name; its helper then opens
		// the copied file instead of creating an empty database.
		File dataBaseFile = new File(databasesDir.getAbsolutePath(),
				dataBaseName);
		if (!dataBaseFile.exists()) {
			try {
				dataBaseFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		if (dataBaseFile.exists()) {
			InputStream in;
			try {
				in = context.getResources().getAssets().open(sourceFile);
				OutputStream out = new FileOutputStream(dataBaseFile);
				int length = in.read(bytes);
				while (length != -1) {
					out.write(bytes, 0, length);
					length = in.read(bytes);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
