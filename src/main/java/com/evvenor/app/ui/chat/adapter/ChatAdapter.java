/*
 * Builds the row view for each ChatItem in a chat list. Items with no message, or no underlying IM
 * message, get a centered row, and unread gift items there are marked read and play a popup
 * animation. All other items resolve their sender through CacheManager, then RoomUserDao. A left
 * layout is used when the sender is not the logged-in user and a right layout when they are. The
 * row is filled with the time gap, avatar, send state and voice length, and the item's own view is
 * embedded in the content container.
 */
package com.evvenor.app.ui.chat.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage.AVIMMessageStatus;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.ChatActivity;
import com.evvenor.app.ui.chat.adapter.type.AudioChatItem;
import com.evvenor.app.ui.chat.adapter.type.ChatItem;
import com.evvenor.app.ui.chat.adapter.type.FlowerChatItem;
import com.evvenor.app.ui.chat.adapter.type.RedBagChatItem;
import com.evvenor.app.ui.chat.adapter.type.SponsorChatItem;
import com.evvenor.app.ui.chat.dao.MsgDao;
import com.evvenor.app.ui.chat.dao.RoomUserDao;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.ui.chat.msg.CacheManager;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.TimeHelper;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class ChatAdapter extends BaseAdapter_<ChatItem> {

	/**
	 * Kept so item views get the activity. The gift callbacks cast it to ChatActivity, so gift
	 * items need a ChatActivity host.
	 */
	BaseActivity mActivity;

	public ChatAdapter(BaseActivity ac) {
		super(ac);
		this.mActivity = ac;
		// mInflater is used for the centered row's item view; the sender rows use the inflater
		// parameter instead.
		mInflater = LayoutInflater.from(mActivity);
	}

	/**
	 * Each call inflates a new row rather than reusing convertView. If the sender branch throws
	 * before inflating, the passed convertView is returned.
	 */
	@Override
	public View generateConvertView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, BaseActivity activity) {
		View v = convertView;
		ChatItem item = getItem(position);
		if (item.getMsg() == null || item.getMsg().getMessage() == null) {
			v = inflater.inflate(R.layout.chat_center, null);
			final TextView timeView = (TextView) v
					.findViewById(R.id.time_stamp_text);
			// A timestamp is only considered above position 2, comparing the previous item's
			// create time with this one's. For example, position 3 compares items 2 and 3.
			// Otherwise the layout's default visibility stands.
			if (position > 2) {
				Msgs curMsg = getItem(position - 1).getMsg();
				Msgs nextMsg = getItem(position).getMsg();
				if (TimeHelper.haveTimeGap(curMsg.getCreatetime(),
						nextMsg.getCreatetime())) {
					timeView.setText(TimeHelper
							.millisecs2DateString(nextMsg.getCreatetime()));
					timeView.setVisibility(View.VISIBLE);
				} else {
					timeView.setVisibility(View.GONE);
				}
			}
			LinearLayout layout_content = (LinearLayout) v
					.findViewById(2131296656);
			// The centered row passes 0 as the background and the inflated root as the parent.
			layout_content.addView(item.getView(mActivity, 0, position, v,
					this, mInflater));
			// Unread gift messages are marked read and play their animation once shown
			try {
				final Msgs msgs = item.getMsg();
				if (item instanceof SponsorChatItem
						|| item instanceof RedBagChatItem) {
					// Status is reset in memory before the delayed post, so later redraws of the
					// same row do not replay the animation. The Handler posts after 1000 ms on the
					// thread that built the view.
					if (msgs.getStatus() == 1) {
						msgs.setStatus(0);
						MsgDao.updateMsgUnReadStatus(msgs.getMsg_id());
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								((ChatActivity) mActivity).playFlakePopupWindow(
										mActivity, R.drawable.red_bag);
							}
						}, 1000);

					}
				} else if (item instanceof FlowerChatItem) {
					if (msgs.getStatus() == 1) {
						msgs.setStatus(0);
						MsgDao.updateMsgUnReadStatus(msgs.getMsg_id());
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								((ChatActivity) mActivity).playFlakePopupWindow(
										mActivity, R.drawable.flower);
							}
						}, 1000);

					}
				}
			} catch (Exception e) {
				// A failure here is only logged, and the centered row is still returned.
				Globals.log(e);
			}
		} else {
			try {

				RoomUser ru = null;
				// The sender id comes from the IM message. When it is empty, it falls back to the
				// stored user id turned into text.
				String userid = item.getMsg().getMessage().getFrom();
				if (TextUtils.isEmpty(userid)) {
					userid = item.getMsg().getUserid() + "";
				}
				// The cache is checked first. On a miss, RoomUserDao is queried by conversation,
				// sender and current user, and its result is handed to cacheUser.
				ru = CacheManager.getCacheUser(userid);
				if (ru == null) {
					ru = RoomUserDao.getRoomUser(item.getMsg().getConvid(),
							Long.valueOf(userid),
							Globals.getUserId(mActivity));
					CacheManager.cacheUser(ru);
				}
				if (ru == null) {// 不在本地成员中(如已移出群聊)
					ru = new RoomUser();
					ru.setUserid(userid);
				}
				final RoomUser roomUser = ru;
				// A non-numeric sender id makes parseLong throw, which the outer catch prints.
				boolean isComMsg = Long.parseLong(ru.getUserid()) != Globals
						.getUserId(mContext);

				if (isComMsg) {
					v = inflater.inflate(R.layout.chat_item_left, null);
				} else {
					v = inflater.inflate(R.layout.chat_item_right, null);
				}
				final TextView timeView;
				final ImageView reviewIcon;
				final TextView voiceLengthTV;
				final ImageView unReadImg;
				final View authReviewIcon = (View) v
						.findViewById(R.id.auth_review_icon);
				// The background is passed to the item's getView: white for the user's own
				// messages, black for others.
				int bg;
				if (!isComMsg) {
					timeView = (TextView) v.findViewById(2131296659);
					final ProgressBar sendingBar = (ProgressBar) v
							.findViewById(R.id.pb_sending);
					final ImageView iv_fail = (ImageView) v
							.findViewById(R.id.iv_fail);
					voiceLengthTV = (TextView) v.findViewById(2131296664);
					reviewIcon = (ImageView) v.findViewById(2131296661);
					unReadImg = (ImageView) v.findViewById(2131296665);
					if(roomUser.isServiceFlag()){
						authReviewIcon.setVisibility(View.VISIBLE);
					} else {
						authReviewIcon.setVisibility(View.GONE);
					}
					// Status None or Sending shows the spinner, Failed shows the fail icon, and
					// any other status hides both.
					if (item.getMsg().getMessage()
							.getMessageStatus() == AVIMMessageStatus.AVIMMessageStatusNone
							|| item.getMsg()
									.getMessage()
									.getMessageStatus() == AVIMMessageStatus.AVIMMessageStatusSending) {
						sendingBar.setVisibility(View.VISIBLE);
						iv_fail.setVisibility(View.GONE);
					} else if (item.getMsg()
							.getMessage()
							.getMessageStatus() == AVIMMessageStatus.AVIMMessageStatusFailed) {
						sendingBar.setVisibility(View.GONE);
						iv_fail.setVisibility(View.VISIBLE);
					} else {
						sendingBar.setVisibility(View.GONE);
						iv_fail.setVisibility(View.GONE);
					}
					bg = android.R.color.white;
				} else {
					reviewIcon = (ImageView) v
							.findViewById(R.id.reviewIcon);
					timeView = (TextView) v
							.findViewById(R.id.tvSendTime);
					if(roomUser.isServiceFlag()){
						authReviewIcon.setVisibility(View.VISIBLE);
					} else {
						authReviewIcon.setVisibility(View.GONE);
					}
					final TextView titleText = (TextView) v
							.findViewById(R.id.titleText);
					titleText.setText(roomUser.getTitle());
					voiceLengthTV = (TextView) v
							.findViewById(R.id.voiceLengthTV);
					unReadImg = (ImageView) v
							.findViewById(R.id.voiceUnreadImg);
					bg = android.R.color.black;
				}

				// Same gap rule as the centered row: only above position 2, against the previous
				// item.
				if (position > 2) {
					Msgs curMsg = getItem(position - 1).getMsg();
					Msgs nextMsg = getItem(position).getMsg();
					if (TimeHelper.haveTimeGap(curMsg.getCreatetime(),
							nextMsg.getCreatetime())) {
						timeView.setText(TimeHelper
								.millisecs2DateString(nextMsg
										.getCreatetime()));

						timeView.setVisibility(View.VISIBLE);
					} else {
						timeView.setVisibility(View.GONE);
					}
				}
				ImageHelper.getInstance().loadImg(roomUser.getIcon(),
						reviewIcon);
				// Tapping the avatar opens the sender's home page using the resolved user id.
				reviewIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHelper.startHomeActivity(mContext,
								Long.valueOf(roomUser.getUserid()));
					}
				});
				// Type -3 items are cast to AudioChatItem, and any other class would throw into
				// the catch below. The row shows seconds followed by a closing quote, so 5 secs
				// reads 5”. The unread marker appears while status is 1.
				if (item.getMsg().getMsgtype() == -3) {
					((AudioChatItem) item).setLeftSide(isComMsg);
					voiceLengthTV.setVisibility(View.VISIBLE);
					voiceLengthTV.setText(item.getMsg().getSecs() + "\u201d");
					if (item.getMsg().getStatus() == 1)
						unReadImg.setVisibility(View.VISIBLE);
					else
						unReadImg.setVisibility(View.GONE);
				} else {
					voiceLengthTV.setVisibility(View.GONE);
					unReadImg.setVisibility(View.GONE);
				}
				LinearLayout layout_content = (LinearLayout) v
						.findViewById(R.id.layout_content);
				// The container is emptied so it holds only the item's view.
				layout_content.removeAllViews();
				layout_content.addView(item.getView(mActivity,
						bg, position, layout_content, this,
						inflater));
			} catch (Exception e) {
				// Errors are printed, and whatever row was inflated so far is returned.
				e.printStackTrace();
			}
		}
		return v;
	}
}
