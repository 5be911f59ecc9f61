/*
 * Wraps an ftp4j FTPClient for uploads, zipped uploads and downloads, with HTTP downloads handed
 * to GetHttpData instead. The client, the connected flag and the HTTP/FTP mode are static, so
 * every instance and the static helpers share one connection and one mode. connect must succeed
 * before any FTP transfer. Transfer events pass through two internal adapters into the single
 * DataListener set by setLFTPDataListener. FTP events always carry flag 0, while HTTP events keep
 * the caller's flag and count bytes per flag in hashtables.
 */
package com.garvador.demo.JavaFTPDemo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPConnector;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 基于ftp4j实现的FTP操作类，增加HTTP下载功能。
 *
 */
public class LJavaFTP {

	private static String tag = "LJavaFTP";

	/**
	 * ftpClient为ftp链接
	 * */
	private static FTPClient ftpClient;

	/**
	 * Running byte position per flag for HTTP downloads; downloadHttp seeds it and each
	 * transferred chunk adds to it.
	 */
	private Hashtable<Integer, Integer> nowHashtable;
	/**
	 * Latest total size reported for each flag by the HTTP listener.
	 */
	private Hashtable<Integer, Integer> lengthHashtable;

	/**
	 * 初始化，不改变当前的FTP/HTTP模式
	 */
	public LJavaFTP(){
		nowHashtable = new Hashtable<Integer, Integer>();
		lengthHashtable = new Hashtable<Integer, Integer>();
	}

	/**
	 * 初始化，isHttp为true时使用HTTP下载，否则使用FTP
	 * 
	 * @param isHttp
	 */
	public LJavaFTP(boolean isHttp) {
		// isHttp is static, so this switches the mode for every instance and for connect and
		// disConnect.
		LJavaFTP.isHttp = isHttp;
		nowHashtable = new Hashtable<Integer, Integer>();
		lengthHashtable = new Hashtable<Integer, Integer>();
	}

	/**
	 * 是否连接
	 * */
	public static boolean isConnect = false;


	/** 断开连接
	 * @return true：断开连接成功
	 * */
	public static boolean disConnect() {
		// HTTP keeps no connection, so success is reported without touching ftpClient.
		if (isHttp) {
			return true;
		}
		try {
			if (ftpClient != null) {
				// The true argument makes ftp4j send QUIT before closing the socket.
				ftpClient.disconnect(true);
				ftpClient = null;
			}
			Log.d(tag, "disConnect success");
			isConnect = false;
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		}
		// On any failure the client is still dropped and marked disconnected, so the next connect
		// builds a new FTPClient; the result is false.
		isConnect = false;
		ftpClient = null;
		return false;
	}

