/*
 * Runs FTP or HTTP downloads in an Android service, each keyed by an int flag that the caller
 * chooses. Connection settings and post-download options come from the start intent through
 * initData, so onStartCommand must run before startDownload, which also needs the LJavaFTP that
 * onStartCommand creates. startDownload records the caller's listener and unzip options for the
 * flag, then logs in and downloads on a new thread. The callbacks of lftpdDataListener become
 * Messages whose what is the event and whose arg2 is the flag, and MyHandler delivers them to the
 * listener on the main thread. Progress and the remote path are kept in SharedPreferences under
 * the MD5 of the local path so that a download can resume, and both are removed on completion.
 */
package com.garvador.demo.JavaFTPDemo;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Hashtable;

public class MultDownloadService extends Service {
	public static Intent service=null;
	/**
	 * initData overwrites this only when the start intent carries extras, so it holds the extras
	 * of the latest such intent.
	 */
	public static Bundle bundleIntent = null;
	public static Intent intent = null;
	private String tag = "DataService";
	private static String download_log = "download_log";
	private String ip;
	private String username;
	private String psw;
	private String ftppath;
	private LJavaFTP lJavaFTP;
	/**
	 * Maps each flag to its local path. The download thread fills it only after login succeeds,
	 * and the progress and completion callbacks and the handler read it.
	 */
	private Hashtable<Integer, String> localPathHashtable;
	// Two screens share this service: each download (flag) keeps the listener and the unzip options
	// {unzip_after_download, delete_after_unzip} that were set when it started.
	private Hashtable<Integer, OnDownloadListener> listenerHashtable = new Hashtable<Integer, OnDownloadListener>();
	private Hashtable<Integer, boolean[]> unzipHashtable = new Hashtable<Integer, boolean[]>();
	private MyHandler myHandler;
	/**
	 * Preference key prefixes; the MD5 of the local path is appended, so file_download_ + MD5 of
	 * that path holds the file's last percent.
	 */
	private static String file_download_ = "file_download_";
	private static String file_web_path_ = "file_web_path_";
	/**
	 * Event codes sent as Message.what to MyHandler; arg2 always carries the download flag.
	 */
	private static final int flag_updateProgress = 1;
	private static final int flag_start = 2;
	private static final int flag_completed = 3;
	private static final int flag_faild = 4;
	private static final int flag_zip_begin = 5;
	private static final int flag_zip_err = 6;
	private static final int flag_zip_exits = 7;
	private static final int flag_unzip_succeed = 8;
	
	private static final String key_file_now = "key_file_now";
	private static final String key_file_total = "key_file_total";
	public static final String flag_succeed_message = "succeed_message";
	public static final String flag_succeed_message_uncomplete = "succeed_message_uncomplete";
	public static final String flag_error_message = "error_message";
	public static final String flag_ftppath = "ftppath";
	public static final String flag_ip = "ip";
	public static final String flag_username = "username";
	public static final String flag_psw = "psw";
	public static final String flag_isDownload = "isDownload";
	public static final String flag_delete_after_download = "delete_after_download";
	public static final String flag_localpath = "localpath";
	public static final String flag_unzip_after_download = "unzip_after_download";
	public static final String flag_run_after_download = "run_after_download";
	public static final String flag_zip_after_download = "zip_after_download";
	public static final String flag_zip_psw = "flag_zip_psw";
	public static final String flag_unzip_path = "unzip_path";
	public static final String flag_delete_after_unzip = "delete_after_unzip";
	public static final String flag_delete_after_zip = "delete_after_zip";
	public static final String flag_second_download_path = "flag_second_download_path";
	public static final String flag_download_append = "flag_download_append";
	public static final String flag_is_http = "flag_is_http";
	public static final String flag_gone_after_succeed = "gone_after_succeed";
	
	
	/**
	 * Returns the last saved percent for localPath. With no record, as before any progress or
	 * after completion removed it, the default 100 is returned.
	 */
	public static int getDownloadPercent(Context context,String localpath){
		SharedPreferences sharedPreferences = getSharedPreferences(context, download_log);
		
		return sharedPreferences.getInt(file_download_ + MD5.string2MD5(localpath), 100);
	}
	
