/*
 * Packs one or several files into a zip archive and extracts archives to disk, using java.util.zip
 * streams and 1024-byte copy buffers. The path-based ZipFile makes sure the output file exists,
 * then hands off to the single-file zipFile. The path-based multi-file unzipFile resolves every
 * target and the archive against a common folder prefix, then hands off to the private name
 * matcher. Both extract methods check each entry's resulting path with isInsideBase before
 * writing. The public methods report their outcome as a boolean and print caught exceptions
 * instead of throwing them.
 */
package com.garvador.demo.JavaFTPDemo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 
 * 压缩和解压文件
 */
public class LZipFile {
	
	/**
	 * 根据路径创建文件并压缩
	 * @param inpath 输入文件
	 * @param outpath 输出文件
	 * @return boolean
	 */
	public boolean ZipFile(String inpath,String outpath){
		boolean state = false;
		File infile = new File(inpath);
		File outfile = new File(outpath);
		if (infile.exists()) {
			if (!outfile.exists()) {
				try {
					outfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			// The entry is named after the input file's own name, so zipping /a/b/report.txt
			// stores a single entry report.txt.
			state = zipFile(infile, outfile,infile.getName());
		}
		
		return state;
	}
	
	/**
	 * 单个文件压缩
	 * @param infile 输入文件
	 * @param outfile 输出文件
	 * @param writename 压缩包内的文件名
	 * @return boolean
	 */
	public boolean zipFile(File infile,File outfile,String writename){
		boolean state = false;
		
		// A missing input gives false, and the output file is then neither created nor touched.
		if (!infile.exists()) {
			state = false;
		}else {
			if (!outfile.exists()) {
				try {
					outfile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
			}
		
			byte[] buffer = new byte[1024];
			
			FileInputStream in;
			try {
				in = new FileInputStream(infile);
				FileOutputStream out = new FileOutputStream(outfile);
				BufferedInputStream bin = new BufferedInputStream(in);
				BufferedOutputStream bout = new BufferedOutputStream(out);
				ZipOutputStream zout = new ZipOutputStream(bout);
				ZipEntry entry = new ZipEntry(writename);
				
				try {
					zout.putNextEntry(entry);
					// Copies in chunks of at most 1024 bytes until read returns -1; each write
					// passes realLength, so a short final chunk of, say, 300 bytes writes only
					// those 300.
					int realLength = bin.read(buffer,0,buffer.length);
					while (realLength != -1) {
						zout.write(buffer, 0,realLength);
						realLength = bin.read(buffer);
					}
					bin.close();
					// Closing the zip stream finishes the entry, writes the archive directory and
					// closes the streams beneath it; true is returned only after that.
					zout.close();
					return  true;
				} catch (IOException e) {
					e.printStackTrace();
					try {
						bin.close();
						zout.close();
					} catch (IOException e1) {
					}
				}
				
			} catch (FileNotFoundException e) {
				// Reached when either file can't be opened; state stays false.
				state = false;
				e.printStackTrace();
			}
		}
		
		return state;
	}
	
	/**
	 * 多个文件压缩，遇到不存在或无法读取的文件时停止添加
	 * @param files 输入文件数组
	 * @param outfile 输出文件
	 * @param writenames 压缩包内的文件名数组
	 * @return boolean
	 */
	public boolean zipFile(File[] files,File outfile,String[] writenames){
		boolean state = false;
		byte[] buffer = new byte[1024];
		
		FileInputStream in;
		ZipOutputStream zout;
		try {
			FileOutputStream out = new FileOutputStream(outfile);
			BufferedOutputStream bout = new BufferedOutputStream(out);
			zout = new ZipOutputStream(bout);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		// files and writenames are parallel by index, so writenames needs at least as many items
		// as the loop reaches.
		for (int i = 0; i < files.length; i++) {
			// The first missing file ends the loop: with files A, B (missing) and C, only A is
			// stored.
			if (!files[i].exists()) {
				break;
			}
			try {
				in = new FileInputStream(files[i]);
				BufferedInputStream bin = new BufferedInputStream(in);
				ZipEntry entry = new ZipEntry(writenames[i]);
				zout.putNextEntry(entry);
				int realLength = bin.read(buffer,0,buffer.length);
				while (realLength != -1) {
					zout.write(buffer, 0,realLength);
					realLength = bin.read(buffer);
				}
				bin.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				// A read or write error also stops adding, and what was written so far is kept.
				break;
			}
		}
		
		try {
			zout.close();
			// The result is true once the archive closes, even when the loop stopped early, so
			// true does not mean every file was added.
			state = true;
		} catch (IOException e) {
			e.printStackTrace();
			state = false;
		}
		
		return state;
	}
	
	/**
	 * 解压多个文件
	 * @param filepath 文件路径
	 * @param unzipPaths 解压目标文件路径数组
	 * @param entryNames 压缩包内的文件名数组
	 * @param inpath 压缩文件路径
	 * @return boolean
	 */
	public boolean unzipFile(String filepath ,String[] unzipPaths,String[] entryNames,String inpath){
		boolean state = false;
		
		// Each target is filepath + unzipPaths[i] joined by plain concatenation. Missing targets
		// are created empty before the archive is checked, and a failed creation returns false at
		// once.
		File[] files = new File[unzipPaths.length];
		
		for (int i = 0; i < files.length; i++) {
			File file = new File(filepath + unzipPaths[i]);
			
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			
			files[i] = file;
		}
		
		File infile = new File(filepath + inpath);
		
		if (infile.exists()) {
			state = unzipFile(filepath, files, entryNames, infile);
		}
		
		return state;
	}
	
	public boolean unzipFile(String filepath,String inpath){
		boolean state = false;
		
		File infile = new File(inpath);
		
		// Here inpath is used as given, while each entry is written to filepath + entry name.
		if (infile.exists()) {
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(infile);
			} catch (ZipException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			Enumeration<?> enumeration = zipFile.entries();
			byte[] buffer = new byte[1024];
			while (enumeration.hasMoreElements()) {
				ZipEntry item = (ZipEntry) enumeration.nextElement();
				// Directory entries only create folders. An entry that resolves outside the base
				// returns false, and the entries already written stay in place.
				if (item.isDirectory()) {
					File dirFile = new File(filepath + item.getName());
					if (!isInsideBase(filepath, dirFile)) {
						return false;
					}
					dirFile.mkdirs();
					continue;
				}
				
				File file = new File(filepath + item.getName());
				if (!isInsideBase(filepath, file)) {
					return false;
				}
				
				// Parent folders are made first so that createNewFile and the stream below succeed
				// for nested names like docs/a.txt.
				File parentfile = file.getParentFile();
				if (!parentfile.exists()) {
					parentfile.mkdirs();
				}
				
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				
				BufferedInputStream bis;
				try {
					bis = new BufferedInputStream(zipFile.getInputStream(item));
					File indir = file.getParentFile();
					if (indir != null) {
						if (!indir.exists()) {
							indir.mkdirs();
						}
						
					}
					
					FileOutputStream fos = new FileOutputStream(file);
					BufferedOutputStream bos = new BufferedOutputStream(fos,
							buffer.length);
					int len = -1;
					while ((len = bis.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					bos.flush();
					fos.close();
					bos.close();
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			// Returns true only after every entry has been written.
			return true;
		}
		
		return state;
	}
	
	
	
	/**
	 * 解压文件接口
	 * @param filepath 指定文件路径
	 * @param unzipFiles 解压目标文件数组
	 * @param entryNames 压缩包内的文件名数组
	 * @param infile 压缩文件
	 * @return boolean
	 */
	private boolean unzipFile(String filepath ,File[] unzipFiles,String[] entryNames,File infile){
		// Starts true and turns false on the first entry that leaves the base, isn't listed or
		// fails to copy; the loop then stops.
		boolean state = true;
		
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(infile);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Enumeration<?> enumeration = zipFile.entries();
		byte[] buffer = new byte[1024];
		while (enumeration.hasMoreElements()) {
			ZipEntry item = (ZipEntry) enumeration.nextElement();
			if (item.isDirectory()) {
				File dirFile = new File(filepath + item.getName());
				if (!isInsideBase(filepath, dirFile)) {
					state = false;
					break;
				}
				dirFile.mkdirs();
				continue;
			}
			
			BufferedInputStream bis;
			try {
				bis = new BufferedInputStream(zipFile.getInputStream(item));
				
				File targetFile = null;
				// Each entry maps to the first item in entryNames whose name matches exactly, and
				// its target is read from unzipFiles at the same index.
				for (int i = 0; i < entryNames.length; i++) {
					if (entryNames[i].equals(item.getName())) {
						targetFile = unzipFiles[i];
						break;
					}
				}
				
				// A file entry with no listed name stops extraction and gives false, so entryNames
				// must name every file entry in the archive.
				if (targetFile == null) {
					state = false;
					break;
				}
				
				File indir = targetFile.getParentFile();
				if (indir != null) {
					if (!indir.exists()) {
						indir.mkdirs();
					}
					
				}
				
				FileOutputStream fos = new FileOutputStream(targetFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos,
						buffer.length);
				int len = -1;
				while ((len = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				bos.flush();
				fos.close();
				bos.close();
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
				state = false;
				break;
			}
		}
				
		return state;
	}
	
	/**
	 * Works out the folder that filepath + name resolves into. With a trailing separator, filepath
	 * itself is the base; without one, as with /data/out and a.txt giving /data/outa.txt, the base
	 * becomes its parent /data. An empty prefix uses the current working folder.
	 */
	private static boolean isInsideBase(String filepath, File file) {
		String prefix = String.valueOf(filepath);
		File base = new File(prefix.length() == 0 ? "." : prefix).getAbsoluteFile();
		if (prefix.length() > 0 && !prefix.endsWith("/") && !prefix.endsWith(File.separator)
				&& base.getParentFile() != null) {
			base = base.getParentFile();
		}
		try {
			// Canonical paths resolve .. and links: /sd/dir/ with entry ../x becomes /sd/x, which
			// doesn't start with /sd/dir/ and is rejected.
			String basePath = base.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Adding the separator keeps /sd/dir2 from counting as inside /sd/dir.
			String baseDir = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.equals(basePath) || target.startsWith(baseDir);
		} catch (IOException e) {
			e.printStackTrace();
			// A path that can't be resolved counts as outside.
			return false;
		}
	}

}
