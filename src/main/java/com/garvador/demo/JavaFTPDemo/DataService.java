/*
 * Runs one file upload or download in the background and reports its progress and result in a
 * status-bar notification. onStart reads every setting from the start intent's extras, builds an
 * LJavaFTP for FTP or HTTP and starts the transfer on a new thread. LJavaFTP reports back through
 * lftpdDataListener, which turns each callback into a Message and passes it to
 * MyHandler.handleMessage. The handler redraws the notification, retries failed downloads and, on
 * completion, runs the optional delete, start-service, unzip and zip steps before stopping the
 * service. Download progress and the remote path are kept in the "download_log" preferences under
 * keys built from MD5.string2MD5(localpath). Callers must set the static activity,
 * activity_uncomplete, service and onDownloadListener fields before starting the service.
 */
package com.garvador.demo.JavaFTPDemo;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.math.BigDecimal;

public class DataService extends Service {
	/**
	 * Used only as the Log.d tag.
	 */
	private String tag = "DataService";
	/**
	 * Key prefix for the remote path stored for each local path when a download starts;
	 * completed() removes that entry again.
	 */
	protected String file_web_path_="file_web_path_";
	private static final String key_file_now = "key_file_now";
	private static final String key_file_total = "key_file_total";
	/**
	 * Message.what codes sent from lftpdDataListener to MyHandler. flag_zip_err has no case of its
	 * own in the switch, so it ends up in the default branch.
	 */
	private static final int flag_updateProgress = 1;
	private static final int flag_start = 2;
	private static final int flag_completed = 3;
	private static final int flag_faild = 4;
	private static final int flag_zip_begin = 5;
	private static final int flag_zip_err = 6;
	private static final int flag_zip_exits = 7;

	/**
	 * Extra names that initData reads, so a caller must put each value under these keys in the
	 * start intent.
	 */
	public static final String flag_ip = "ip";
	public static final String flag_username = "username";
	public static final String flag_psw = "psw";
	public static final String flag_localpath = "localpath";
	public static final String flag_ftppath = "ftppath";
	public static final String flag_isDownload = "isDownload";
	public static final String flag_gone_after_succeed = "gone_after_succeed";
	public static final String flag_succeed_message = "succeed_message";
	public static final String flag_succeed_message_uncomplete = "succeed_message_uncomplete";
	public static final String flag_delete_after_download = "delete_after_download";
	public static final String flag_run_after_download = "run_after_download";
	public static final String flag_unzip_after_download = "unzip_after_download";
	public static final String flag_unzip_path = "unzip_path";
	public static final String flag_delete_after_unzip = "delete_after_unzip";
	public static final String flag_zip_after_download = "zip_after_download";
	public final static String flag_zip_psw = "flag_zip_psw";
	public static final String flag_delete_after_zip = "delete_after_zip";
	public static final String flag_error_message = "error_message";
	public static final String flag_download_append = "flag_download_append";
	public static final String flag_is_http = "flag_is_http";

	/**
	 * Target class for the intents built on download failure and on success when
	 * gone_after_succeed is false; the completed branch swaps in activity_uncomplete when
	 * onDownloadListener.onComplete returns false.
	 */
	public static Class<?> activity = null;
	public static Class<?> activity_uncomplete = null;
	public static Intent intent = null;
	/**
	 * Static, so it keeps the extras of the last start intent that had any, and those extras go to
	 * the success activity.
	 */
	public static Bundle bundleIntent = null;

	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Every notification this service posts uses this one id, so each notify replaces the previous
	 * progress, error or result notification.
	 */
	private static final int flag_id = 12345432;

	private String ip;
	private String username;
	private String psw;
	private String ftppath;
	private String localpath;
	private LJavaFTP lJavaFTP;
	private MyHandler myHandler;
	/**
	 * These defaults match the getBooleanExtra defaults in initData, so each flag keeps the same
	 * value whether or not the caller sets it.
	 */
	private boolean isDownload = false;
	private boolean gone_after_succeed = true;
	private boolean delete_after_download = false;
	private boolean run_after_download = false;
	private boolean unzip_after_download = false;
	private boolean zip_after_download = false;
	private boolean delete_after_zip = true;

