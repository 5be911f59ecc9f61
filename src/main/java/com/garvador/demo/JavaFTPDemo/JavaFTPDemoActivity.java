/*
 * Starts one background download through DataService, passing connection, path, zip and resume
 * settings as intent extras. It then binds MultDownloadService with the same extras so the button
 * can run more downloads. Each click adds a progress bar tagged with a new sequence number and
 * starts a download under that number. Progress callbacks from the bound service find the bar
 * whose tag matches and set its percentage. A click needs the service to be connected first,
 * because it uses the reference set in the connection callback.
 */
package com.garvador.demo.JavaFTPDemo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

/**
 * FTP/HTTP下载demo
 * @apiNote 主要是测试DM各种场景是否回调正常，可自行规划.
 *
 */
public class JavaFTPDemoActivity extends Activity {

    private String tag = JavaFTPDemoActivity.class.getSimpleName();
    /**
     * Null until onServiceConnected runs; only that callback assigns it.
     */
    private MultDownloadService dataService;
    private LinearLayout linearLayoutProgress;
    /**
     * Bars in the order they were added; the progress callback scans this list to find the bar
     * whose tag equals the reported flag.
     */
    private ArrayList<ProgressBar> progressBars;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // 初始化分享参数
        Intent logIntent = new Intent(Intent.ACTION_SEND);
        logIntent.setType("text/plain");
        logIntent.putExtra(Intent.EXTRA_SUBJECT,"分享");
        logIntent.putExtra(Intent.EXTRA_TEXT, "hahh");
        // The chooser intent and the activity class go into static fields of DataService, assigned
        // before that service is started below.
        DataService.intent = Intent.createChooser(logIntent, "heihei");
        DataService.activity = JavaFTPDemoActivity.class;

        // 初始化进度条页面
        linearLayoutProgress = findViewById(R.id.linearlayout_progress);
        progressBars = new ArrayList<>();

        // 1、初始化参数
        Intent intent = new Intent(this,DataService.class);

        // FTP连接参数
        intent.putExtra("ip",ServerSetting.host("203.0.113.10"));
        intent.putExtra("username","FTP_USERNAME");
        intent.putExtra("psw","FTP_PASSWORD");

        // 正常业务需要的路径
        intent.putExtra("ftppath",ServerSetting.url("http://union.bokecc.com/file/USER_ID/VIDEO_ID.mp4"));
        // The target file is in the same folder as unzip_path, so an unzip would write next to the
        // download.
        intent.putExtra("localpath", Environment.getExternalStorageDirectory().getPath()+"/demoapp/test/lecture/test.mp4");

        intent.putExtra("isDownload",true);//是否是下载
        intent.putExtra("gone_after_succeed",false);//下载成功后是否要隐藏
        intent.putExtra("unzip_after_download",false);

        // 压缩与续传参数
        intent.putExtra("zip_after_download",false);
        intent.putExtra("flag_zip_psw","123456789");
        intent.putExtra("flag_download_append",false);//是否是续传的，true为续传，false为不续传
        intent.putExtra("flag_is_http",true);

        // 解压参数
        intent.putExtra("unzip_path", Environment.getExternalStorageDirectory().getPath()+"/demoapp/test/lecture/");
        intent.putExtra("delete_after_unzip",false);

        // 成功提示
        intent.putExtra("succeed_message","下载成功");//成功后的提示语

        //2、开启service下载
        startService(intent);

        //3、绑定下载按钮用的多任务下载service（同样的参数）
        intent.setClass(this, MultDownloadService.class);
        // BIND_AUTO_CREATE creates the service if needed. Starting it as well keeps it alive after
        // unbindService in onDestroy, since Android keeps a started service running until it is
        // stopped.
        if (bindService(intent, conn, BIND_AUTO_CREATE)) {
            startService(intent);
        }
    }

    /**
     * Connection for MultDownloadService; the download listener is attached only when this reports
     * the service connected.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 初始化dataService
            dataService = (MultDownloadService) ((MultDownloadService.DownloadServiceBinder) service).getService();
            // 设置监听
            dataService.setOnDownloadListener(onDownloadListener);
        }
    };

    private MultDownloadService.OnDownloadListener onDownloadListener = new MultDownloadService.OnDownloadListener() {

        @Override
        public void onFileNotExist(int flag) {
        }

        @Override
        public void onError(int flag,int errorcode) {
        }

        @Override
        public void onDownloadComplete(int flag) {
        }

        @Override
        public void onUpdateProgress(int flag,long nowpos, long total) {
            // Called per chunk with the flag that was given to startDownload.
            Log.d(tag,flag+":"+nowpos+"/"+total);
            for (int i=0;i<progressBars.size();i++){
                ProgressBar progressBar = progressBars.get(i);
                // This local tag holds the bar's Integer tag and hides the String field of the
                // same name inside the loop.
                int tag = (Integer)progressBar.getTag();
                if (tag==flag){
                    // Multiplication happens in long before the cast, so large files don't
                    // overflow int; for example 2500 of 10000 bytes gives 250000/10000 = 25
                    // percent. The loop stops at the first bar with the matching tag.
                    progressBar.setProgress((int)(nowpos*100/total));
                    break;
                }

            }
        }

        @Override
        public void onUnZipBegin(int flag) {
        }

        @Override
        public void onUnZipFail(int flag) {
        }

        @Override
        public void onUnZipSuccess(int flag) {

        }

        @Override
        public void onStart(int flag) {

        }
    };
    /**
     * The last sequence number handed out; the first click uses 1 and each later click adds one,
     * so every bar and target file gets its own number.
     */
    private int flag = 0;

    /**
     * 测试用
     * @param v
     */
    public void onClickDownload(View v){
        flag++;
        // Each click gets a fresh bar inflated from its own layout, capped at 100 to match the
        // percentages set in onUpdateProgress.
        ProgressBar progressBar = (ProgressBar) View.inflate(this,R.layout.progressbar,null);
        progressBar.setTag(flag);//设置tag为了获取更新进度
        progressBar.setMax(100);
        linearLayoutProgress.addView(progressBar);
        progressBars.add(progressBar);
        // Started once its bar is in the list: a short download may report its progress at once.
        dataService.startDownload(ServerSetting.url("http://union.bokecc.com/file/USER_ID/VIDEO_ID.mp4"), Environment.getExternalStorageDirectory().getPath()+"/demoapp/test/lecture/test_"+flag+".mp4", flag);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService in onCreate; the service was also started, so it keeps
        // running after this.
        super.onDestroy();
        // 反绑定
        unbindService(conn);
    }
}
