/*
 * Renders one reply to a question from a JSONObject row: the time line, optional chat and call
 * buttons, the author's avatar, name and medal level, the reply text, a photo grid and an optional
 * link to a related activity. Each part is shown or hidden with GONE depending on flags or whether
 * its fields are present. The chat button sends its request through the hosting BaseActivity's
 * mRequestTask, so context must be a BaseActivity.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.Grid9ImageView;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;

public class QuestionReplyAdapter extends VTypeAdapter {

    public static final int STATUS_REPLYING = 0;

    public static final int STATUS_REPLYED = 1;

    public QuestionReplyAdapter() {
        super(true);
    }

    @Override
    public View getView(Object data, final int position, View convertView, ViewGroup parent, final Context context, LayoutAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.cell_question_reply, null);
        final JSONObject object = (JSONObject) data;

        TextView time = (TextView) convertView.findViewById(R.id.time);
        // fastjson's getBooleanValue gives false when "hideTime" is absent, so the time is shown
        // by default.
        if (object.getBooleanValue("hideTime")) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(object.getString("replyTime"));
        }

        View replyAllButton = convertView.findViewById(R.id.replyAllButton);
        View replyPhoneButton = convertView.findViewById(R.id.replyPhoneButton);
        // A missing "showButton" counts as false and hides both buttons.
        if (object.getBooleanValue("showButton")) {
            replyAllButton.setVisibility(View.VISIBLE);
            replyPhoneButton.setVisibility(View.VISIBLE);
            // This is a boxed Long, so a row without "memberId" gives null here, and the request
            // below then sends the text "null" as toMid.
            final Long memberId = object.getLong("memberId");

            replyAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request pairs this reply's id with the other member's id as a string.
                    // When the response carries data, it goes to ChatHelper.extraChatData; a null
                    // result does nothing.
                    JSONObject _data = new JSONObject();
                    _data.put("questionReplyId", object.getLongValue("id"));
                    _data.put("toMid", "" + String.valueOf(memberId));
                    ((BaseActivity)context).mRequestTask.invoke("ConvAction.findOrCreateReplyPriConv", _data, new RequestListener() {
                        @Override
                        public void execute(TaskData data) {
                            if (data.getData() != null) {
                                JSONObject result = (JSONObject) data.getData();
                                ChatHelper.extraChatData((BaseActivity)context,result);
                            }
                        }
                    });
                }
            });

            final String linkMobile = object.getString("linkMobile");
            replyPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no number, the tap is ignored instead of opening an empty dialer.
                    if (linkMobile == null || "".equals(linkMobile)) {
                        return;
                    }
                    // ACTION_DIAL with a tel: URI only fills in the dialer, and the user still has
                    // to press call.
                    Uri uri = Uri.parse("tel:" + linkMobile);
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            uri);
                    context.startActivity(intent);
                }
            });
        } else {
            replyAllButton.setVisibility(View.GONE);
            replyPhoneButton.setVisibility(View.GONE);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.replyicon);
        ImageHelper.getInstance().loadImgR(object.getString("icon"), icon);
        TextView name = (TextView) convertView.findViewById(R.id.replyName);
        name.setText(object.getString("nickName"));
        TextView level = (TextView) convertView.findViewById(R.id.level);
        level.setText(object.getString("levelText"));
        // The medal icon is looked up by a resource name built from the level; for example, level
        // 3 gives "medal_3".
        level.setCompoundDrawablesWithIntrinsicBounds(Globals.createDrawableByIdentifier(context, "medal_" + object.getString("level")), 0, 0, 0);
        TextView replyStatus = (TextView) convertView.findViewById(R.id.reply);
        replyStatus.setText(object.getString("contents"));

        // Only a null "photos" array hides the grid. An empty array still makes the grid visible
        // and is passed to reset.
        JSONArray photos = object.getJSONArray("photos");
        Grid9ImageView images = (Grid9ImageView) convertView.findViewById(R.id.images);
        if (photos != null) {
            images.setVisibility(View.VISIBLE);
            Grid9ImageViewData imagedata = new Grid9ImageViewData();
            // Three columns, with a width of 100dp and a height of 80dp, each converted to pixels
            // for the screen density.
            imagedata.setColumnNum(3);
            imagedata.setHeight(DensityUtils.dp2px(context, 80));
            imagedata.setWidth(DensityUtils.dp2px(context, 100));
            imagedata.setFiles(photos);
            images.reset(imagedata);
        } else {
            images.setVisibility(View.GONE);
        }

        final Long activityId = object.getLong("activityId");
        String title = object.getString("activityTitle");
        View guangboLinear = convertView.findViewById(R.id.guangboLinear);

        // The link needs both an id and a title with non-blank text; a title of only spaces counts
        // as missing and hides the whole block.
        if (activityId != null && title != null && !"".equals(title.trim())) {
            guangboLinear.setVisibility(View.VISIBLE);

            TextView guangbo = (TextView) convertView.findViewById(R.id.guangbo);
            guangbo.setText(title);
            guangbo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityService.openDetailPage(context, activityId, true);
                }
            });
        } else {
            guangboLinear.setVisibility(View.GONE);
        }

        return convertView;
    }
}
