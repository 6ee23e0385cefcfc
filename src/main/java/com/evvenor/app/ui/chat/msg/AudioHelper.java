/*
 * Singleton voice player that holds at most one MediaPlayer and the path it plays. play resumes
 * the same path or replaces the player, pause pauses it, and stop releases it and clears the path.
 */
package com.evvenor.app.ui.chat.msg;

import android.media.MediaPlayer;

import com.evvenor.app.utils.Globals;

/**
 * 语音播放：同一时间只播放一段语音
 */
public class AudioHelper {

	private static AudioHelper mInstance;

	private MediaPlayer mMediaPlayer;
	private String mPath;

	public static synchronized AudioHelper getInstances() {
		if (mInstance == null) {
			mInstance = new AudioHelper();
		}
		return mInstance;
	}

	/**
	 * 播放语音文件，正在播放的其他语音先停止；同一语音暂停后继续播放
	 */
	public void play(String path, MediaPlayer.OnCompletionListener listener) {
		try {
			// The same path on a live player resumes from the paused position instead of starting
			// over.
			if (mMediaPlayer != null && path.equals(mPath)) {
				mMediaPlayer.start();
				return;
			}
			// The previous player is released first, so two clips never play at once.
			stop();
			mPath = path;
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setOnCompletionListener(listener);
			// prepare is synchronous and blocks the calling thread until the file is ready.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			Globals.log(e);
			// On any failure the partly built player is released and the path cleared, so the next
			// call starts fresh.
			stop();
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			mPath = null;
		}
	}
}
