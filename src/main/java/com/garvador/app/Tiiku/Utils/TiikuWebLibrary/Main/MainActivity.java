/*
 * Test screen for the web library: it shows a single TextView and, when created, runs one
 * background request that records a play length. Each inner AsyncTask builds its helper object in
 * onPreExecute on the UI thread, makes the blocking call in doInBackground off that thread, and
 * writes the outcome into the shared textView in onPostExecute. Each task parses the string
 * arguments passed to execute in its own way, so their order and numeric format must match what
 * that task's doInBackground expects.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.garvador.app.Ministudy.Version.CategoryConfig;
import com.garvador.app.Utils.TiikuWebLibrary.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MainActivity extends Activity {
	private TextView textView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, and before any task's onPostExecute, because every task
        // writes to this field.
        textView = (TextView) findViewById(R.id.textview_info);
        
        // The arguments are, in order, user ID 1, user role 1, video id ABCDE and a play length of
        // 30000 ms, which is 30 seconds.
        new UserTimeAddTask().execute("1","1","ABCDE","30000");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    private class VideoInfoTask extends AsyncTask<String, Integer, String> {
        private VideoInfo videoInfo;

		@Override
        protected void onPreExecute() {
            videoInfo = new VideoInfo();
        }

        @Override
        protected String doInBackground(String... id) {
        	// Returns null when checkHaveInfo reports no record, so onPostExecute leaves the text
        	// unchanged for a missing video.
        	if(videoInfo.checkHaveInfo(id[0])){
        		return videoInfo.getDVDPath(id[0]);
        	}else{
        		return null;	//不存在该视频
        	}
        }

        @Override
        public void onPostExecute(String id) {
        	if(id!=null){
        		textView.setText(""+id);
    			// An empty path and a non-empty one get different messages, and both overwrite the
    			// text set just above.
    			if(id.equals("")){
    				textView.setText("download path == null"+id);
    			}else{
    				textView.setText("download path is"+id);
    			}
        	}
        }

    }
    
    private class VideoDownloadTask extends AsyncTask<String, Integer, Boolean> {
        private VideoDownload videoDownload;

		@Override
        protected void onPreExecute() {
            videoDownload = new VideoDownload();
        }

        @Override
        protected Boolean doInBackground(String... id) {
        	// id[0] must be a decimal integer, or Integer.valueOf throws NumberFormatException;
        	// id[1] is passed on as the video id string.
        	int userId = Integer.valueOf(id[0]);
        	String videoId = id[1];
        	if(videoDownload.downloadVideo(userId, videoId)){
        		return true;//下载成功
        	}else{
        		return false;	//下载失败
        	}
        }

        @Override
        public void onPostExecute(Boolean id) {
        	if(id!=null){
        		
        		textView.setText("download success");
			}
        }

    }
    
    private class VideoCountTask extends AsyncTask<String, Integer, int[]> {
        private VideoCount videoCount;
        private long timeBegin;

		@Override
        protected void onPreExecute() {
			timeBegin = System.currentTimeMillis();
            videoCount = new VideoCount();
        }

        @Override
        protected int[] doInBackground(String... id) {
        	// The liked-video result for user 100101 is discarded, and only the count array for
        	// id[0] is returned.
        	videoCount.getUserLikedVideo(100101,0);
        	return videoCount.getCountInfo(id[0]);
        }

        @Override
        public void onPostExecute(int[] countInfo) {
        	if(countInfo != null){
        		// Expects at least four entries, in this order: play count, like count, dislike
        		// count and play user.
        		textView.setText("play count= "+countInfo[0]+"\n"+
        				"like count= "+countInfo[1]+"\n"+
        				"dislike count= "+countInfo[2]+"\n"+"play user= "+countInfo[3]);
			
        	}
        }

		
    }
    
    private class VideoCountAddOne extends AsyncTask<String, Integer, Boolean> {
        private VideoCount videoCount;
        private long timeBegin;
        
		@Override
        protected void onPreExecute() {
			timeBegin = System.currentTimeMillis();
            videoCount = new VideoCount();
        }

        @Override
        protected Boolean doInBackground(String... id) {
        	// On Boolean, &= unboxes and does not short-circuit, so all three calls always run.
        	// The result is true only if every call succeeded; for example, true, false, true
        	// gives false.
        	Boolean tempBoolean = videoCount.likeVideo(id[0], Integer.valueOf(id[1]));
        	tempBoolean &=videoCount.dislikeVideo(id[0], Integer.valueOf(id[1]));
        	tempBoolean &=videoCount.playVideo(id[0], Integer.valueOf(id[1]),1,1000,0);
        	return tempBoolean;
        	
        }

        @Override
        public void onPostExecute(Boolean Result) {
        	if(Result){
        		// Shows the milliseconds from onPreExecute to here, which covers all three calls.
        		textView.setText("time is "+(System.currentTimeMillis()-timeBegin));
			}
        }

		
    }
    
    /**
     * 该Task为UserVideo功能的测试Task
     */
    private class UserVideoTask extends AsyncTask<String, Integer, ArrayList<String>> {
        private UserVideo userVideo;
        private long timeBegin;
        
		@Override
        protected void onPreExecute() {
			timeBegin = System.currentTimeMillis();
            userVideo = new UserVideo();
        }        
		
        @Override
        protected ArrayList<String> doInBackground(String... id) {
        	// All three lists are fetched for user 100101 with second argument 0, but only the
        	// disliked list is returned and shown.
        	userVideo.getUserLikedVideo(100101,0);
        	ArrayList<String> disLikeVid = userVideo.getUserDislikedVideo(100101,0);
        	userVideo.getUserPlayedVideo(100101,0);
        	return disLikeVid;
        }

        @Override
        public void onPostExecute(ArrayList<String> Result) {
        	if(Result != null){
        		StringBuffer stringBuffer = new StringBuffer();
        		for(int i = 0; i < Result.size(); i++){
        			// Each video id goes on its own line, and an empty list yields empty text.
        			stringBuffer.append(Result.get(i)+"\n");
        		}
        		textView.setText(stringBuffer.toString());
			}
        }

		
    }
    
    /**
     * UserPurchase测试
     */
    private class UserPurchaseTask extends AsyncTask<String, Integer, Boolean> {
        UserPurchase userPurchase;


		@Override
        protected void onPreExecute() {
            userPurchase = new UserPurchase();
        }

		@Override
        protected Boolean doInBackground(String... values) {
        	// All four strings must parse as integers; they are passed to addMoreDate in the order
        	// given to execute.
        	Boolean aBoolean = userPurchase.addMoreDate(Integer.valueOf(values[0]),
        			Integer.valueOf(values[1]),Integer.valueOf(values[2]),Integer.valueOf(values[3]));
        	return aBoolean;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onPostExecute(Boolean result) {
        	// Shows one of two fixed messages, depending on whether addMoreDate succeeded.
        	if(result){
        		textView.setText("\u7490\ufffd\u62f1\ufffd\ufffd\ufffd");
    		}else{
    			textView.setText("\u7490\ufffd\u62f1\u6fb6\u8fab\u89e6");
    		}
        }

    }
    
    /**
     * 功能：获取用户使用总时长
     */
    private class UserTimeTask extends AsyncTask<Integer, Integer, Integer> {
        private com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime userTime;
    	
		@Override
        protected void onPreExecute() {
            userTime = new com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime();
        }
		
		@Override
		protected Integer doInBackground(Integer... values) {
			// Passes the three Integer arguments to getTotalTime in the order given to execute.
			return userTime.getTotalTime(values[0],values[1],values[2]);
		}
        
		@Override
        public void onPostExecute(Integer length) {
			
			// The text is set unconditionally, so a null length prints as play time=null.
			textView.setText("play time="+length);
			
        }
    }
    
    private class UserTimeAddTask extends AsyncTask<String, Integer, Boolean> {
        private com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime userTime;
    	
		@Override
        protected void onPreExecute() {
            userTime = new com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime();
        }
		
		@Override
		protected Boolean doInBackground(String... values) {
			// Three of the four strings are parsed as integers, while values[2] stays a string
			// video id.
			return userTime.playLength(Integer.valueOf(values[0]),
												//aUserID   当前用户ID
					   							Integer.valueOf(values[1]),
					   							//aUserROLE   用户身份
					   							values[2],
					   							//vid     当前视屏id
					   							Integer.valueOf(values[3])
					   							//aPlayLength 当前播放时长，ms为单位
					   							);
		}
        
		@Override
        public void onPostExecute(Boolean result) {
			if(result){
				textView.setText("add time success");
  			}
  	    	else{
  	    		textView.setText("add time fail");
  	        }
			
        }
    }
    
    private class TestTask extends AsyncTask<String, Integer, Boolean> {
        private  TESTUTF8 testutf8;
        private long timeBegin;
		@Override
        protected void onPreExecute() {
			timeBegin = System.currentTimeMillis();
			testutf8 = new  TESTUTF8();
        }
		
		@Override
		protected Boolean doInBackground(String... values) {
			// An UnsupportedEncodingException from putInfo is only printed and true is returned
			// anyway, so the elapsed time is shown in both cases.
			try {
				testutf8.putInfo();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return true;
		}
        
		@Override
        public void onPostExecute(Boolean result) {
			
			if(result)
			textView.setText("\u7039\ufffd\ufffd time="+(System.currentTimeMillis()-timeBegin)+"ms");
        }
    }
    
    
    private class SignTask extends AsyncTask<String, Integer, Integer> {
        private  com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.UserSign userSign;
		@Override
        protected void onPreExecute() {
			userSign = new  com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.UserSign();
        }
		
		@Override
		protected Integer doInBackground(String... values) {
			// The third argument is the ordinal of SNS_DEFAULT, written as a decimal string.
			return userSign.userSignUp(values[0],values[1],""+CategoryConfig.SNS_TYPE.SNS_DEFAULT.ordinal());
		}
        
		@Override
        public void onPostExecute(Integer userIndex) {
			// A null user index leaves the text unchanged.
			if(userIndex!=null)
				textView.setText(userIndex.toString());
		
        }
    }
    
}
