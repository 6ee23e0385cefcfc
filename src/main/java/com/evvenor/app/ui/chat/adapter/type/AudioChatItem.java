/*
 * Shows a voice message as a PlayRecordButton. The button is bound to the shared AudioHelper and
 * to a local file path taken from the message id. The row width follows the message's "duration"
 * attribute. setLeftSide must be called before getView, because getView passes the side to the new
 * button. play, stop and pause delegate to the button built by the latest getView and do nothing
 * before the first one.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avos.avoscloud.im.v2.AVIMMessage.AVIMMessageIOType;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.ui.chat.msg.AudioHelper;
import com.evvenor.app.ui.view.PlayRecordButton;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.SDCardUtils;

import java.util.Map;

public class AudioChatItem implements ChatItem {

	private Msgs mMsg;
	/**
	 * The button is replaced on every getView, so the controls act only on the most recently built
	 * row.
	 */
	private PlayRecordButton mPlayRecordButton;
	/**
	 * This public field is the same object as the play button, exposed as an ImageView.
	 */
	public ImageView mRecordImageView;
	private boolean mLeftSide;

	public AudioChatItem(Msgs msg) {
		mMsg = msg;
	}

	@Override
	public Msgs getMsg() {
		return mMsg;
	}

	@Override
	public int getLayout() {
		return R.layout.item_audio;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public int getViewType() {
		return 1;
	}

	public void setLeftSide(boolean mComMsg) {
		this.mLeftSide = mComMsg;
	}

	@Override
	public View getView(BaseActivity activity, int bg, int pos, View v,
			BaseAdapter_<ChatItem> adapter, LayoutInflater inflater) {
		v = inflater.inflate(getLayout(), null);
		mPlayRecordButton = (PlayRecordButton) v
				.findViewById(R.id.play_voice_btn);
		mPlayRecordButton.setLeftSide(mLeftSide);
		mRecordImageView = mPlayRecordButton;
		// The cast assumes the IM message is an audio message; any other type throws here.
		AVIMAudioMessage audioMessage = (AVIMAudioMessage) getMsg()
				.getMessage();
		measureRecorButtonLength(activity, audioMessage, v, mPlayRecordButton);
		mPlayRecordButton.setAudioHelper(AudioHelper.getInstances());
		mPlayRecordButton.setPath(SDCardUtils.getChatFilePath(audioMessage
				.getMessageId()));
		return v;
	}

	public void playRecord() {
		if (mPlayRecordButton != null)
			mPlayRecordButton.play();
	}

	public void stopRecord() {
		if (mPlayRecordButton != null)
			mPlayRecordButton.stop();
	}

	public void pauseRecord() {
		if (mPlayRecordButton != null)
			mPlayRecordButton.pause();
	}

	private void measureRecorButtonLength(BaseActivity activity,
			AVIMAudioMessage audioMessage, View v,
			PlayRecordButton playRecordButton) {
		// Without attributes the row keeps the sizes from its layout.
		Map<String, Object> attrs = audioMessage.getAttrs();
		if (attrs == null || attrs.isEmpty()) {
			return;
		}
		// Each second of duration gives 10 dp of width, clamped to the range 20 to 180 dp. For
		// example, 5 s gives 50 dp, 1 s is raised to 20 dp and 30 s is cut to 180 dp. The row
		// height is always 30 dp.
		int duration = (Integer) attrs.get("duration");
		duration *= 10;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		int width = (int) DensityUtils.dp2px(activity, duration);
		int height = (int) DensityUtils.dp2px(activity, 30);
		if (width < DensityUtils.dp2px(activity, 20)) {
			width = (int) DensityUtils.dp2px(activity, 20);
		}
		if (width > DensityUtils.dp2px(activity, 180)) {
			width = (int) DensityUtils.dp2px(activity, 180);
		}
		// A view inflated with a null root usually has no layout params yet, so new ones are
		// created with the computed size.
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(width, height);
			v.setLayoutParams(layoutParams);
		}
		layoutParams.width = width;
		layoutParams.height = height;
		LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) playRecordButton
				.getLayoutParams();
		// A base gravity is set on the button, and then one of two side flags is ORed in,
		// depending on whether the message was sent out or received.
		buttonLayoutParams.gravity = 0x10;
		if (audioMessage.getMessageIOType() == AVIMMessageIOType.AVIMMessageIOTypeOut) {
			buttonLayoutParams.gravity |= 0x05;
		} else {
			buttonLayoutParams.gravity |= 0x03;
		}
	}
}
