/*
 * Plays a course as an audio track kept in step with a pager of slide images, built on the Android
 * MediaPlayer. A caller sets a course, then calls play. Play fills a three-view window around the
 * starting slide, hands it to the pager adapter and prepares the audio: synchronously for local
 * courses, asynchronously for online ones. Once prepared, a Timer ticks every second into the
 * handler, which reads the playback position, reports progress through OnCourseListener and pages
 * the slides forward when the course says the slide should change. Swipes go the other way:
 * onPageLeft and onPageRight seek the audio to the slide reached, with the changeByUser flag
 * telling the two paths apart, while pause, resume, stop and completion cancel or restart the
 * timer.
 */
package com.garvador.app.MinistudyCourse.PPTPlaydemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garvador.app.Ministudy.PPTPlaydemo.R;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyFragmentPagerAdapter;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPaper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 总体概述：
 * 这个播放器是在安卓的MediaPlayer的基础上做二次开发的，用PPT播放的形式来展示微课程。<br>
 * 本类是播放器的主控类，负责音频的播放、进度的回调以及ppt页面的切换。<br>
 */
public class MinistudyCoursePlayer extends LinearLayout implements
        MyViewPaper.OnPageChangedListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MyViewPaper.OnTapListener {

    /**
     * Pager that shows the slides; its scroller is replaced in initWidget, and its page events
     * come back to this class.
     */
    private MyViewPaper myViewPaper;
    private MinistudyCourse ministudyCourse = null;
    /**
     * Scroller swapped into the pager by reflection; its mDuration sets how long the next page
     * move animates: 350 ms for swipes, 500 ms for automatic turns, 1 ms when gotoNewPage steps
     * across several pages.
     */
    private FixedSpeedScroller mScroller;
    private MediaPlayer mediaPlayer;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Window of three slide views handed to the pager: the slides around the current one, or the
     * first or last three at either end. It is created by the first setCourse or setCourseOnline
     * call, so a course must be set before play or seekToImmediate.
     */
    private View[] views;

    /**
     * Playback position in milliseconds, written by play and by each timer tick, and read by the
     * posted progress callbacks and by onPrepared.
     */
    private int currentPosition = 0;
    /**
     * Index of the slide now shown.
     */
    private int currentPPT = 0;
    /**
     * Slide the timer last asked the pager to move to; comparing against it keeps one slide change
     * from being requested again on later ticks.
     */
    private int nextPPT = 0;
    /**
     * True when the next page event comes from a swipe, so the audio must follow the slide. It is
     * set false just before a page move the code makes itself, and set back to true by onPageLeft
     * or onPageRight when they consume it.
     */
    private boolean changeByUser = true;
    /**
     * Set by pause and cleared by play and resume; onPrepared checks it, so a pause that arrives
     * while an online course is still preparing keeps playback from starting.
     */
    private boolean paused = false;
    /**
     * True once the player is prepared; getDuration refuses to answer before this.
     */
    private boolean prepared = false;
    private MyFragmentPagerAdapter myFragmentPagerAdapter = null;

    private String tag = "MinistudyCoursePlayer";

    /**
     * 是课程的时间进度提供者
     */
    private OnCourseListener onCourseListener = new OnCourseListener() {

        // Default listener does nothing, so progress can be reported without null checks until
        // setOnCourseListener replaces it.
        @Override
        public void onCourseUpdateListener(float percent) {

        }

        @Override
        public void onCourseSeekListener(float percent) {

        }

        @Override
        public void onPPTTimeRemained(int remainedMsec) {

        }

        @Override
        public void onCoursePPTChangeListener(int nowPPTIndex, int pptCount) {

        }
    };

    /**
     * 更新ppt或音频相关进度的事件处理程序，只更新进度和ppt的切换
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        int i = 0;

        // Runs once per timer tick. The TimerTask calls dispatchMessage directly, which invokes
        // this method at once on the Timer's own thread. That is why every callback and page
        // change here is passed through post to the handler's looper, the thread that created this
        // view.
        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (ministudyCourse == null)
                    return;
                // Nothing is reported while the audio is paused, stopped or not yet playing, so
                // progress freezes with playback.
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    return;
                }
                currentPosition = mediaPlayer.getCurrentPosition();
                if (i++ % 10 == 0) {
                    i = 0;
                    /**
                     * 10s进度条同步一次
                     */
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getDuration throws IllegalStateException before preparation; it
                                // is caught here, so the failure is only printed.
                                onCourseListener
                                        .onCourseSeekListener((currentPosition
                                                * 1.0f / getDuration()));
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                }
                /**
                 * 每一秒同步一次
                 */
                post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            onCourseListener
                                    .onCourseUpdateListener((currentPosition
                                            * 1.0f / getDuration()));
                            // Remaining time on the current slide, computed by the course from
                            // currentPosition.
                            onCourseListener
                                    .onPPTTimeRemained(ministudyCourse.getTimeRemainder(currentPosition));

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });

                /**
                 * 如果需要更新ppt，则切换ppt
                 */
                int newNextPPT = ministudyCourse
                        .checkNeedChange(currentPosition);
                /**
                 * 如果目前要追加的ppt和原来的不一样，则切换
                 */
                if (newNextPPT > -1 && newNextPPT != nextPPT) {
                    // Results of -1 or less are ignored. Example: nextPPT is 3 and the course now
                    // reports 4, so nextPPT becomes 4 and one forward page move is posted; later
                    // ticks that still report 4 post nothing. Setting changeByUser false makes
                    // onPageRight adopt nextPPT instead of seeking the audio.
                    nextPPT = newNextPPT;
                    changeByUser = false;
                    /**
                     * 在主线程中切换到下一页ppt
                     */
                    post(new Runnable() {

                        @Override
                        public void run() {
                            // Automatic turns animate over 500 ms; onPageRight puts the 350 ms
                            // swipe speed back.
                            mScroller.setmDuration(500);
                            myViewPaper.showNextPage();

                        }
                    });
                }
            } catch (IllegalStateException e) {

                // A released player throws IllegalStateException from its calls; the ticking is
                // stopped here so it does not fail again every second.
                e.printStackTrace();

                timerTask.cancel();
                timer.cancel();
                timer.purge();

            }

        }
    };

    /**
     * Outer listeners, empty by default and replaced through the setters below. This class
     * registers itself with the MediaPlayer and forwards each event after its own handling.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {

        }
    };
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // When this default is reached through onError, returning false to MediaPlayer makes
            // the player go on to call onCompletion.
            return false;
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    };
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }
    };
    private OnTapListener onTapListener = new OnTapListener() {
        @Override
        public void onTap(View view) {

        }
    };

    private FragmentActivity activity;

    /**
     * The context must be a FragmentActivity: its support fragment manager builds the pager
     * adapter, and it is the context for the slide views. A failed cast is printed and leaves
     * activity null.
     */
    public MinistudyCoursePlayer(Context context) {
        super(context);
        try {
            activity = (FragmentActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initWidget();
        initWidgetsData();
        initWidgetsListener();
    }

    /**
     * Same set-up as the one-argument constructor; this is the form used when the view is inflated
     * from XML.
     */
    public MinistudyCoursePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            activity = (FragmentActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initWidget();
        initWidgetsData();
        initWidgetsListener();
    }

    /**
     * Same set-up, but here a context that is not a FragmentActivity makes the cast throw
     * ClassCastException out of the constructor.
     */
    @SuppressLint("NewApi")
    public MinistudyCoursePlayer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        activity = (FragmentActivity) context;
        initWidget();
        initWidgetsData();
        initWidgetsListener();
    }

    private void initWidget() {

        // Inflated without a parent, then added below with explicit layout parameters.
        View view = View.inflate(getContext(), R.layout.ministudy_course_play_view,
                null);
        myViewPaper = (MyViewPaper) view.findViewById(R.id.ministudy_paper);
        /**
         * 通过反射替换ViewPager的mScroller，以修改ppt切换动画的速度
         */
        try {
            // ViewPager keeps its scroller in a private field named mScroller. Replacing it makes
            // every page animation use FixedSpeedScroller's duration instead of the one the pager
            // computes. On failure the exception is printed and the pager keeps its own scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(myViewPaper.getContext(),
                    new DecelerateInterpolator());
            mScroller.setmDuration(350);
            mField.set(myViewPaper, mScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        LayoutParams layoutParams = new LayoutParams(

        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The only MediaPlayer this view creates; stop releases it.
        mediaPlayer = new MediaPlayer();
        addView(view, layoutParams);
        setBackgroundColor(Color.BLACK);
    }

    private void initWidgetsData() {

    }

    private void initWidgetsListener() {
        // This view listens to both the pager and the player itself, and forwards to the outer
        // listeners only after updating its own state.
        myViewPaper.setOnPageChangedListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        myViewPaper.setOnTapListener(this);
    }

    /**
     * 设置播放资源文件夹。（本地模式）
     * 
     * @param coursePath
     */
    public void setCourse(String coursePath) {
        // A new course replaces the old one, while the adapter and view window are made only on
        // the first call and then reused; nothing is shown or played until play.
        ministudyCourse = new MinistudyCourse(coursePath);
        if (myFragmentPagerAdapter == null) {
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(
                    activity.getSupportFragmentManager());
            views = new View[3];
        }

    }

    /**
     * 在线播放，设置资源URI
     * 
     * @param courseURI
     */
    public void setCourseOnline(String courseURI) {
        // Online courses are prepared asynchronously by play, so ticking starts only in
        // onPrepared.
        ministudyCourse = new MinistudyCourse(courseURI, true);
        if (myFragmentPagerAdapter == null) {
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(
                    activity.getSupportFragmentManager());
            views = new View[3];
        }
    }

    /**
     * 在线播放，设置资源URI
     * 
     * @param courseURI
     *            课程的URI
     * @param cacheDirName
     *            缓存文件夹名字
     */
    public void setCourseOnline(String courseURI, String cacheDirName) {
        // Same as the one-argument online form, with cacheDirName passed on to the course.
        ministudyCourse = new MinistudyCourse(courseURI, true, cacheDirName);
        if (myFragmentPagerAdapter == null) {
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(
                    activity.getSupportFragmentManager());
            views = new View[3];
        }
    }

    public void play() {
        // Starts at second 1, since play takes whole seconds: 1 becomes 1000 ms.
        play(1);
    }

    /**
     * Walks the pager one page at a time to the slide that holds msec, reports that slide, then
     * seeks the audio and starts it. Example: at slide 2, seeking to a time on slide 5 makes three
     * forward steps.
     */
    public void seekTo(int msec) {
        int newPPT = ministudyCourse.getNowPPT(msec);
        if (newPPT != currentPPT) {
            gotoNewPage(currentPPT, newPPT);

        }
        onCourseListener.onCoursePPTChangeListener(newPPT,
                ministudyCourse.getPPTCount());
        mediaPlayer.seekTo(msec);
        mediaPlayer.start();

    }

    /**
     * Unlike seekTo, rebuilds the three-view window around the target slide and shows it in one
     * step instead of paging through the slides in between.
     */
    public void seekToImmediate(int msec) {

        currentPPT = ministudyCourse.getNowPPT(msec);
        nextPPT = currentPPT;

        /**
         * 重复初始化三个视图，以便在切换课程的时候重新设置图片。
         */

        if (currentPPT == 0) {
            // First slide: the window is slides 0, 1, 2.
            for (int i = currentPPT; i < views.length; i++) {
                views[i] = getViewAtIndex(i);
            }

        } else if (currentPPT == ministudyCourse.getPPTCount() - 1) {
            for (int i = 0; i < views.length; i++) {
                // Last slide: with 5 slides and currentPPT 4, the window is slides 2, 3, 4.
                views[i] = getViewAtIndex(currentPPT - 2 + i);

            }
        } else {
            for (int i = 0; i < views.length; i++) {
                // Middle slide: currentPPT 2 gives slides 1, 2, 3.
                views[i] = getViewAtIndex(currentPPT - 1 + i);

            }
        }

        myViewPaper.showPage(views, currentPPT, ministudyCourse.getPPTCount());
        onCourseListener.onCoursePPTChangeListener(currentPPT,
                ministudyCourse.getPPTCount());
        mediaPlayer.start();
        mediaPlayer.seekTo(msec);
    }

    /**
     * 根据百分比进行偏移播放
     * 
     * @param percent
     */
    public void seekTo(float percent) {
        // Example: percent 0.25 of a 200000 ms track gives 50000 ms. getDuration throws
        // IllegalStateException if the player is not prepared, and it is not caught here.
        int position = (int) (getDuration() * percent);
        seekTo(position);

    }

    /**
     * 跳转到新的ppt，如果中间有多个ppt，则逐页进行拉动
     * 
     * @param nowPPT
     * @param newPPT
     */
    private void gotoNewPage(int nowPPT, int newPPT) {
        // Each step sets changeByUser false, so the page callbacks adopt nextPPT instead of
        // seeking the audio. Each step also sets the scroll time to 1 ms, so the intermediate
        // pages pass with no visible animation.
        if (newPPT > nowPPT) {
            for (int i = nowPPT; i < newPPT; i++) {
                changeByUser = false;
                mScroller.mDuration = 1;
                currentPPT = i + 1;
                nextPPT = currentPPT;
                myViewPaper.showNextPage();
            }
        } else {
            for (int i = nowPPT; i > newPPT; i--) {
                changeByUser = false;
                mScroller.mDuration = 1;
                currentPPT = i - 1;
                nextPPT = currentPPT;
                myViewPaper.showPreviousPage();
            }
        }
    }

    /**
     * 
     * 获取总时间
     * 
     */
    public int getDuration() throws IllegalStateException {
        // Callers get IllegalStateException rather than a duration before preparation or when the
        // player reports -1; the handler and the page callbacks catch it.
        if (!prepared) {
            throw new IllegalStateException();
        }
        int duration = mediaPlayer.getDuration();
        if (duration == -1) {
            throw new IllegalStateException();
        }
        return duration;
    }

    public int getCurrentPosition() {
        // Reads straight from the player, unlike the currentPosition field, which changes only on
        // timer ticks and in play.
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 此方法自动暂停上次播放，并再次播放
     */
    public void play(final int beginSec) {

        // Any exception from the player or the course data is printed and not rethrown, so the
        // caller gets no error signal from here.
        try {

            // Stops the old timer and audio first. A prepared player is reset so that
            // setDataSource can be called on it again.
            pause();
            if (isPrepared()) {
                mediaPlayer.reset();
            }
            if (!ministudyCourse.isInitSuccess()) {
                // A course that failed to load is reported to the outer error listener with what
                // and extra both 0, and nothing is played.
                onErrorListener.onError(mediaPlayer, 0, 0);
            } else {
                // beginSec is in seconds, while the slide and position are worked out in
                // milliseconds: 30 becomes 30000.
                currentPPT = ministudyCourse.getNowPPT(beginSec * 1000);
                nextPPT = currentPPT;
                currentPosition = beginSec * 1000;

                /**
                 * 重复初始化三个视图，以便在切换课程的时候重新设置图片。
                 */

                if (currentPPT == 0) {
                    for (int i = currentPPT; i < views.length; i++) {
                        views[i] = getViewAtIndex(i);
                    }

                } else if (currentPPT == ministudyCourse.getPPTCount() - 1) {
                    for (int i = 0; i < views.length; i++) {
                        views[i] = getViewAtIndex(currentPPT - 2 + i);

                    }
                } else {
                    for (int i = 0; i < views.length; i++) {
                        views[i] = getViewAtIndex(currentPPT - 1 + i);

                    }
                }

                // The adapter gets the fresh window and the pager starts at currentPPT, so a newly
                // set course shows its own images.
                myFragmentPagerAdapter.setViews(views);
                myViewPaper.setAdapter(myFragmentPagerAdapter, currentPPT,
                        ministudyCourse.getPPTCount());
                onCourseListener.onCoursePPTChangeListener(currentPPT,
                        ministudyCourse.getPPTCount());

                mediaPlayer.setDataSource(ministudyCourse.getAudio());

                // Online audio prepares in the background. onPrepared then starts the timer, seeks
                // to currentPosition and starts playback, unless pause came first.
                if (ministudyCourse.isOnline()) {
                    paused = false;
                    prepared = false;
                    mediaPlayer.prepareAsync();
                } else {
                    // Local audio prepares on this thread, so the timer and playback start here,
                    // with the first tick at once.
                    mediaPlayer.prepare();
                    prepared = true;
                    paused = false;

                    /**
                     * prepare完成后启动每秒一次的进度更新
                     */
                    timerTask = new TimerTask() {

                        @Override
                        public void run() {

                            Message message = new Message();
                            handler.dispatchMessage(message);
                        }

                    };

                    timer = new Timer();

                    timer.schedule(timerTask, 0, 1000);

                    // Seeking before start makes playback begin at beginSec rather than at 0.
                    mediaPlayer.seekTo(currentPosition);
                    mediaPlayer.start();
                }

                currentPosition = beginSec * 1000;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        // Releases the player created in initWidget; nothing recreates it, so play cannot be used
        // on this view after stop.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Checked for null because the timer exists only once playback has started.
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    public void pause() {
        try {
            // Set before anything else, so a pending asynchronous preparation sees it in
            // onPrepared.
            paused = true;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // A cancelled Timer cannot take new tasks, which is why resume and onPrepared each build a
        // fresh Timer and TimerTask.
        if (timerTask != null) {
            timerTask.cancel();
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
    }

    public void resume() {
        // Acts only after pause; the timer restarts with its first tick at once.
        if (paused) {
            try {
                mediaPlayer.start();
                paused = false;

                /**
                 * 重新启动每秒一次的进度更新
                 */
                timerTask = new TimerTask() {

                    @Override
                    public void run() {

                        Message message = new Message();
                        handler.dispatchMessage(message);
                    }

                };

                timer = new Timer();

                timer.schedule(timerTask, 0, 1000);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

    }

    public View getViewAtIndex(int index) {
        // Builds a new view for slide index: an ImageView holding the course's drawable, or the
        // first_layout_view placeholder when the course has no drawable for that slide name.
        View view = null;
        ImageView imageView = null;
        String pptName = ministudyCourse.getPPTName(index);
        Drawable drawable = ministudyCourse.getDrawable(pptName);

        if (drawable != null) {
            imageView = new ImageView(activity);
            imageView.setImageDrawable(drawable);
            view = imageView;
        } else {
            view = View.inflate(activity, R.layout.first_layout_view, null);
        }
        return view;
    }

    public View getViewAtIndex(View view, int index) {
        /**
         * 尽量复用传入的ImageView
         */
        ImageView imageView = null;

        if (view != null && view instanceof ImageView) {
            imageView = (ImageView) view;
        } else {
            imageView = new ImageView(activity);
        }

        String pptName = ministudyCourse.getPPTName(index);

        Drawable drawable = ministudyCourse.getDrawable(pptName);

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            view = imageView;
        } else {
            // When the drawable is missing, a passed ImageView is not reused; the placeholder
            // layout is inflated and returned instead.
            view = View.inflate(activity, R.layout.first_layout_view, null);
        }
        return view;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Pager callback asking for the view of slide position, passing a view it may reuse. Both this
     * and getRightestView build the view through getViewAtIndex(View, int).
     */
    @Override
    public View getLeftestView(View view, int position) {

        Log.d(tag, "position=" + position);
        return getViewAtIndex(view, position);
    }

    @Override
    public void onPageWillLeft() {

    }

    @Override
    public void onPageLeft() {

        // Restores the swipe speed after an automatic or gotoNewPage move changed it.
        mScroller.setmDuration(350);
        try {
            // A swipe, so the audio follows the slide; the change time is taken as seconds.
            // Example: the course gives the previous slide a change time of 30, so the player
            // seeks to 30000 ms and, for a 120000 ms track, reports 0.25.
            if (changeByUser) {

                currentPPT = ministudyCourse.getPreviousPPT(mediaPlayer
                        .getCurrentPosition());
                nextPPT = currentPPT;
                int seekTo = ministudyCourse.getPPTChangeTime(currentPPT) * 1000;

                onCourseListener.onCourseUpdateListener(seekTo * 1.0f
                        / getDuration());
                onCourseListener.onCoursePPTChangeListener(currentPPT,
                        ministudyCourse.getPPTCount());
                mediaPlayer.seekTo(seekTo);
                mediaPlayer.start();
            } else {
                // A move made by the code: consume the flag and take the slide that move already
                // chose.
                changeByUser = true;
                currentPPT = nextPPT;
                onCourseListener.onCoursePPTChangeListener(currentPPT,
                        ministudyCourse.getPPTCount());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View getRightestView(View view, int position) {

        Log.d(tag, "position=" + position);
        return getViewAtIndex(view, position);

    }

    @Override
    public void onPageWillRight() {

    }

    @Override
    public void onPageRight() {
        // Mirror of onPageLeft for forward moves. A swipe seeks to the next slide's change time,
        // while a move from the timer or gotoNewPage only adopts nextPPT.
        mScroller.setmDuration(350);
        try {
            if (changeByUser) {
                currentPPT = ministudyCourse.getNextPPT(mediaPlayer
                        .getCurrentPosition());
                nextPPT = currentPPT;
                Log.d(tag, "page right=" + currentPPT);
                int seekTo = ministudyCourse.getPPTChangeTime(currentPPT) * 1000;
                onCourseListener.onCourseUpdateListener(seekTo * 1.0f
                        / getDuration());
                onCourseListener.onCoursePPTChangeListener(currentPPT,
                        ministudyCourse.getPPTCount());
                mediaPlayer.seekTo(seekTo);
                mediaPlayer.start();
            } else {
                changeByUser = true;
                currentPPT = nextPPT;
                onCourseListener.onCoursePPTChangeListener(currentPPT,
                        ministudyCourse.getPPTCount());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置课程进度监听器
     */
    public void setOnCourseListener(OnCourseListener onCourseListener) {
        this.onCourseListener = onCourseListener;
    }

    /**
     * 播放时间进度支持
     */
    public interface OnCourseListener {
        /**
         * 每10秒回调一次当前进度
         * 
         * @param percent
         */
        public void onCourseSeekListener(float percent);

        /**
         * 更新POSITION的百分比
         * 
         * @param percent
         */
        public void onCourseUpdateListener(float percent);

        /**
         * 返回本ppt剩余的时间
         * 
         * @param remainedMsec
         *            剩余的毫秒
         */
        public void onPPTTimeRemained(int remainedMsec);

        /**
         * 返回正在播放的ppt为第几页
         * 
         * @param nowPPTIndex
         *            第几页
         * @param pptCount
         *            总共的ppt页数
         */
        public void onCoursePPTChangeListener(int nowPPTIndex, int pptCount);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Called after prepareAsync for online courses. prepared is set even when paused, so a
        // later resume can start the player.
        prepared = true;
        if (!paused) {
            timerTask = new TimerTask() {

                @Override
                public void run() {

                    Message message = new Message();
                    handler.dispatchMessage(message);
                }

            };

            timer = new Timer();

            // First tick after a second: at once it could still read position 0 (the seek below
            // not done yet) and turn to the slide of second 0.
            timer.schedule(timerTask, 1000, 1000);
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();

            // The outer listener hears of preparation only when playback actually starts here.
            onPreparedListener.onPrepared(mediaPlayer);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the timer so no more ticks run on a finished track, then forwards the event.
        pause();
        onCompletionListener.onCompletion(mediaPlayer);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(tag, "onError");
        // Stops the timer before handing the error on. The outer listener's return value goes back
        // to MediaPlayer and decides whether onCompletion follows.
        pause();
        return onErrorListener.onError(mp, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        onBufferingUpdateListener.onBufferingUpdate(mp, percent);
    }

    @Override
    public void onTap(View view) {
        onTapListener.onTap(view);
    }

    public interface OnTapListener {
        public void onTap(View view);
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    public void setOnBufferingUpdateListener(
            MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    /**
     * Scroller whose animation time is whatever mDuration holds when a scroll starts, no matter
     * what duration the pager asks for.
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * Default of 1500 ms, replaced with 350 in initWidget before the scroller is installed.
         */
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                int duration) {
            // The requested duration is dropped in favour of mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }

    }
}
