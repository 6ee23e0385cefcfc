/*
 * Renders each order JSON object as an item_my_order row: icon, title, a subtitle, the price, and
 * a status label whose text, colors and padding depend on the payment and review state. The
 * hosting BaseActivity supplies image loading and resources.
 */
package com.evvenor.app.ui.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

public class OrderAdapter extends JsonArrayBaseAdapter {


    public OrderAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View generateConvertView(JSONObject item, BaseActivity activity, int position,
            View convertView, ViewGroup parent, LayoutInflater layoutInflater) {
        // A new row is inflated on every call, so the convertView passed in is not reused and no
        // styling carries over between items.
        convertView = layoutInflater.inflate(R.layout.item_my_order, null);
        RoundedImageView roundedImageView = (RoundedImageView) convertView.findViewById(R.id.icon);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.title);
        TextView dateTextView = (TextView) convertView.findViewById(R.id.date);
        TextView priceTextView = (TextView) convertView.findViewById(R.id.price);
        TextView commentTextView = (TextView) convertView.findViewById(R.id.comment);

        mActivity.loadImg(item.getString("icon"), roundedImageView);
        titleTextView.setText(item.getString("title"));

        // secondTitle, when the key is present, takes precedence over startTime as the subtitle,
        // even when its value is null.
        if (item.containsKey("secondTitle")) {
            dateTextView.setText(item.getString("secondTitle"));
        } else {
            dateTextView.setText(item.getString("startTime"));
        }

        // amount is divided by 100 as a double, e.g. 1250 gives "¥12.5" and 1200 gives "¥12.0"; a
        // missing amount reads as 0 and gives "¥0.0".
        priceTextView.setText("¥" + item.getLongValue("amount") * 1.0 / 100);

        // Status 1 gets the pending-payment label on the comment_bg drawable; any other status
        // becomes a review label, styled by hasReply.
        if (item.getIntValue("status") == 1) {
            commentTextView.setText("待支付");
            commentTextView.setBackgroundResource(R.drawable.comment_bg);
            // Padding of 8dp horizontally and 5dp vertically, converted to pixels for this device,
            // is applied after the background is set.
            int p = DensityUtils.dp2px(mActivity, 8);
            int p1 = DensityUtils.dp2px(mActivity, 5);
            commentTextView.setTextColor(activity.getResources().getColor(android.R.color.white));
            commentTextView.setPadding(p, p1, p, p1);
        } else {
            // An already reviewed order gets a transparent background, purple text and zero
            // padding so it reads as plain text; otherwise the label is a blue review button
            // padded like the pending label.
            if (item.getBooleanValue("hasReply")) {
                commentTextView.setText("已评价");
                commentTextView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                commentTextView.setTextColor(activity.getResources().getColor(R.color.holo_purple));
                commentTextView.setPadding(0, 0, 0, 0);
            } else {
                commentTextView.setText("评价");
                commentTextView.setBackgroundResource(R.drawable.blue_bg);
                commentTextView.setTextColor(activity.getResources().getColor(android.R.color.white));
                int p = DensityUtils.dp2px(mActivity, 8);
                int p1 = DensityUtils.dp2px(mActivity, 5);
                commentTextView.setPadding(p, p1, p, p1);
            }
        }

        return convertView;
    }
}