	/**
	 * initData replaces this with the intent's value whenever an intent is given, so the literal
	 * only remains when onStart receives a null intent.
	 */
	private String zip_psw = "123456";
	private boolean delete_after_unzip = false;
	private boolean download_append = false;
	private boolean isHttp = false;

	private String succeed_message = "";
	private String succeed_message_uncomplete = "";
	private String error_message = "";
	private String unzipPath = "";

	/**
	 * Failed downloads left to retry. The first five failures each retry and count down from 5 to
	 * 0, and the sixth shows the final failure notification.
	 */
	private int maxTryCount = 5;
	/**
	 * Preferences file that holds per-file progress; file_download_ is the key prefix for the
	 * saved percent.
	 */
	private static String download_log = "download_log";
	private static String file_download_ = "file_download_";

	public static Intent service = null;// you should set service intent before
										// start DataService

	public static OnDownloadListener onDownloadListener = new OnDownloadListener() {

		@Override
		public void onFileNotExist() {

		}

		// The default listener returns true, so finished downloads keep succeed_message and
		// activity unless a caller installs a listener that returns false.
		@Override
		public boolean onComplete() {
			return true;
		}
	};
	/**
	 * Replaces the static listener, which every instance of the service shares.
	 */
	public static void setOnDownloadListener(OnDownloadListener onDownloadListener)	
	{
		DataService.onDownloadListener = onDownloadListener;
	}
	/**
	 * Returns the last percent saved by the transfer callback, or 100 when there is no entry. A
	 * download stopped at 42% returns 42, and a completed one returns 100 because completed()
	 * removes its key.
	 */
	@SuppressLint("WorldReadableFiles")
	public static int getDownloadPercent(Context context,String localpath)
	{
		SharedPreferences spf =getSharedPreferences(context,download_log);
		return spf.getInt(file_download_+ MD5.string2MD5(localpath), 100);
	}
	/**
	 * Before Honeycomb it opens the file in private mode only. From Honeycomb on it adds
	 * MODE_MULTI_PROCESS, so values written by another process are reloaded when the file is
	 * opened.
	 */
	private static SharedPreferences getSharedPreferences(Context context,String sharedPreferencesName)
	{
		
		SharedPreferences spf=null;
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) 
		{
			spf= context.getSharedPreferences(sharedPreferencesName,Context.MODE_PRIVATE);
		}
		else
		{
			spf= context.getSharedPreferences(sharedPreferencesName,Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		}
		return spf;
	}
	/**
	 * A null intent leaves every field at its earlier value. bundleIntent changes only when the
	 * intent carries extras, so earlier extras survive a start without any.
	 */
	private void initData(Intent intent) {
		if (intent != null) {
			ip = intent.getStringExtra(flag_ip);
			username = intent.getStringExtra(flag_username);
			psw = intent.getStringExtra(flag_psw);
			localpath = intent.getStringExtra(flag_localpath);
			ftppath = intent.getStringExtra(flag_ftppath);
			isDownload = intent.getBooleanExtra(flag_isDownload, false);
			gone_after_succeed = intent.getBooleanExtra(flag_gone_after_succeed, true);
			delete_after_download = intent.getBooleanExtra(
					flag_delete_after_download, false);
			run_after_download = intent.getBooleanExtra(flag_run_after_download, false);
			succeed_message = intent.getStringExtra(flag_succeed_message);
			error_message = intent.getStringExtra(flag_error_message);
			succeed_message_uncomplete = intent.getStringExtra(flag_succeed_message_uncomplete);
			unzip_after_download = intent.getBooleanExtra(
					flag_unzip_after_download, false);
			zip_after_download = intent.getBooleanExtra(flag_zip_after_download,
					false);

			zip_psw = intent.getStringExtra(flag_zip_psw);
			unzipPath = intent.getStringExtra(flag_unzip_path);
			delete_after_unzip = intent.getBooleanExtra(
					flag_delete_after_unzip, false);
			delete_after_zip = intent.getBooleanExtra(flag_delete_after_zip,
					true);
			download_append = intent.getBooleanExtra(flag_download_append,
					false);
			isHttp = intent.getBooleanExtra(flag_is_http,false);

			if (intent.getExtras() != null) {
				bundleIntent = intent.getExtras();
			}
		}
	}

	public DataService() {
		;
	}

	@Override
	public void onCreate() {
		myHandler = new MyHandler();// handler

		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);// get the
														// notification manager
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		initData(intent);// init objects and args

