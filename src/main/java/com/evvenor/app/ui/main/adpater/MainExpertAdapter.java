/*
 * Fills one list row per JSON object with a rounded icon, a name, and a summary line. The summary
 * shows the activity count and adds a sign-up count on a second line only when that count is
 * positive.
 */
package com.evvenor.app.ui.main.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

public class MainExpertAdapter extends JsonArrayBaseAdapter {
    public MainExpertAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View generateConvertView(JSONObject data, BaseActivity activity, int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A fresh row is inflated on every call and convertView is not reused.
        View v = inflater.inflate(R.layout.adapter_main_expert, parent, false);

        RoundedImageView imageSD = (RoundedImageView) v.findViewById(R.id.main_expert_cover);
        TextView titleTV = (TextView) v.findViewById(R.id.main_expert_title);
        TextView totalTV = (TextView) v.findViewById(R.id.main_expert_total);

        activity.loadImg(data.getString("icon"), imageSD);
        titleTV.setText(data.getString("name"));

        // getIntValue yields 0 for a missing key. For example, activityNum 3 and reportNum 12 give
        // "3场\n已报名  12人", while reportNum 0 gives just "3场".
        String total = data.getIntValue("activityNum") + "场";
        if (data.getIntValue("reportNum") > 0) {
            total += "\n已报名  " + data.getIntValue("reportNum") + "人";
        }
        totalTV.setText(total);

        return v;
    }
}
