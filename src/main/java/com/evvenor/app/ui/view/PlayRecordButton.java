/*
 * Image view that plays, pauses or stops one audio file through an AudioHelper. setAudioHelper and
 * setPath must be called before play. When playback completes, stop is called on the helper.
 */
package com.evvenor.app.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvenor.app.ui.chat.msg.AudioHelper;

/**
 * 聊天中的语音播放按钮
 */
public class PlayRecordButton extends ImageView {

	private boolean mLeftSide;
	private AudioHelper mAudioHelper;
	private String mPath;

	public PlayRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 对方的语音在左侧
	 */
	public void setLeftSide(boolean leftSide) {
		this.mLeftSide = leftSide;
	}

	public void setAudioHelper(AudioHelper audioHelper) {
		this.mAudioHelper = audioHelper;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public void play() {
		mAudioHelper.play(mPath, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
	}

	public void pause() {
		mAudioHelper.pause();
	}

	public void stop() {
		mAudioHelper.stop();
	}
}