		// A new LJavaFTP is built for each start, and the listener is attached before any transfer
		// thread exists so no callback can be missed.
		lJavaFTP = new LJavaFTP(isHttp);// create the FTP
		lJavaFTP.setLFTPDataListener(lftpdDataListener);// set listener to FTP

		Resources resources = this.getResources();
		// Both branches use the same layout with an indeterminate bar and the connection text
		// until the first progress callback. Only the download notification gets FLAG_NO_CLEAR, so
		// the user cannot clear it.
		if (isDownload) {
			// if you use DataService to download a file
			// create download notification

			notification = new Notification(
					android.R.drawable.stat_sys_download,
					resources.getString(R.string.dataservice_download),
					System.currentTimeMillis());
			notification.contentView = new RemoteViews(getPackageName(),
					R.layout.ftp_notification_download);
			notification.contentView.setTextViewText(R.id.download_percent,
					resources.getString(R.string.dataservice_connection));
			notification.contentView.setProgressBar(R.id.download_progressBar1,
					100, 0, true);
			notification.contentView.setImageViewResource(R.id.download_imageView1,
					android.R.drawable.stat_sys_download);
			notification.flags |= Notification.FLAG_NO_CLEAR;
		} else {
			// if you use DataService to upload a file
			// create upload notification
			notification = new Notification(
					android.R.drawable.stat_sys_upload,
					resources.getString(R.string.dataservice_upload),
					System.currentTimeMillis());
			notification.contentView = new RemoteViews(getPackageName(),
					R.layout.ftp_notification_download);
			notification.contentView.setTextViewText(R.id.download_percent,
					resources.getString(R.string.dataservice_connection));
			notification.contentView.setProgressBar(R.id.download_progressBar1,
					100, 0, true);
			notification.contentView.setImageViewResource(R.id.download_imageView1,
					android.R.drawable.stat_sys_upload);
		}
		// An ACTION_SEND intent without data becomes the click action of the progress notification
		// and of the no-network notification.
		Intent notificationIntent = new Intent(Intent.ACTION_SEND);
		PendingIntent contentItent = PendingIntent.getActivity(
				DataService.this, 0, notificationIntent, 0);
		notification.contentIntent = contentItent;

