package com.garvador.app.Utils.ZipFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers that report success as a boolean and print exceptions rather than throwing them.
 * Each archive is written in one pass.
 */
public class LZipFile {

	/* 
	 * @function this method is to zip the origin file to the target file
	 * @param originFilePath the origin file path
	 * @param targetFilePath the target file path
	 * @return true if the zip operation is successful or false
	 */
	public boolean ZipFile(String originFilePath, String targetFilePath){
		boolean zipped = false;
		File originFile = new File(originFilePath);
		File targetFile = new File(targetFilePath);
		if(!originFile.exists())	//if the origin file doesn't exist, directly terminate the method and return false 
			return zipped;
		if(!targetFile.exists()){	//if the target file doesn't exist, create a new one 
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return zipped;
			}
		}
		// The single file is stored under its own file name.
		zipped = this.zipFile(originFile, targetFile, originFile.getName());
		
		return zipped;
	}
	
	/*
	 * @function this method is to zip the origin file to the target file
	 * @param originFile the origin file
	 * @param targetFile the target file
	 * @param entryString the entry string of the origin file
	 * @return true if the zip operation is successful or false
	 */
	public boolean zipFile(File originFile, File targetFile, String entryString){
		boolean zipped = false;
		if(!originFile.exists())	//if the origin file doesn't exist, directly terminate the method and return false
			return zipped;
		if(!targetFile.exists()){	//if the target file doesn't exist, create a new one 
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return zipped;
			}
		}
		
		byte[] buff = new byte[1024];
		FileInputStream fin;
		try{
			fin = new FileInputStream(originFile);
			FileOutputStream fout = new FileOutputStream(targetFile);
			BufferedInputStream inBuffer = new BufferedInputStream(fin);
			BufferedOutputStream outBuffer = new BufferedOutputStream(fout);
			ZipOutputStream zipout = new ZipOutputStream(outBuffer);
			ZipEntry entry = new ZipEntry(entryString);
			try {
				zipout.putNextEntry(entry);
				// Only the first read passes an explicit range. Later reads use the whole buffer,
				// which is also 1024 bytes, so every chunk is at most 1024.
				int len = inBuffer.read(buff, 0, 1024);
				while(len != -1){
					zipout.write(buff, 0, len);
					len = inBuffer.read(buff);
				}
				inBuffer.close();
				// Closing the zip stream writes the central directory. Success is set only after
				// this, so an archive that fails to close is reported as false.
				zipout.close();
				zipped = true;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					inBuffer.close();
					zipout.close();
				} catch (IOException e1) {
				}
				return zipped;
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return zipped;
		}
		
		return zipped;
	}
	
	
	/*
	 * @function this method is to zip the origin files to the target file
	 * @param originFiles the origin files
	 * @param targetFile the target file
	 * @param entryStrings the entries of origin files. len(entryStrings) == len(originFiles).
	 * @return true if the target file is closed successfully or false
	 */
	public boolean zipFile(File[] originFiles, File targetFile, String[] entryStrings){
		// entryStrings must be at least as long as originFiles, or the entry lookup throws an
		// index exception.
		boolean zipped = false;
		byte[] buff = new byte[1024];
		FileInputStream fin;
		ZipOutputStream out;
		try {
			FileOutputStream fout = new FileOutputStream(targetFile);
			BufferedOutputStream outBuffer = new BufferedOutputStream(fout);
			out = new ZipOutputStream(outBuffer);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return zipped;
		}
		// Files are added in array order. The first missing or unreadable file stops the loop, and
		// later files are skipped.
		for(int i = 0 ; i < originFiles.length; i++){
			if(!originFiles[i].exists())	//if the origin file doesn't exist, stop adding files
				break;
			try {
				fin = new FileInputStream(originFiles[i]);
				BufferedInputStream in = new BufferedInputStream(fin);
				ZipEntry entry = new ZipEntry(entryStrings[i]);
				try {
					out.putNextEntry(entry);
					int len = in.read(buff, 0, 1024);
					while(len != -1){
						out.write(buff, 0, len);
						len = in.read(buff);
					}
					in.close();
				} catch (IOException e) {
					break;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				break;
			}
		}
		// The archive is closed even after an early break, so the result is true whenever the
		// close succeeds, however many files went in.
		try {
			out.close();
			zipped = true;
		} catch (IOException e) {
			e.printStackTrace();
			return zipped;
		}
		return zipped;
	}
	
	
	/*
	 * @function this method is to unzip the file to a few files
	 * @param basePath the basic path
	 * @param unzipFilePaths the paths of the unzipped files, relative to basePath
	 * @param entryStrings the entries of source files. len(entryStrings) == len(unzipFilePaths).
	 * @param zipFilePath the path of the zip file, relative to basePath
	 * @return true if the unzip operation is successful or false
	 */
	public boolean unzipFile(String basePath, String[] unzipFilePaths, String[] entryStrings,
			String zipFilePath){
		boolean unzipped = false;
		// Output files are created before the zip is checked to exist, so they stay behind as
		// empty files if it is missing.
		File[] unzipFiles = new File[unzipFilePaths.length];
		for(int i = 0 ; i < unzipFiles.length; i++){
			// Paths are joined by plain concatenation, so basePath needs a trailing separator. For
			// example, "/data/" + "a.txt" gives "/data/a.txt", but "/data" + "a.txt" gives
			// "/dataa.txt".
			File tmpfile = new File(basePath+unzipFilePaths[i]);
			if(!tmpfile.exists()){
				try {
					tmpfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return unzipped;
				}
			}
			unzipFiles[i] = tmpfile;
		}
		File zipfile = new File(basePath+zipFilePath);
		if(!zipfile.exists()){
			return unzipped;
		}
		unzipped = this.unzipFile(basePath, unzipFiles, entryStrings, zipfile);
		return unzipped;
	}
	
	
	/*
	 * @function this method is to unzip the file to the base path
	 * @param basePath the basic path
	 * @param unzipfilePath the source zip file path
	 * @return true if the unzip operation is successful or false
	 */
	@SuppressWarnings("resource")
	public boolean unzipFile(String basePath, String unzipfilePath){
		File unzipfile = new File(unzipfilePath);
		if(!unzipfile.exists()){
			return false;
		}
		ZipFile zipfile;
		try {
			zipfile = new ZipFile(unzipfile);
		} catch (ZipException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		Enumeration<?> zipfileenum = zipfile.entries();
		byte[] buff = new byte[1024*10];
		// Entries are written in archive order. Returning false part way leaves earlier entries
		// already extracted.
		while(zipfileenum.hasMoreElements()){
			ZipEntry entry = (ZipEntry)zipfileenum.nextElement();
			if(entry.isDirectory()){
				File tmpfile = new File(basePath+entry.getName());
				try {
					// Each entry path is checked before anything is created, so names such as
					// "../x" that resolve outside the base stop the whole extraction.
					if(!isInsideBase(basePath, tmpfile)){
						return false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				tmpfile.mkdirs();
			}else{
				File tmpfile = new File(basePath+entry.getName());
				try {
					if(!isInsideBase(basePath, tmpfile)){
						return false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				// an archive need not list a file's folders before the file
				if(tmpfile.getParentFile() != null){
					tmpfile.getParentFile().mkdirs();
				}
				if(!tmpfile.exists()){
					try {
						tmpfile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				try {
					InputStream in = zipfile.getInputStream(entry);
					BufferedInputStream bufferedin = new BufferedInputStream(in);
					File parent = tmpfile.getParentFile();
					if(parent != null && (!parent.exists())){
						parent.mkdirs();
					}
					FileOutputStream fout = new FileOutputStream(tmpfile);
					BufferedOutputStream out = new BufferedOutputStream(fout, buff.length);
					int len;
					while((len = bufferedin.read(buff)) != -1){
						out.write(buff, 0, len);
					}
					out.flush();
					fout.close();
					out.close();
					bufferedin.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		
		return true;
	}
	
	/*
	 * @function this method is to unzip the entries of the zip file to the matching files
	 * @return false if an entry has no matching file or an error occurs, otherwise true
	 */
	@SuppressWarnings("resource")
	private boolean unzipFile(String basePath, File[] unzipFiles, String[] entryStrings, 
			File zipfile){
		boolean unzipped = false;
		ZipFile archive = null;
		try {
			archive = new ZipFile(zipfile);
		} catch (IOException e1) {
			e1.printStackTrace();
			return unzipped;
		}catch(Exception e){
			e.printStackTrace();
		}
		Enumeration<?> zipfileenum = archive.entries();
		byte[] buff = new byte[1024];
		while(zipfileenum.hasMoreElements()){
			ZipEntry entry = (ZipEntry)zipfileenum.nextElement();
			if(entry.isDirectory()){
				File tmpfile = new File(basePath+entry.getName());
				try {
					// Directory entries are created under basePath. They need no match in
					// entryStrings.
					if(!isInsideBase(basePath, tmpfile)){
						return unzipped;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return unzipped;
				}
				tmpfile.mkdirs();
			}else{
				
				try {
					InputStream in = archive.getInputStream(entry);
					
					BufferedInputStream bufferedin = new BufferedInputStream(in);
					File tmpfile = null;
					int i;
					// Entries are matched by exact name, and the first equal name wins. A file
					// entry with no match ends the extraction with false.
					for(i = 0; i < entryStrings.length; i++){
						if(entryStrings[i].equals(entry.getName())){
							tmpfile = unzipFiles[i];
							break;
						}
					}
					if(tmpfile == null){
						return unzipped;
					}
					
					File parent = tmpfile.getParentFile();
					if(parent != null && (!parent.exists())){
						parent.mkdirs();
					}
					FileOutputStream fout = new FileOutputStream(tmpfile);
					BufferedOutputStream out = new BufferedOutputStream(fout, buff.length);
					int len;
					while((len = bufferedin.read(buff)) != -1){
						out.write(buff, 0, len);
					}
					out.flush();
					fout.close();
					out.close();
					bufferedin.close();
				} catch (IOException e) {
					e.printStackTrace();
					return unzipped;
				}
			}
		}
		unzipped = true;
		return unzipped;
	}
	
	/**
	 * Returns true when the canonical form of file is the base directory or lies beneath it.
	 * Canonical paths resolve ".." and symbolic links before the comparison.
	 */
	private static boolean isInsideBase(String basePath, File file) throws IOException {
		File base = new File(basePath).getAbsoluteFile();
		// Without a trailing separator, basePath acts as a file-name prefix, so its parent is the
		// real base. For example, "/data/out" + "a.txt" is "/data/outa.txt" and is checked against
		// "/data".
		if(basePath.length() > 0 && !basePath.endsWith("/") && !basePath.endsWith(File.separator)){
			base = base.getParentFile();
		}
		String basePathCanon = base.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator is appended so that "/data2/x" does not pass as being under "/data".
		String prefix = basePathCanon.endsWith(File.separator) ? basePathCanon : basePathCanon + File.separator;
		return target.equals(basePathCanon) || target.startsWith(prefix);
	}
	
}
