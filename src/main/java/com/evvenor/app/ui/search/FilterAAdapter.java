package com.evvenor.app.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

/**
 * Activity page adapter
 */
public class FilterAAdapter extends JsonArrayBaseAdapter {


    public FilterAAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Rows are reused through the holder kept in the view tag. Every field is written on each
     * bind, so a recycled row keeps nothing from its previous item.
     */
    @Override
    public View generateConvertView(JSONObject object, BaseActivity activity, int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        PublishHolder holder;
        if (convertView == null) {
            holder = new PublishHolder();
            convertView = inflater.inflate(R.layout.layout_a_item, parent, false);
            holder.mBlankSimpleDraweeView = (RoundedImageView) convertView.findViewById(R.id.blank_iv);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.publish_title);
            holder.mStartTimeTextView = (TextView) convertView.findViewById(R.id.start_time);
            holder.mAddrTextView = (TextView) convertView.findViewById(R.id.addr);
            holder.mIconSimpleDraweeView = (RoundedImageView) convertView.findViewById(R.id.icon);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (PublishHolder) convertView.getTag();
        }
        // "icon" is the cover image and "gicon" the organiser image.
        mActivity.loadImg(object.getString("icon"),holder.mBlankSimpleDraweeView);
        holder.mTitleTextView.setText(object.getString("title"));
        String startTime = object.getString("startTime");
        // The participant count is appended, after three spaces, only when "rpnum" is above 0. A
        // count of 0 shows the start time alone.
        if (object.getIntValue("rpnum") > 0) {
            startTime += "   " + object.getString("rpnum")+"人参加";
        }
        holder.mStartTimeTextView.setText(startTime);
        holder.mAddrTextView.setText(object.getString("address"));
        String gicon = object.getString("gicon");
        mActivity.loadImg(gicon,holder.mIconSimpleDraweeView);
        // The organiser name always gets the " By " prefix.
        String gName = " By " + object.getString("gname");
        holder.mNameTextView.setText(gName);
        return convertView;
    }

    class PublishHolder {

        /**
         * 活动封面图片
         */
        RoundedImageView mBlankSimpleDraweeView;
        /**
         * 标题
         */
        TextView mTitleTextView;
        /**
         * 活动时间
         */
        TextView mStartTimeTextView;
        /**
         * 发起人
         */
        RoundedImageView mIconSimpleDraweeView;
        /**
         * 地址
         */
        TextView mAddrTextView;

        TextView mNameTextView;

    }

}