	/**
	 * 连接FTP（HTTP是否连接交由GetHttpData.getHttp来判断）
	 * @param ip IP地址
	 * @param name 用户名
	 * @param psw 密码
	 * @return 是否连接成功
	 */
	public static boolean connect(String ip, String name, String psw) {
		if (isHttp) {
			return true;
		}
		// A client that still reports connected is reused; otherwise it is replaced below.
		if (ftpClient != null) {
			isConnect = ftpClient.isConnected();
			if (isConnect) {
				return isConnect;
			}
		}

		ftpClient = new FTPClient();
		isConnect = false;
		try {
			// 超时设置
			FTPConnector ftpConnector = ftpClient.getConnector();
			// ftp4j counts this timeout in seconds.
			ftpConnector.setConnectionTimeout(10);
			ftpClient.setConnector(ftpConnector);
			// 连接
			ftpClient.connect(ip);
			ftpClient.login(name, psw);
			isConnect = true;
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		}

		// Closes a client that connected but then failed, for example at login, so it is not left
		// half open. A client that never connected stays assigned but reports not connected, and
		// the next connect replaces it.
		try {
			if (ftpClient != null && ftpClient.isConnected()) {
				ftpClient.disconnect(true);
				ftpClient = null;
				isConnect = false;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 上传精简版本
	 * 
	 * @param filePath
	 *            本地文件的全路径
	 * @param ftpPath
	 *            服务端保存的目录
	 */
	public void upload(String filePath, String ftpPath) {
		// Requires an earlier successful connect. A missing local file is reported through
		// exits(0, false) and nothing is sent.
		File file = new File(filePath);
		if (!file.exists()) {
			lftDataListener.exits(0, false);
		} else {
			try {
				// filesize and count are reset before the transfer so the shared FTP listener
				// reports progress for this file from zero.
				filesize = file.length();
				count = 0;
				ftpClient.changeDirectory(ftpPath); // 路径切换
				ftpClient.upload(file, ftpDataTransferListener);
			} catch (FTPDataTransferException e) {
				// a broken transfer: ftp4j has told the listener failed() already
				e.printStackTrace();
			} catch (FTPAbortedException e) {
				// On abort ftp4j has already called aborted() on the listener.
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// These failures happen outside the data transfer, so the listener hears nothing
				// from ftp4j and gets failed with 0 percent here.
				lftDataListener.failed(0, 0);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			} catch (IOException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			} catch (FTPIllegalReplyException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			} catch (FTPException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			}
		}
	}

	/** 压缩上传 */
	public void uploadZip(String localSavePath, String zipName, String fileExtension, String ftpSave) {
		// Paths are joined by plain concatenation, so localSavePath must end with a separator. For
		// example "/a/" + "log" + ".txt" is zipped as entry "log.txt" into "/a/log.zip".
		File file = new File(localSavePath + zipName + fileExtension);
		if (!file.exists()) {
			lftDataListener.exits(0, false);
		} else {
			// 文件合并
			File zipFile = new File(localSavePath + zipName+".zip");
			LZipFile lZipFile = new LZipFile();
			// zipBegin is sent before zipping; if zipping fails, zipError is sent and no upload is
			// tried.
			lftDataListener.zipBegin(0);
			if (!lZipFile.zipFile(file, zipFile,zipName + fileExtension)) {
				lftDataListener.zipError(0);
			} else {
				// 上传操作
				try {
					// Progress counts the bytes of the zip, not of the source file.
					filesize = zipFile.length();
					count = 0;
					ftpClient.changeDirectory(ftpSave); // 路径切换
					ftpClient.upload(zipFile, ftpDataTransferListener);
				} catch (FTPDataTransferException e) {
					e.printStackTrace();
				} catch (FTPAbortedException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					lftDataListener.failed(0, 0);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					lftDataListener.failed(0, 0);
				} catch (IOException e) {
					e.printStackTrace();
					lftDataListener.failed(0, 0);
				} catch (FTPIllegalReplyException e) {
					e.printStackTrace();
					lftDataListener.failed(0, 0);
				} catch (FTPException e) {
					e.printStackTrace();
					lftDataListener.failed(0, 0);
				}
			}
		}
	}

	/** 压缩上传 */
	public void uploadZip(String localSavePath, String[] imgsFile, String zip, String ftpSave) {
		// All names are checked before any zip is made; the first missing one reports exits(0,
		// false) and returns. Each file sits at the same index as its name, which LZipFile
		// receives alongside it.
		File[] imgFiles=new File[imgsFile.length];
		for(int i=0;i<imgFiles.length;i++){
			File file = new File(localSavePath + imgsFile[i]);
			if (file.exists()) {
				imgFiles[i]=file;
			}else{
				lftDataListener.exits(0, false);
				return;
			}
		}
		// 文件合并
		File zipFile = new File(localSavePath + zip);
		LZipFile lZipFile = new LZipFile();
		lftDataListener.zipBegin(0);//合并开始；
		if (!lZipFile.zipFile(imgFiles, zipFile, imgsFile)) {
			lftDataListener.zipError(0);//合并失败；
		} else {
			// 上传操作
			try {
				filesize = zipFile.length();
				count = 0;
				ftpClient.changeDirectory(ftpSave); // 路径切换
				ftpClient.upload(zipFile, ftpDataTransferListener);
			} catch (FTPDataTransferException e) {
				e.printStackTrace();
			} catch (FTPAbortedException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			} catch (IOException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			} catch (FTPIllegalReplyException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			} catch (FTPException e) {
				e.printStackTrace();
				lftDataListener.failed(0, 0);
			}
		}
	}

	/**
	 * 下载（HTTP/FTP任选）
	 * 
	 * @param ftpPath
	 *            ftp储存的服务端位置,包含文件名
	 * @param localSavePath
	 *            本地储存的位置，包含文件名
	 * @param isContinue
	 *            是否支持断点续传
	 */
	public void download(String ftpPath, String localSavePath, boolean isContinue) {
		// The static isHttp set by a constructor decides the transport.
		if (isHttp) {
			downloadHttp(ftpPath, localSavePath, isContinue);
		} else {
			downloadFTP(ftpPath, localSavePath, isContinue);
		}
	}

	/**
	 * 下载（HTTP/FTP任选）
	 * 
	 * @param ftpPath
	 *            ftp储存的服务端位置,包含文件名
	 * @param localSavePath
	 *            本地储存的位置，包含文件名
	 * @param isContinue
	 *            是否支持断点续传
	 * @param flag
	 *            标记位
	 */
	public void download(String ftpPath, String localSavePath, boolean isContinue, int flag) {
		if (isHttp) {
			downloadHttp(ftpPath, localSavePath, isContinue, flag);
		} else {
			// In FTP mode the flag is not passed on, so FTP events report flag 0.
			downloadFTP(ftpPath, localSavePath, isContinue);
		}
	}

	/**
	 * HTTP下载
	 * @param ftpPath
	 * @param localSavePath
	 * @param isContinue
	 */
	private void downloadHttp(String ftpPath, String localSavePath, boolean isContinue) {
		// Without a flag the download is tracked under flag 0.
		downloadHttp(ftpPath, localSavePath, isContinue, 0);
	}

	/**
	 * HTTP下载
	 * @param ftpPath
	 * @param localSavePath
	 * @param isContinue
	 * @param flag
	 */
	private void downloadHttp(String ftpPath, String localSavePath, boolean isContinue, int flag) {
		GetHttpData getHttpData = new GetHttpData();
		File file = new File(localSavePath);
		// Seeds the per-flag running total with the bytes already on disk, so HTTP progress on a
		// resume counts from there. For example, with 3000 bytes on disk and a first chunk of 500,
		// the reported position is 3500. A new download of the same flag counts from 0 again.
		if (nowHashtable!=null) {
			nowHashtable.put(flag, isContinue ? (int) file.length() : 0);
		}
		getHttpData.getHttp(ftpPath, file, isContinue,
				httpDataTransferListener,flag);

	}

	/**
	 * FTP下载
	 * @param ftpPath
	 * @param localSavePath
	 * @param isContinue
	 */
	private void downloadFTP(String ftpPath, String localSavePath, boolean isContinue) {
		File localFile = new File(localSavePath);

		// FTP downloads need an earlier successful connect; otherwise the listener gets failed(0,
		// 0).
		if (!isConnect) {
			lftDataListener.failed(0, 0);
			return;
		}
		if (localFile.isDirectory()) {
			// File.delete removes a directory only when it is empty; this clears the way to create
			// a file at that path.
			localFile.delete();
		}

		if (!localFile.exists()) {
			try {
				File parent = new File(localFile.getParentFile()
						.getAbsolutePath());
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// A failure to create the file is only printed; the download is still attempted.
				localFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/** 是否是从服务器上继续下载 */
		try {
			// count is the starting offset: 0 for a fresh download, the local length on resume.
			// For example, with 4000 bytes local and 10000 remote, progress starts at 4000/10000.
			if (!isContinue) {
				filesize = ftpClient.fileSize(ftpPath);
				count = 0;
			} else {// 文件续传
				filesize = ftpClient.fileSize(ftpPath);
				count = localFile.length();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			// Only FTPException is read as a missing remote file; the other exceptions above are
			// printed and the download still goes ahead.
			e.printStackTrace();
			// 无法获取文件大小，判断文件是否存在
			lftDataListener.exits(0, false);
			return;
		}

		try {
			if (isContinue) { // 断点续传
				if (ftpClient == null) {
					lftDataListener.failed(0, 0);
				} else if (ftpClient.isResumeSupported()) {
					// When the server supports resuming, bytes are appended to the local file
					// starting at offset count.
					FileOutputStream downloadOutputStream = new FileOutputStream(
							localFile, true);
					// 开始下载
					try {
						ftpClient.download(ftpPath, downloadOutputStream, count,
								ftpDataTransferListener);
					} finally {
						// The stream is closed even when the transfer throws.
						downloadOutputStream.close();
					}
				} else {
					// Without resume support the whole file is downloaded again into localFile.
					ftpClient.download(ftpPath, localFile,
							ftpDataTransferListener);
				}
			} else { // 非断点续传
				if (ftpClient != null) {
					ftpClient.download(ftpPath, localFile,
							ftpDataTransferListener);
				} else {
					lftDataListener.failed(0, 0);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			lftDataListener.failed(0, 0);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			lftDataListener.failed(0, 0);
		} catch (IOException e) {
			e.printStackTrace();
			lftDataListener.failed(0, 0);
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
			lftDataListener.failed(0, 0);
		} catch (FTPException e) {
			e.printStackTrace();
			lftDataListener.failed(0, 0);
		} catch (FTPDataTransferException e) {
			// a broken transfer: ftp4j has told the listener failed() already
			e.printStackTrace();
		} catch (FTPAbortedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除remot服务器的文件
	 * @param surpath
	 */
	public boolean deleteFile(String surpath) {
		boolean result = false;
		// Without an FTP connection (none made yet, closed, or HTTP mode) nothing is deleted.
		if (ftpClient == null || ftpClient.isConnected() == false) {
			return result;
		} else {
			try {
				ftpClient.deleteFile(surpath);
				// Only a call that returns normally sets true; every exception leaves false.
				result = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FTPIllegalReplyException e) {
				e.printStackTrace();
			} catch (FTPException e) {
				e.printStackTrace();
				return result;
			}
		}
		return result;
	}

	/**
	 * 上传与下载的回调
	 */
	private long count;//当前文件大小
	/**
	 * count and filesize are shared by all FTP transfers of this instance, and each upload or
	 * download sets them before it starts.
	 */
	private long filesize;//获取的总共文件大小

	private FTPDataTransferListener ftpDataTransferListener = new FTPDataTransferListener() {
		@Override
		public void transferred(int res) {
			// Each chunk is added to the running total; for example 4000 + 1024 reports 5024 of
			// filesize.
			count += res;
			lftDataListener.transfer(0, count, filesize);
		}

		@Override
		public void started() {
			lftDataListener.start(0);
		}

		@Override
		public void failed() {
			// The zero check avoids dividing by zero. Otherwise the percent is count * 100 /
			// filesize in long, for example 2500 * 100 / 10000 = 25.
			if (filesize == 0) {
				lftDataListener.failed(0, 0);
			} else {
				lftDataListener.failed(0, (int) (count * 100L / filesize));
			}
		}

		@Override
		public void completed() {
			Log.d(tag, "completed");
			lftDataListener.completed(0);
		}

		@Override
		public void aborted() {
			lftDataListener.aborted(0);
		}
	};

	private GetHttpData.HttpDataTransferListener httpDataTransferListener = new GetHttpData.HttpDataTransferListener() {

        @Override
        public void transferred(int flag, int nowpos, int total) {
            lengthHashtable.put(flag, total);
            Integer nowposInteger = nowHashtable.get(flag);
            int now = 0;
            if (nowposInteger==null){
                // With no seeded entry for this flag, the chunk size alone becomes the position.
                now = nowpos;
            }else{
                now = nowposInteger+nowpos;
            }
            nowHashtable.put(flag, now);
            lftDataListener.transfer(flag, now, total);
        }

		@Override
		public void started(int flag) {
			lftDataListener.start(flag);
		}

		@Override
		public void notFound(int flag) {
			lftDataListener.exits(flag, false);
		}

		@Override
		public void failed(int flag) {
			if (filesize == 0) {
				lftDataListener.failed(flag, 0);
			} else {
				lftDataListener.failed(flag,
						(int) (count * 100L / filesize));
			}
		}

		@Override
		public void completed(int flag) {
			lftDataListener.completed(flag);
		}

		@Override
		public void aborted(int flag) {
			lftDataListener.aborted(flag);
		}
	};

	/**
	 * 回调监听
	 * 
	 * @param lftpDataListener
	 */
	public void setLFTPDataListener(DataListener lftpDataListener) {
		// Replaces the default no-op listener; events sent before this call are dropped.
		this.lftDataListener = lftpDataListener;
	}

	/**
	 * Static and false by default, so FTP is used until a constructor with true runs.
	 */
	private static boolean isHttp = false;// 默认FTP
	/**
	 * No-op default, so callbacks before setLFTPDataListener never hit a null listener.
	 */
	private DataListener lftDataListener = new DataListener() {
		@Override
		public void transfer(int flag,long count, long allcount) {}

		@Override
		public void start(int flag) {}

		@Override
		public void failed(int flag,int count) {}

		@Override
		public void completed(int flag) {}

		@Override
		public void aborted(int flag) {}

		@Override
		public void zipBegin(int flag) {}

		@Override
		public void zipError(int flag) {}

		@Override
		public void exits(int flag,boolean isexits) {}
	};

	/**
	 * 测试网络是否连接
	 * */
	public boolean isConnectInternet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which is why the null
		// check is needed.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) // 注意，这个判断一定要的哦，要不然会出错
		{
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 获取FTP服务器上文件的大小
	 * 
	 * @param ip
	 * @param name
	 * @param psw
	 * @param surpath
	 * @return 文件大小，未连接或失败时为-1
	 */
	public static long getFtpFileSize(String ip, String name, String psw, String surpath) {
		// Reads the size over the shared connection made by connect; -1 is returned when not
		// connected or when the query throws.
		long ftpFileSize = -1;
		if (isConnect) {
			try {
				ftpFileSize = ftpClient.fileSize(surpath);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FTPIllegalReplyException e) {
				e.printStackTrace();
			} catch (FTPException e) {
				e.printStackTrace();
			}
		}
		return ftpFileSize;
	}

}