		// check if network is connected
		if (!lJavaFTP.isConnectInternet(this)) {

			// no network: show an error notification
			Notification notificationerr = null;
			// With no network, the error replaces the notification under flag_id and the service
			// stops without starting a transfer thread.
			notificationerr = new Notification(
					android.R.drawable.stat_notify_error,
					resources
							.getString(R.string.dataservice_network_connect_error),
					System.currentTimeMillis());
			notificationerr
					.setLatestEventInfo(
							this,
							resources
									.getString(R.string.dataservice_network_connect_error),
							"", contentItent);

			notificationManager.notify(flag_id, notificationerr);
			stopSelf();
		} else {
			// send notify
			notificationManager.notify(flag_id, notification);
			// The transfer runs on its own thread. A failed connect goes through failed(0, 0) into
			// the same flag_faild handling as a transfer failure.
			if (isDownload) {
				// if it is to download file,start download
				new Thread() {
					@Override
					public void run() {
						if (LJavaFTP.connect(ip, username, psw)) {
							// The remote path is saved before the transfer starts, so a partly
							// downloaded file still has its source recorded until completed()
							// clears it.
							SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext(), download_log);
							sharedPreferences.edit().putString(file_web_path_+MD5.string2MD5(localpath),ftppath).commit();
							lJavaFTP.download(ftppath, localpath,download_append);
						} else {
							lftpdDataListener.failed(0, 0);
						}
					}
				}.start();
			} else {
				// if it is to upload file,start upload
				new Thread() {
					@Override
					public void run() {
						// Uploads take no append flag. A connect failure here reaches the upload
						// branch of flag_faild, which shows an error and stops the service.
						if (LJavaFTP.connect(ip, username, psw)) {
							lJavaFTP.upload(localpath, ftppath);
						} else {
							lftpdDataListener.failed(0, 0);
						}
					}
				}.start();
			}
		}

	}

	/**
	 * FTP Listener
	 */
	DataListener lftpdDataListener = new DataListener() {
		// Last percent passed on, so the notification and preferences change only when the
		// whole-number percent changes rather than on every callback.
		int percent = 0;

		@Override
		public void transfer(int flag, long now, long total) {
			// Callbacks with total 0 are ignored, which keeps the division below from dividing by
			// zero.
			if (total != 0) {
				Message message = new Message();
				message.what = flag_updateProgress;
				// Computed in long before the cast. With now 12,345 and total 1,000,000, the
				// result is 1,234,500 / 1,000,000 = 1%.
				int percent = (int) ((now * 100) / total);
				if (this.percent != percent) {
					this.percent = percent;
					message.arg1 = this.percent;
					Bundle bd = new Bundle();
					bd.putLong(key_file_now, now);
					bd.putLong(key_file_total, total);
					message.setData(bd);
					if (myHandler != null)
					{
						SharedPreferences spf =getSharedPreferences(getApplicationContext(),download_log);
								
						// Only percentages above zero are saved, so an untouched file still reads
						// as the default 100 in getDownloadPercent.
						if(percent>0)
						{
							Log.d(tag,"save "+localpath+"="+percent+"%");
							spf.edit().putInt(file_download_+ MD5.string2MD5(localpath), percent).commit();
						}
					// Called directly rather than sent through the handler's queue, so the
					// notification update runs on the transfer thread.
					myHandler.handleMessage(message);
					}
				}
			}

		}

		@Override
		public void start(int flag) {
			Message message = new Message();
			message.what = flag_start;

			if (myHandler != null)
				myHandler.handleMessage(message);
		}

		@Override
		public void failed(int flag, int percent) {
			Message message = new Message();
			message.what = flag_faild;

			if (myHandler != null)
				myHandler.handleMessage(message);
		}

		@Override
		public void exits(int flag, boolean isexits) {
			if (!isexits) {
				Message message = new Message();
				message.what = flag_zip_exits;

				if (myHandler != null)
					myHandler.handleMessage(message);
			}
		}

		@SuppressLint("WorldWriteableFiles")
		@Override
		public void completed(int flag) {
			Message message = new Message();
			message.what = flag_completed;

			if (myHandler != null)
			{
				SharedPreferences spf=getSharedPreferences(getApplicationContext(),download_log);
			
				spf.edit().remove(file_download_+ MD5.string2MD5(localpath)).commit();
				spf.edit().remove(file_web_path_+ MD5.string2MD5(localpath)).commit();
				myHandler.handleMessage(message);
			}
		}

		@Override
		public void aborted(int flag) {

		}

		@Override
		public void zipError(int flag) {
			Message message = new Message();
			message.what = flag_zip_err;
			myHandler.handleMessage(message);
		}

		@Override
		public void zipBegin(int flag) {
			Message message = new Message();
			message.what = flag_zip_begin;
			myHandler.handleMessage(message);
		}
	};

	/**
	 * handler
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		public MyHandler() {

		}

		@SuppressLint({ "ShowToast", "HandlerLeak" })
		public void handleMessage(Message msg) 
		{
			Resources resources = DataService.this.getResources();
			switch (msg.what) 
			{
			case flag_updateProgress:
			{
				notification.contentView.setTextViewText(
						R.id.download_percent, msg.arg1 + "%");
				notification.contentView.setProgressBar(
						R.id.download_progressBar1, 100, msg.arg1, false);

				Bundle bd = msg.getData();
				long now = bd.getLong(key_file_now);
				long total = bd.getLong(key_file_total);
				// Byte counts become megabytes rounded half up to two places. For example, now
				// 5,242,880 and total 10,485,760 display as "5.00MB/10.00MB".
				BigDecimal fs = new BigDecimal(
						((now * 1.0) / (1024.0 * 1024.0)));
				BigDecimal fs2 = new BigDecimal(
						((total * 1.0) / (1024.0 * 1024.0)));

				notification.contentView.setTextViewText(
						R.id.download_size,
						fs.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
								+ "MB/"
								+ fs2.setScale(2, BigDecimal.ROUND_HALF_UP)
										.toString() + "MB");
				if (isDownload) {
					notification.contentView.setImageViewResource(R.id.download_imageView1,
							android.R.drawable.stat_sys_download);
				} else {
					notification.contentView.setImageViewResource(R.id.download_imageView1,
							android.R.drawable.stat_sys_upload);
				}
				// Reposting under the same id redraws the existing notification in place.
				notificationManager.notify(flag_id, notification);
			}
				break;
			case flag_start:

				break;
			case flag_completed: {
				// onComplete is checked first so that the success notification built later uses
				// the swapped message and activity. Only downloads consult it.
				if(isDownload&&!onDownloadListener.onComplete()){
					succeed_message = succeed_message_uncomplete;
					activity = activity_uncomplete;
				}
				// The remote file is deleted only for downloads, and before disConnect runs.
				if (isDownload && delete_after_download)
				{					
					lJavaFTP.deleteFile(ftppath);
				}
				LJavaFTP.disConnect();	
				
				// The static service intent is started only when run_after_download is true.
				if (run_after_download) {
					// service is a static intent that the caller must set before this point. It is
					// started only when the start intent's run_after_download is true.
					startService(service);
				}
				// The unzip notification, with error_message as its text, is posted before
				// unzipFile runs on this same thread. The archive is deleted only when unzipFile
				// returns true and delete_after_unzip is set.
				if (unzip_after_download) {
					Intent notificationIntent = new Intent(Intent.ACTION_SEND);
					PendingIntent contentItent = PendingIntent.getActivity(
							DataService.this, 0, notificationIntent, 0);
					Notification notification = new Notification(
							android.R.drawable.stat_notify_error,
							resources.getString(R.string.dataservice_unzip),
							System.currentTimeMillis());
					notification
							.setLatestEventInfo(
									DataService.this,
									resources
											.getString(R.string.dataservice_unzip),
									error_message, contentItent);

					notification.contentIntent = contentItent;
					notificationManager.notify(flag_id, notification);

					LZipFile uz = new LZipFile();
					boolean sucess = uz.unzipFile(DataService.this.unzipPath, DataService.this.localpath);

					// delete
					if (sucess && delete_after_unzip) {
						File file = new File(localpath);
						file.delete();
					}
					
				}
				if (zip_after_download) {
					// The local file is deleted only when zip returns a file and delete_after_zip,
					// which defaults to true, is set.
					File outZip = CompressUtil.zip(DataService.this.localpath, DataService.this.zip_psw);

					// delete the file
					if (null != outZip && delete_after_zip) {
						File file = new File(localpath);
						if (file.exists())
							file.delete();
					}

				}

				// By default the notification is removed. Otherwise a result notification opens
				// activity with the saved bundleIntent extras.
				if (gone_after_succeed) {
					notificationManager.cancel(flag_id);
				} else {
					Intent startActivity = new Intent(DataService.this,
							activity);
					startActivity.putExtras(bundleIntent);
					PendingIntent contentItent = PendingIntent.getActivity(
							DataService.this, 0, startActivity, 0);
					if (isDownload) {
						// 下载成功
						notification = new Notification(
								android.R.drawable.stat_sys_download_done,
								resources
										.getString(R.string.dataservice_download_succeed),
								System.currentTimeMillis());

						notification
								.setLatestEventInfo(
										DataService.this,
										resources
												.getString(R.string.dataservice_download_succeed),
										succeed_message, contentItent);

					} else {
						// 上传成功
						notification = new Notification(
								android.R.drawable.stat_sys_upload_done,
								resources
										.getString(R.string.dataservice_upload_succeed),
								System.currentTimeMillis());
						notification
								.setLatestEventInfo(
										DataService.this,
										resources
												.getString(R.string.dataservice_upload_succeed),
										succeed_message, contentItent);
					}
					notification.contentIntent = contentItent;

					notificationManager.notify(flag_id, notification);
				}

				// Reached on every path through the completed case.
				stopSelf();

			}
				break;
			case flag_faild:
				if (isDownload) {
					// Each download failure disconnects and waits ten seconds before trying again.
					// The notification here opens activity.
					if (maxTryCount > 0){
						LJavaFTP.disConnect();
						Log.d(tag, "redownlaod ="	+ (5 - maxTryCount));
						maxTryCount--;

						Intent notiIntent = new Intent(DataService.this,
								activity);
						PendingIntent contentItent = PendingIntent
								.getActivity(DataService.this, 0, notiIntent, 0);
						Notification notification = new Notification(
								android.R.drawable.stat_notify_error,
								resources
										.getString(R.string.dataservice_download_fail_try_5),
								System.currentTimeMillis());

						notification
								.setLatestEventInfo(
										DataService.this,
										resources
												.getString(R.string.dataservice_download_fail_try_5),
										"", contentItent);
						notificationManager.notify(flag_id, notification);

						Thread thread = new Thread() {
							@Override
							public void run() {
								try {
									sleep(10 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// The retry always passes true for append, whatever
								// download_append was. HTTP skips connect; FTP reconnects, and a
								// failed connect calls failed again, which uses another try.
								if (DataService.this.isHttp)
									lJavaFTP.download(ftppath, localpath, true);
								else if (LJavaFTP.connect(ip, username, psw)){
									lJavaFTP.download(ftppath, localpath, true);
									}
								else {
									lftpdDataListener.failed(0, 0);
								}
							}
						};
						thread.start();
					} else {
						// Reached once maxTryCount is 0 and shows the final download failure
						// notification.
						Intent notiIntent = new Intent(DataService.this,
								activity);
						PendingIntent contentItent = PendingIntent
								.getActivity(DataService.this, 0, notiIntent, 0);
						Notification notification = new Notification(
								android.R.drawable.stat_notify_error,
								resources.getString(R.string.dataservice_download_fail),
								System.currentTimeMillis());

						notification.setLatestEventInfo(DataService.this,
								resources.getString(R.string.dataservice_download_fail),
								"", contentItent);
						notificationManager.notify(flag_id, notification);
					}
				} else {
					// a failed upload is not tried again
					LJavaFTP.disConnect();
					// A failed upload is not retried: it disconnects, shows the network error with
					// error_message and stops the service.
					Intent notificationIntent = new Intent(Intent.ACTION_SEND);
					PendingIntent contentItent = PendingIntent.getActivity(DataService.this, 0, notificationIntent, 0);
					Notification notification = new Notification(android.R.drawable.stat_notify_error,resources.getString(R.string.dataservice_network_error),System.currentTimeMillis());
					notification.setLatestEventInfo(DataService.this,resources.getString(R.string.dataservice_network_error),error_message,contentItent);
					notificationManager.notify(flag_id, notification);
					stopSelf();
				}
				break;

			case flag_zip_begin:
				// Switches the progress notification to zip text with an indeterminate bar.
				notification.contentView.setTextViewText(R.id.download_percent,resources.getString(R.string.dataservice_zip));
				notification.contentView.setProgressBar(R.id.download_progressBar1,100, msg.arg1, true);
				notificationManager.notify(flag_id, notification);
				break;
			case flag_zip_exits:
			{
				// Posted when exits() reports false. After the notification it calls
				// onFileNotExist on the static listener and stops the service.
				Intent notificationIntent = new Intent(Intent.ACTION_SEND);
				PendingIntent contentItent = PendingIntent.getActivity(DataService.this, 0, notificationIntent, 0);
				Notification notification = new Notification(android.R.drawable.stat_notify_error,resources.getString(R.string.dataservice_zip_not_exist),System.currentTimeMillis());
				notification.setLatestEventInfo(DataService.this,resources.getString(R.string.dataservice_zip_not_exist),error_message,contentItent);
				notification.contentIntent = contentItent;
				notificationManager.notify(flag_id, notification);
				DataService.onDownloadListener.onFileNotExist();
				stopSelf();
			}
				break;
			default:
				// Reached by flag_zip_err. It shows the zip error text in the progress
				// notification and stops the service.
				notification.contentView.setTextViewText(R.id.download_percent, resources.getString(R.string.dataservice_zip_error));
				notification.contentView.setProgressBar(R.id.download_progressBar1, 100, msg.arg1, true);
				notificationManager.notify(flag_id, notification);
				stopSelf();
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind returns a new binder, and its getService hands back this service instance.
		return new DownloadServiceBinder();
	}

	public class DownloadServiceBinder extends Binder {
		public Service getService() {
			return DataService.this;
		}
	}	
	/**
	 * onComplete returning false makes a finished download use succeed_message_uncomplete and
	 * activity_uncomplete; onFileNotExist is called when the listener's exits callback reports
	 * false.
	 */
	public interface OnDownloadListener{
		public boolean onComplete();
		public void onFileNotExist();
	}
}
