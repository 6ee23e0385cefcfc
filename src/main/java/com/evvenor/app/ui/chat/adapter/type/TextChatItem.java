/*
 * Shows a plain text chat message as view type 1. getView casts the wrapped message to
 * AVIMTextMessage and Base64-decodes its text through MsgUtils. FaceManager then turns the decoded
 * text into displayable text with expressions, shown in the colour resource the caller passes.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.face.FaceManager;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.MsgUtils;

/**
 * 文字聊天信息
 */
public class TextChatItem implements ChatItem {

	private Msgs mMsg;

	public TextChatItem(Msgs m) {
		mMsg = m;
	}

	@Override
	public Msgs getMsg() {
		return mMsg;
	}

	@Override
	public int getLayout() {
		return 2130903164;
	}

	@Override
	public int getViewType() {
		return 1;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public View getView(BaseActivity activity, int resId, int posit,
			View convertView, BaseAdapter_<ChatItem> adapterClass,
			LayoutInflater mInflater) {
		View cell = mInflater.inflate(getLayout(), null);
		TextView msgContent = (TextView) cell.findViewById(R.id.message);
		msgContent.setTextColor(activity.getResources().getColor(resId)); // 设置颜色
		// The cast needs the wrapped message to be an AVIMTextMessage; any other message type
		// throws ClassCastException here.
		String s = ((AVIMTextMessage) mMsg.getMessage()).getText();
		// Decoding runs before the expression step, so FaceManager gets the decoded text and not
		// the Base64 form.
		s = MsgUtils.decodeByBase64(s);
		msgContent.setText(FaceManager.getInstance().getExpressionString(
				activity, s));
		return cell;
	}
}
