/*
 * Writes one file into a zip beside it, encrypted when a password is given, and returns the
 * archive, or null after deleting a partial one.
 */
package com.garvador.demo.JavaFTPDemo;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

/**
 * 压缩工具：把文件压缩成加密的zip
 */
public class CompressUtil {

	/**
	 * 把filePath压缩成同目录下同名的加密zip（扩展名换成.zip）
	 * @return 压缩包，失败时为null
	 */
	public static File zip(String filePath, String password) {
		// A missing path or a directory returns null before anything is created.
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Only the last extension is replaced: a.b.txt becomes a.b.zip, while readme and .profile
		// (whose only dot is at 0) just gain .zip. A bare relative name has a null parent, and the
		// zip then lands in the working directory.
		File outZip = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".zip");
		ZipParameters parameters = new ZipParameters();
		// Standard zip encryption applies only with a non-empty password; a null or empty password
		// stores the file unencrypted.
		parameters.setEncryptFiles(password != null && password.length() > 0);
		parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		ZipFile zipFile = new ZipFile(outZip, password == null ? null : password.toCharArray());
		try {
			zipFile.addFile(file, parameters);
			return outZip;
		} catch (IOException e) {
			e.printStackTrace();
			outZip.delete();
			return null;
		} finally {
			try {
				zipFile.close();
			} catch (IOException e) {
			}
		}
	}
}
