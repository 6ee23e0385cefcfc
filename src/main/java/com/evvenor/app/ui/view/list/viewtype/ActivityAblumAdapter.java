/*
 * Builds one list row for an activity album entry from a fastjson object: the poster's avatar and
 * name, the title, a reply count, a photo grid, a time and optional padding at the bottom. getView
 * inflates a fresh layout on every call and does not reuse convertView, so each row is rebuilt
 * from the JSON. Tapping the avatar posts a "user" event carrying perId through SysEventHelper.
 * The grid's column count and cell size are chosen from the photo count before the photo array is
 * handed to the Grid9ImageView.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.Grid9ImageView;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.photo.ImageHelper;

public class ActivityAblumAdapter extends VTypeAdapter {
    public ActivityAblumAdapter(boolean isSelfLayout) {
        super(isSelfLayout);
    }

    @Override
    public View getView(Object currItem, int position, View convertView, ViewGroup parent,
            final Context context, LayoutAdapter layoutAdapter) {
        final JSONObject object = (JSONObject) currItem;
        // photos is read without a null check, so array.size() below requires the key to be
        // present as a JSON array.
        final JSONArray array = object.getJSONArray("photos");

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout subView = (LinearLayout) inflater.inflate(R.layout.act_item_adapter, null);
        // 图标
        ImageView avatarIv = (ImageView) subView.findViewById(R.id.act_activity_avatar_iv);
        ImageHelper.getInstance().loadImgR(object.getString("perIcon"), avatarIv);
        avatarIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // object is final and captured, so perId is read at click time from the same JSON
                // instance that built this row.
                SysEventHelper.post(context, "user", new SysEvent(v, object.getLong("perId")));
            }
        });

        // 名字
        TextView infoTv = (TextView) subView.findViewById(R.id.act_activity_info_tx);
        infoTv.setText(object.getString("perName"));

        // 标题
        TextView titleTv = (TextView) subView.findViewById(R.id.act_activity_title_tx);
        titleTv.setText(object.getString("title"));
        // 回复数量
        TextView replyNumTv = (TextView) subView.findViewById(R.id.act_activity_reply_num_tx);
        replyNumTv.setText(object.getString("replyNum"));
        // 活动相册
        Grid9ImageView albumGiv = (Grid9ImageView) subView.findViewById(R.id.act_activity_album_giv);
        Grid9ImageViewData givData = new Grid9ImageViewData();
        // Column count and cell size follow the photo count: one photo gets a single 340x150 dp
        // cell, four get a 2x2 grid, and any other count, including zero, gets three columns of
        // 110x90 dp cells.
        if (array.size() == 1) {
            givData.setColumnNum(1);
            givData.setHeight(DensityUtils.dp2px(context, 150));
            givData.setWidth(DensityUtils.dp2px(context, 340));
        } else if (array.size() == 4) {
            givData.setColumnNum(2);
            givData.setHeight(DensityUtils.dp2px(context, 90));
            givData.setWidth(DensityUtils.dp2px(context, 110));

            // With four photos the grid is narrowed to 225 dp, which is two 110 dp cells plus 5
            // dp, so the 2x2 block does not stretch across the row; the cast requires the grid's
            // parent in act_item_adapter to be a LinearLayout.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) albumGiv.getLayoutParams();
            layout.width = DensityUtils.dp2px(context, 225);
            layout.height = LayoutParams.WRAP_CONTENT;
            albumGiv.setLayoutParams(layout);
        } else {
            givData.setColumnNum(3);
            givData.setHeight(DensityUtils.dp2px(context, 90));
            givData.setWidth(DensityUtils.dp2px(context, 110));
        }
        // The photo list is set last, so the complete configuration is in givData when it is
        // passed to reset.
        givData.setFiles(array);
        albumGiv.reset(givData);
        // 修改时间
        TextView timeTv = (TextView) subView.findViewById(R.id.act_activity_time_tx);
        timeTv.setText(object.getString("cTime"));

        // 判断是否需要增加额外高度的控件
        if (object.getBooleanValue("lastflag")) {
            TextView dummyTV = new TextView(context);
            dummyTV.setMinHeight(DensityUtils.dp2px(context, 45));
            subView.addView(dummyTV);
        }
        return subView;
    }
}
