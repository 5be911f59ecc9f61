/*
 * Stand-in for Vitamio's player (io.vov.vitamio.MediaPlayer): the listener types its callers
 * implement, and the player handed to them, which wraps the android.media.MediaPlayer that
 * the VideoView stand-in plays with.
 */
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	private android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	// 1f is normal speed, 2f twice as fast.
	public void setPlaybackSpeed(float speed) {
		player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}
}