	/**
	 * Called from the download and unzip threads; each callback that reports something posts a
	 * Message to myHandler instead of calling the listener directly.
	 */
	DataListener lftpdDataListener = new DataListener() {
		
		
		// Holds the last percent sent for each flag, so a step is saved and posted only when the
		// whole percent changes.
		private Hashtable<Integer, Integer> percentHashtable = new Hashtable<Integer, Integer>();
		@Override
		public void transfer(int flag,long now, long total) {
			Message message = new Message();
			message.what = flag_updateProgress;
			// The percent is computed in long arithmetic before the cast, so now 512 and total
			// 2048 give 25; a total of 0 throws ArithmeticException on the calling thread.
			message.arg1 = (int) (100 * now / total);
			message.arg2 = flag;
			
			int percent = message.arg1;
			if (percentHashtable.containsKey(flag)) {
				int lastpercent = percentHashtable.get(flag);
				
				// If the percent equals the last one, nothing is saved or posted, so many chunks
				// within 25% produce one message.
				if (lastpercent == percent) {
					return ;
				}else {
					percentHashtable.put(flag, percent);
				}
			}else {
				percentHashtable.put(flag, percent);
			}
			
			
			Bundle bundle = new Bundle();
			bundle.putLong(key_file_now, now);
			bundle.putLong(key_file_total, total);
			
			message.setData(bundle);
			if (myHandler != null) {
				String localPath = localPathHashtable.get(flag);
				SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext(), download_log);
				// commit writes synchronously, so the percent is stored before the handler hears
				// of it.
				sharedPreferences.edit().putInt(file_download_ + MD5.string2MD5(localPath), message.arg1).commit();
				myHandler.sendMessage(message);
			}
			
		}
		
		@Override
		public void start(int flag) {
			Message message = new Message();
			message.what = flag_start;
			message.arg2 = flag;										
			if (myHandler != null) {
				myHandler.sendMessage(message);
			}
		}
		
		
		
		@SuppressLint("WorldWriteableFiles")
		@Override
		public void failed(int flag ,int percent) {
			Message message = new Message();
			message.what = flag_faild;
			message.arg2 = flag;
            if (myHandler != null) {
                myHandler.sendMessage(message);
            }
		}
		
		@Override
		public void exits(int flag ,boolean exits) {
			Message message = new Message();
			if (!exits) {
				message.what = flag_zip_exits;
				message.arg2 = flag;
                if (myHandler != null) {
                    myHandler.sendMessage(message);
                }
            }
			
		}
		
