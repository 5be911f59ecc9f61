/*
 * Stand-in for Vitamio's video view (io.vov.vitamio.widget.VideoView), whose native decoders
 * do not run here. It plays the file or stream through Android's own
 * android.media.MediaPlayer shown on this SurfaceView, and reports to the Vitamio listener
 * types. Like a video view, it starts and seeks once the player is prepared if asked before.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class VideoView extends SurfaceView {

	private android.media.MediaPlayer player;
	private MediaPlayer vitamioPlayer;
	private SurfaceHolder surfaceHolder;
	private boolean prepared = false;
	private boolean startWhenPrepared = false;
	private long seekWhenPrepared = 0;
	private int bufferPercentage = 0;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private PlayerListener playerListener = new PlayerListener();

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(playerListener);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	// A local file path or a stream URL; the previous video is released.
	public void setVideoPath(String path) {
		release();
		player = new android.media.MediaPlayer();
		vitamioPlayer = new MediaPlayer(player);
		player.setOnPreparedListener(playerListener);
		player.setOnCompletionListener(playerListener);
		player.setOnErrorListener(playerListener);
		player.setOnBufferingUpdateListener(playerListener);
		if (surfaceHolder != null) {
			player.setDisplay(surfaceHolder);
		}
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException e) {
			playerListener.onError(player, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException e) {
			playerListener.onError(player, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void start() {
		if (prepared) {
			player.start();
		}
		startWhenPrepared = true;
	}

	public void pause() {
		if (prepared && player.isPlaying()) {
			player.pause();
		}
		startWhenPrepared = false;
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	// Milliseconds; -1 until the video is prepared.
	public long getDuration() {
		return prepared ? player.getDuration() : -1;
	}

	// Milliseconds; 0 until the video is prepared.
	public long getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public void seekTo(long msec) {
		if (prepared) {
			player.seekTo((int) msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	public int getBufferPercentage() {
		return bufferPercentage;
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		seekWhenPrepared = 0;
		bufferPercentage = 0;
	}

	private class PlayerListener implements SurfaceHolder.Callback,
			android.media.MediaPlayer.OnPreparedListener,
			android.media.MediaPlayer.OnCompletionListener,
			android.media.MediaPlayer.OnErrorListener,
			android.media.MediaPlayer.OnBufferingUpdateListener {

		@Override
		public void onPrepared(android.media.MediaPlayer mp) {
			prepared = true;
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(vitamioPlayer);
			}
			if (seekWhenPrepared != 0) {
				mp.seekTo((int) seekWhenPrepared);
				seekWhenPrepared = 0;
			}
			if (startWhenPrepared) {
				mp.start();
			}
		}

		@Override
		public void onCompletion(android.media.MediaPlayer mp) {
			startWhenPrepared = false;
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(vitamioPlayer);
			}
		}

		// The error is handled here, so the player does not also report completion.
		@Override
		public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
			prepared = false;
			startWhenPrepared = false;
			if (onErrorListener != null) {
				onErrorListener.onError(vitamioPlayer, what, extra);
			}
			return true;
		}

		@Override
		public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
			bufferPercentage = percent;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
			if (player != null) {
				player.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			surfaceHolder = null;
			if (player != null) {
				player.setDisplay(null);
			}
		}
	}
}
