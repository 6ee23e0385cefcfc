/*
 * Builds one list row for a discussion question held as a fastjson object. The avatar, date,
 * content and author name come from the item's data. The first entry of its replys array, if there
 * is one, is drawn into the reply area as three text views built in code. The reply button's
 * visibility follows the activity's createFlag, and its click handler receives both the question
 * object and the full replys array.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.photo.ImageHelper;

class DetailHomeActivity2$4 extends VTypeAdapter {
    final DetailHomeActivity2 activity;

    DetailHomeActivity2$4(final DetailHomeActivity2 detailHomeActivity2) {
        this.activity = detailHomeActivity2;
    }

    @Override
    public View getView(DataItem item, int pos, View view, ViewGroup group, Context context, LayoutAdapter layoutAdapter) {
        final JSONObject data = (JSONObject) item.getData();
        // A fresh row is inflated on each call and the recycled view argument is ignored, so the
        // views added below go only into this new row.
        View inflate = LayoutInflater.from(context).inflate(2130903077, null);
        ImageHelper.getInstance().loadImgR(data.getString("memberIcon"), (ImageView) inflate.findViewById(R.id.head_pic));
        ((TextView) inflate.findViewById(R.id.time)).setText(data.getString("questionDate"));
        ((TextView) inflate.findViewById(R.id.tv_disscuss_content)).setText(data.getString("content"));
        ((TextView) inflate.findViewById(R.id.name)).setText(data.getString("memberName"));
        final TextView textView = (TextView) inflate.findViewById(R.id.reply);
        // Only the first reply is drawn, but the whole array is handed to the click handler at the
        // end.
        final JSONArray jSONArray = data.getJSONArray("replys");
        if (this.activity.createFlag) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        // With no replies the reply area keeps its inflated visibility and the button keeps the
        // createFlag choice.
        if (jSONArray.size() > 0) {
            JSONObject jSONObject = (JSONObject) jSONArray.get(0);
            RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.reply_info);
            relativeLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            TextView textView2 = new TextView(relativeLayout.getContext());
            textView2.setTextColor(this.activity.getResources().getColor(2131099718));
            textView2.setTextSize(13.0f);
            textView2.setText(jSONObject.getString("replyMemberName"));
            relativeLayout.addView(textView2, layoutParams);
            // Once a reply exists the reply button is hidden, which overrides the createFlag
            // choice made above.
            textView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
            TextView textView3 = new TextView(relativeLayout.getContext());
            textView3.setTextAppearance(relativeLayout.getContext(), 2131361846);
            textView3.setText(jSONObject.getString("replyTime"));
            // The reply time sits at the right edge, 10 dp in from the border, and dp2px converts
            // that margin to pixels for this screen.
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams2.rightMargin = DensityUtils.dp2px(this.activity, 10.0f);
            relativeLayout.addView(textView3, layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
            TextView textView4 = new TextView(relativeLayout.getContext());
            textView4.setTextAppearance(relativeLayout.getContext(), 2131361845);
            textView4.setText(jSONObject.getString("replyContent"));
            // The name and time both sit at the top of the RelativeLayout, so this 30 dp top
            // margin puts the reply content on its own line below them.
            layoutParams3.topMargin = DensityUtils.dp2px(this.activity, 30.0f);
            relativeLayout.addView(textView4, layoutParams3);
        }
        // The listener gets the question object and its replys array, not the row view.
        textView.setOnClickListener(new DetailHomeActivity2$4$1(this, data, jSONArray));
        return inflate;
    }
}