		@Override
		public void completed(int flag) {
			Message message = new Message();
			message.what = flag_completed;
			message.arg2 = flag;						
			if (myHandler != null) {
				String localPath = localPathHashtable.get(flag);
				SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext(), download_log);
				// Both records are removed, so getDownloadPercent returns 100 for this path and
				// the resume form of startDownload finds nothing to resume.
				sharedPreferences.edit().remove(file_download_ + MD5.string2MD5(localPath)).commit();
				sharedPreferences.edit().remove(file_web_path_ + MD5.string2MD5(localPath)).commit();
				myHandler.sendMessage(message);
			}
		}

		@Override
		public void aborted(int flag) {
			
		}

		@Override
		public void zipError(int flag) {
			Message message = new Message();
			message.what = flag_zip_err;
			message.arg2 = flag;
			myHandler.sendMessage(message);
		}

		@Override
		public void zipBegin(int flag) {
			Message message = new Message();
			message.what = flag_zip_begin;
			message.arg2 = flag;
			myHandler.sendMessage(message);
			
		}
	};
	
	
	/**
	 * initData replaces these defaults. getStringExtra returns null for a missing extra, so
	 * zip_psw and unzipPath become null when the intent lacks them.
	 */
	private boolean isDownload = false;
	private boolean delete_after_download = false;
	private boolean unzip_after_download = false;
	private boolean zip_after_download = false;
	private boolean delete_after_zip = true;
	private String zip_psw = "123456";
	private boolean delete_after_unzip = false;
	private boolean isHttp = false;
	private String unzipPath = "";
	
	private void initData(Intent intent) {
		// A null intent, as on a sticky restart, keeps every field as it was.
		if (intent != null) {
			ip = intent.getStringExtra(flag_ip);
			username = intent.getStringExtra(flag_username);
			psw = intent.getStringExtra(flag_psw);
			ftppath = intent.getStringExtra(flag_ftppath);
			isDownload = intent.getBooleanExtra(flag_isDownload, false);
			delete_after_download = intent.getBooleanExtra(flag_delete_after_download, false);
			unzip_after_download = intent.getBooleanExtra(flag_unzip_after_download, false);
			zip_after_download = intent.getBooleanExtra(flag_zip_after_download, false);
			zip_psw = intent.getStringExtra(flag_zip_psw);
			unzipPath = intent.getStringExtra(flag_unzip_path);
			delete_after_unzip = intent.getBooleanExtra(flag_delete_after_unzip, false);
			delete_after_zip = intent.getBooleanExtra(flag_delete_after_zip, true);
			isHttp = intent.getBooleanExtra(flag_is_http, false);
			if (intent.getExtras() != null) {
				bundleIntent = intent.getExtras();
			}
		}
	};
	
	@Override
	public void onCreate() {
        // Created in onCreate, which runs on the main thread, so the handler binds to the main
        // looper and the listener calls arrive there.
        myHandler = new MyHandler();
        localPathHashtable = new Hashtable<Integer, String>(); 
        
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
        initData(intent);
		
        // Each start command replaces the LJavaFTP, and with it the isHttp choice, for the
        // downloads that follow.
        lJavaFTP = new LJavaFTP(isHttp);
        lJavaFTP.setLFTPDataListener(lftpdDataListener);
        
        
		// With START_STICKY the system recreates the service after it is killed and calls this
		// again with a null intent.
		return START_STICKY;
        
    }
	
	@Override
	public IBinder onBind(Intent arg0) {
		return new DownloadServiceBinder();
	}
	public class DownloadServiceBinder extends Binder {

		public Service getService() {
			return MultDownloadService.this;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	public void startDownload(String downloadPath, String localPath,int flag){
		startDownload(downloadPath, localPath, false,flag);
	}
	
	/**
	 * Empty or null paths return without any callback. The current listener and unzip options are
	 * captured per flag, so setting another listener later doesn't redirect this download.
	 */
	public void startDownload(final String downloadPath, final String localPath,final boolean downloadAppend,final int flag){
		if (localPath == null || localPath.equals("")) {
			return;
		}
		
		if (downloadPath == null || downloadPath.equals("")) {
			return ;
		}
		listenerHashtable.put(flag, onDownloadListener);
		unzipHashtable.put(flag, new boolean[] {unzip_after_download, delete_after_unzip});
		
		new Thread(){
			@Override
			public void run() {
				// Logs in with the credentials from the latest start intent; a failed login
				// reaches onError with code 0 through failed.
				boolean loginState = LJavaFTP.connect(MultDownloadService.this.ip, MultDownloadService.this.username, MultDownloadService.this.psw);
				if (loginState) {
					localPathHashtable.put(flag, localPath);
					

					SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext(), download_log);
					// Records the remote path so that startDownload(localPath, flag) can resume
					// later.
					sharedPreferences.edit().putString( file_web_path_ + MD5.string2MD5(localPath), downloadPath).commit();
					
					lJavaFTP.download(downloadPath, localPath,downloadAppend,flag);
				}else {
					lftpdDataListener.failed(flag, 0);
				}
			}
		}.start();
		

		
	}
	
	/**
	 * Resumes with append on, using the remote path saved for localPath; without a saved path
	 * nothing happens.
	 */
	public void startDownload(String localPath,int flag){
		if (localPath !=null ) {
			SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext(), download_log);
			String downloadPath = sharedPreferences.getString(file_web_path_ + MD5.string2MD5(localPath), null);
			if (downloadPath != null) {
				startDownload(downloadPath, localPath, true,flag);
			}
		}
		
	}
	
	public void startDownload(String checkpath,String path_in,String path_out,String localPath,int flag){
		String downloadPath = path_out;
		// Uses path_in when checkUrlAvailable(checkpath) is true, otherwise path_out.
		if (GetHttpData.checkUrlAvailable(checkpath)) {
			downloadPath = path_in;
		}
		
		startDownload(downloadPath, localPath,flag);
	}
	
	// 旧系统只用私有模式，新系统额外开启多进程模式
	private static SharedPreferences getSharedPreferences(Context context, String name) {
		SharedPreferences sharedPreferences;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		} else {
			sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		}
		return sharedPreferences;
	}
	
	
	/**
	 * Callbacks arrive on the main thread through MyHandler, and flag names the download they
	 * concern.
	 */
	public interface OnDownloadListener {
		void onStart(int flag);

		void onDownloadComplete(int flag);

		void onUpdateProgress(int flag,long current, long total);

		void onFileNotExist(int flag);

		void onError(int flag,int errorCode);

		void onUnZipBegin(int flag);

		void onUnZipSuccess(int flag);

		void onUnZipFail(int flag);
	}
	
	/**
	 * A no-op default; MyHandler falls back to the current value for flags with no recorded
	 * listener.
	 */
	private OnDownloadListener onDownloadListener = new OnDownloadListener() {
		@Override
		public void onStart(int flag) {
		}

		@Override
		public void onDownloadComplete(int flag) {
		}

		@Override
		public void onUpdateProgress(int flag,long current, long total) {
		}

		@Override
		public void onFileNotExist(int flag) {
			
		}

		@Override
		public void onError(int flag,int errorCode) {
			
		}

		@Override
		public void onUnZipBegin(int flag) {

		}

		@Override
		public void onUnZipSuccess(int flag) {

		}

		@Override
		public void onUnZipFail(int flag) {

		}
	};
	
	/**
	 * Affects downloads started after this call and flags with no recorded listener.
	 */
	public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}
	
	public class UnZipThread extends Thread {

		private String localPath;
		private int flag = 0;
		public UnZipThread(int flag,String localPath) {
			Log.d(tag, "unzip=" + localPath);
			
			this.localPath = localPath;
			this.flag = flag;
		}

		@Override
		public void run() {
			// the steps reach the listener through myHandler, on the main thread
			boolean delete_after_unzip = unzipHashtable.get(flag)[1];
			// Reads its delete option from the values recorded when the download started.
			LZipFile lZipFile = new LZipFile();
			lftpdDataListener.zipBegin(flag);
			
			String zipTo = "";
			
			// Without an unzip path, the archive's own folder plus a separator is used, so
			// /sdcard/dl/a.zip extracts to /sdcard/dl/. The separator matters because unzipFile
			// joins folder and entry name by plain concatenation.
			if (unzipPath == null || unzipPath.equals("")) {
				zipTo = new File(localPath).getParent()+File.separator;
			}else {
				zipTo = unzipPath;
			}
			
			if (lZipFile.unzipFile(zipTo, localPath)) {
				myHandler.sendMessage(myHandler.obtainMessage(flag_unzip_succeed, 0, flag));
				// The archive is deleted only after a successful unzip, and only if that option
				// was set at start.
				if (delete_after_unzip) {
					File file = new File(localPath);
					file.delete();
				}
			}else {
				lftpdDataListener.zipError(flag);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		/**
		 * Stays 0 in this handler, so the progress check drops only updates below 1%.
		 */
		private int lastPercent = 0;

		@Override
		public void handleMessage(Message msg) {
			// the listener and unzip option of the screen that started this download
			OnDownloadListener onDownloadListener = listenerHashtable.containsKey(msg.arg2) ? listenerHashtable.get(msg.arg2) : MultDownloadService.this.onDownloadListener;
			// Unzip comes from the per-flag record and is false when none exists; zip, FTP delete
			// and their paths come from the fields of the latest start intent.
			boolean unzip_after_download = unzipHashtable.containsKey(msg.arg2) && unzipHashtable.get(msg.arg2)[0];
			switch (msg.what) {

			case flag_start:
				onDownloadListener.onStart(msg.arg2);
				break;
			case flag_completed:

				// the FTP delete and the zip below are network and file work, kept off the main thread
				if (isDownload && delete_after_download) {
					new Thread() {
						public void run() {
							lJavaFTP.deleteFile(ftppath);
						}
					}.start();
				}
				
				// The listener hears of completion before any follow-up thread starts.
				onDownloadListener.onDownloadComplete(msg.arg2);
				final String localPath = localPathHashtable.get(msg.arg2);
				int flag = msg.arg2;
				
				// Unzip and zip each start their own thread, so both run when both options are
				// set.
				if (unzip_after_download) {
					new UnZipThread(flag,localPath).start();
					
				}
				
				if (zip_after_download) {
					new Thread() {
						public void run() {
							File outpath = CompressUtil.zip(localPath, zip_psw);
							// A null result keeps the downloaded file; otherwise the file is
							// deleted when delete_after_zip is on.
							if (outpath!=null) {
								if (delete_after_zip) {
									File file = new File(localPath);
									if (file.exists()) {
										file.delete();
									}
								}
							}
						}
					}.start();
				}
				
                break;
            case flag_updateProgress:
                int nowPercent = msg.arg1;
                if (nowPercent - lastPercent < 1) {
                    return;
                }
                Bundle bundle = msg.getData();
                long now = bundle.getLong(key_file_now);
                long total = bundle.getLong(key_file_total);
                onDownloadListener.onUpdateProgress(msg.arg2, now, total);				
                break;
            case flag_faild:
            	// This service always passes error code 0.
            	onDownloadListener.onError(msg.arg2, 0);
            	break;
            case flag_zip_exits:
            	onDownloadListener.onFileNotExist(msg.arg2);
            	break;
            case flag_zip_begin:
            	onDownloadListener.onUnZipBegin(msg.arg2);
            	break;
            case flag_zip_err:
            	onDownloadListener.onUnZipFail(msg.arg2);
            	break;
            case flag_unzip_succeed:
            	onDownloadListener.onUnZipSuccess(msg.arg2);
            	break;
            default:
            	break;
			}
		}
	}
}
