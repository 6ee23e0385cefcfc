/*
 * Button that records microphone audio as AMR narrow-band to a set path while pressed. On release
 * it reports the path and whole seconds to a listener. A press creates a new MediaRecorder, and
 * release stops and frees it. A null mRecorder means no recording is active. setSavePath must be
 * called before the first press.
 */
package com.evvenor.app.ui.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.evvenor.app.utils.Globals;

import java.io.File;

/**
 * 按住录音，松开发送：录音结束时回调录音文件和秒数
 */
public class RecordButton extends Button {

	public interface RecordEventListener {
		public void endcord(String localPath, int seconds);
	}

	private String mSavePath;
	private RecordEventListener mListener;
	private MediaRecorder mRecorder;
	private long mStartTime;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSavePath(String path) {
		this.mSavePath = path;
	}

	public void setRecordEventListener(RecordEventListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startRecord();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			stopRecord();
		}
		// Returning true consumes every touch, so the button keeps receiving MOVE, UP and CANCEL
		// for the whole press.
		return true;
	}

	private void startRecord() {
		try {
			// Parent directories are created so the recorder can open the output file.
			new File(mSavePath).getParentFile().mkdirs();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mSavePath);
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = System.currentTimeMillis();
		} catch (Exception e) {
			Globals.log(e);
			// Any setup failure leaves mRecorder null, so the matching release returns early and
			// no callback fires.
			mRecorder = null;
		}
	}

	private void stopRecord() {
		if (mRecorder == null)
			return;
		// Duration is truncated to whole seconds: 1999 ms gives 1, and 999 ms gives 0, which is
		// then not reported.
		int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
		try {
			// stop can throw, for example when called just after start with no data. The error is
			// logged, and release still runs so the recorder is freed.
			mRecorder.stop();
		} catch (Exception e) {
			Globals.log(e);
		}
		mRecorder.release();
		mRecorder = null;
		// 不足1秒不发送
		if (seconds >= 1 && mListener != null) {
			mListener.endcord(mSavePath, seconds);
		}
	}
}
