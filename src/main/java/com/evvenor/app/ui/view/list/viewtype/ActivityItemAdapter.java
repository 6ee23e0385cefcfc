/*
 * Renders an activity summary row: it inflates sellsat_im and fills the photo, title, start time
 * and address views from a fastjson object. The constructor always passes true to VTypeAdapter,
 * and a new view is inflated on each call instead of reusing convertView.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.photo.ImageHelper;

public class ActivityItemAdapter extends VTypeAdapter {
    public ActivityItemAdapter() {
        super(true);
    }

    @Override
    public View getView(Object currItem, int position, View convertView, ViewGroup parent,
            Context context, LayoutAdapter layoutAdapter) {
        JSONObject object = (JSONObject) currItem;

        LayoutInflater inflater = LayoutInflater.from(context);
        View subView = inflater.inflate(R.layout.sellsat_im, null);

        // 图标
        ImageView photo = (ImageView) subView.findViewById(R.id.activity_list_item_photo);
        // 标题
        TextView title = (TextView) subView.findViewById(R.id.activity_list_item_title);
        // 开始时间
        TextView startTime = (TextView) subView.findViewById(R.id.activity_list_item_start_time);
        // 地址
        TextView address = (TextView) subView.findViewById(R.id.activity_list_item_address);

        // The photo is loaded with a target width and height that DensityUtils converts from dp to
        // pixels; both dimensions use the same value.
        ImageHelper.getInstance().loadImg(object.getString("photo"), DensityUtils.dp2px(context, 2.1311652E09F),
                DensityUtils.dp2px(context, 2.1311652E09F), photo);
        // A missing key reaches setText as the null that getString returns; no default text is
        // substituted.
        title.setText(object.getString("title"));
        startTime.setText(object.getString("startTime"));
        address.setText(object.getString("address"));

        return subView;
    }
}
