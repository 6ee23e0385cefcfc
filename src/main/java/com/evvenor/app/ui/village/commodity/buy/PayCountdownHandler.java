/*
 * Drives the pay-deadline countdown in CommodityPayActivity's message view. Message 1 renders the
 * remaining time once and schedules message 2. Message 2 renders again and reschedules itself
 * every second until the remainder is no longer positive, then hides the message and disables the
 * pay button. Both reuse the activity's mResidueTime as the running remainder while splitting it
 * into units.
 */
package com.evvenor.app.ui.village.commodity.buy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvenor.app.R;
import com.evvenor.app.utils.Globals;

// 倒计时
class PayCountdownHandler extends Handler {

	final CommodityPayActivity activity;

	PayCountdownHandler(CommodityPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {

			// Message 1 does not test for expiry; that happens on the first message 2, one second
			// later.
			activity.mResidueTime = activity.mExpressTime
					- System.currentTimeMillis();
			String text = "";
			// A unit appears only when the remainder is strictly larger than one unit: 90,061,000
			// ms gives 1天, leaving 3,661,000 ms for 1小时, then 61,000 ms for 1分, then 1秒. Exactly
			// 60,000 ms shows as 60秒.
			if (activity.mResidueTime > 1000 * 3600 * 24) {
				int day = (int) (activity.mResidueTime / 1000 / 60 / 60 / 24);
				text += day + "天";
				activity.mResidueTime = activity.mResidueTime - day * 1000L
						* 3600 * 24;
			}

			if (activity.mResidueTime > (1000 * 3600)) {
				int hour = (int) (activity.mResidueTime / 1000 / 60 / 60);
				text += hour + "小时";
				activity.mResidueTime = activity.mResidueTime - hour * 1000
						* 3600;
			}
			if (activity.mResidueTime > (1000 * 60)) {
				int minute = (int) (activity.mResidueTime / 1000 / 60);
				text += minute + "分";
				activity.mResidueTime = activity.mResidueTime - minute * 1000
						* 60;
			}
			text += activity.mResidueTime / 1000 + "秒";

			int color = activity.getResources().getColor(
					android.R.color.holo_red_light);

			String tempString = activity.getString(R.string.pay_msg_text, text);

			// The red span runs from the first to the last space of the formatted message.
			activity.mMsgTextView.setText(Globals.createSpannableText(tempString,
					tempString.indexOf(" "), tempString.lastIndexOf(" "), color));

			activity.mHandler.sendEmptyMessageDelayed(2, 1000);
		} else if (msg.what == 2) {
			activity.mResidueTime = activity.mExpressTime
					- System.currentTimeMillis();
			String text = "";
			if (activity.mResidueTime > 1000 * 3600 * 24) {
				int day = (int) (activity.mResidueTime / 1000 / 60 / 60 / 24);
				text += day + "天";
				activity.mResidueTime = activity.mResidueTime - day * 1000L
						* 3600 * 24;
			}

			if (activity.mResidueTime > (1000 * 3600)) {
				int hour = (int) (activity.mResidueTime / 1000 / 60 / 60);
				text += hour + "小时";
				activity.mResidueTime = activity.mResidueTime - hour * 1000
						* 3600;
			}
			if (activity.mResidueTime > (1000 * 60)) {
				int minute = (int) (activity.mResidueTime / 1000 / 60);
				text += minute + "分";
				activity.mResidueTime = activity.mResidueTime - minute * 1000
						* 60;
			}
			text += activity.mResidueTime / 1000 + "秒";

			int color = activity.getResources().getColor(
					android.R.color.holo_red_light);

			String tempString = activity.getString(R.string.pay_msg_text, text);

			activity.mMsgTextView.setText(Globals.createSpannableText(tempString,
					tempString.indexOf(" "), tempString.lastIndexOf(" "), color));

			// Tested on the leftover after days, hours and minutes are removed, not on the full
			// remaining time.
			if (activity.mResidueTime <= 0) {
				// Clears any queued tick so the loop stops here.
				activity.mHandler.removeMessages(2);
				activity.mMsgTextView.setVisibility(View.GONE);
				activity.mPayButton.setText("订单已超时，无法支付");
				activity.mPayButton.setEnabled(false);
				activity.mPayButton
						.setBackgroundResource(R.drawable.round_button_unclickable);
			} else {
				activity.mHandler.sendEmptyMessageDelayed(2, 1000);
			}
		}
	}

}
