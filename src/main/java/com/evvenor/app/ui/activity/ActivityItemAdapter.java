/*
 * Builds one row of the related-activities list from a JSON record. The row shows the icon, title,
 * address and time. A tap on the row goes to ActivityItemClickListener, which switches the host
 * DetailHomeActivity2 to the tapped activity. The host is kept in a field so that listener can
 * reach the host's paging fields.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.photo.ImageHelper;

class ActivityItemAdapter extends VTypeAdapter {
    /**
     * Host screen, read by ActivityItemClickListener through this field when it resets paging.
     */
    final DetailHomeActivity2 activity;

    ActivityItemAdapter(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public View getView(DataItem dataitem, int i, View view, ViewGroup viewgroup, Context context, LayoutAdapter layoutadapter)
    {
        JSONObject jsonobject = (JSONObject)dataitem.getData();
        // A new view is inflated on every call and the recycled view argument is not used, so no
        // state from an earlier row carries over.
        View itemView = LayoutInflater.from(context).inflate(0x7f03002d, null);
        ImageView imageview = (ImageView)itemView.findViewById(0x7f0900e5);
        ImageHelper.getInstance().loadImg(jsonobject.getString("icon"), imageview);
        ((TextView)itemView.findViewById(0x7f0900e7)).setText(jsonobject.getString("title"));
        TextView textview = (TextView)itemView.findViewById(0x7f0900eb);
        textview.setText(jsonobject.getString("address"));
        // The address is held to one line and cut with an ellipsis at its end, so a long address
        // does not make the row taller.
        textview.setLines(1);
        textview.setEllipsize(android.text.TextUtils.TruncateAt.END);
        ((TextView)itemView.findViewById(0x7f0900e9)).setText(jsonobject.getString("time"));
        // The listener keeps this row's own JSON object, so each row's tap reads its own id.
        itemView.setOnClickListener(new ActivityItemClickListener(this, jsonobject));
        return itemView;
    }
}
