/*
 * Turns each JSON object in the adapter's array into a row of the resource list. Objects whose
 * action matches a fixed marker become a single centred line of text. Tapping it runs a login
 * check and then opens PerfectResourceActivity with fields taken from that object. Every other
 * object becomes an inflated item showing an icon, a name, a click count and one coloured label
 * for each entry in its villages array. VillageResourceHolder keeps that item's views in the row's
 * tag, so a recycled row can be rebound without looking them up again.
 */
package com.evvenor.app.ui.village.resource;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.village.resource.perfect.PerfectResourceActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class VillageResourceAdaper extends JsonArrayBaseAdapter {

    public VillageResourceAdaper(BaseActivity act) {
        super(act);
    }

    @Override
    public View generateConvertView(final JSONObject data, BaseActivity act, int position, View convertView,
            ViewGroup parent, LayoutInflater inflater) {
        final VillageResourceHolder vh;
        // Marker rows are built new on every call and ignore convertView.
        if ("ASDF".equals(data.getString("action"))) {
            convertView = createTextView(data);
        } else {
            // A recycled view is reused only when its tag is a holder. Views built by
            // createTextView have no tag, so they are inflated again here.
            if (convertView == null || !(convertView.getTag() instanceof VillageResourceHolder)) {
                vh = new VillageResourceHolder(this);
                convertView = inflater.inflate(R.layout.fragment_village_info_item, parent, false);
                vh.mImageView = (RoundedImageView) convertView.findViewById(R.id.imageview);
                vh.mTitleTextView = (TextView) convertView.findViewById(R.id.title_tv);
                vh.mLaberLinearLayout = (LinearLayout) convertView.findViewById(R.id.label_ll);
                vh.mLikeTextView = (TextView) convertView.findViewById(R.id.stars_tv);
                convertView.setTag(vh);
            } else {
                vh = (VillageResourceHolder) convertView.getTag();
            }
            act.loadImg(data.getString("icon"), vh.mImageView);
            vh.mTitleTextView.setText(data.getString("name"));
            vh.mLikeTextView.setText(data.getString("clickNum"));
            JSONArray array = data.getJSONArray("villages");
            // Labels from an earlier binding are removed first, because recycled rows keep their
            // child views.
            vh.mLaberLinearLayout.removeAllViews();
            LinearLayout linearLayout = null;
            if (array != null && !array.isEmpty()) {
                vh.mLaberLinearLayout.setVisibility(View.VISIBLE);

                linearLayout = new LinearLayout(mActivity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = 16;
                layoutParams.rightMargin = 8;
                int s = array.size();
                // Each label is placed in its own horizontal LinearLayout, and that layout is
                // added to the label container, so the labels stack one per line with the same
                // shared margin params.
                for (int i = 0; i < s; i++) {
                    View view = renderFirstPublish((String) array.get(i), i);
                    view.setLayoutParams(layoutParams);
                    linearLayout.addView(view);
                    vh.mLaberLinearLayout.addView(linearLayout);
                    linearLayout = new LinearLayout(mActivity);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
            } else {
                vh.mLaberLinearLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Inflates one label view with the given text and a translucent background chosen by its
     * index.
     */
    private View renderFirstPublish(String str, int i) {
        String[] backgrounds = new String[] { "#521AC19C", "#52FF0000", "#52290500" };
        View v = View.inflate(mActivity, R.layout.fragment_village_info_resource, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.fragment_village_info_resource_props);
        TextView textView = (TextView) v.findViewById(R.id.savetext);
        textView.setText(str);
        // Map indexes beyond the palette back into its range
        if (i >= backgrounds.length) {
            i = i % backgrounds.length;
            i = i > 1 ? i - 1 : i;
        }
        layout.setBackgroundColor(Color.parseColor(backgrounds[i]));
        return v;
    }

    private View createTextView(final JSONObject object) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mActivity, 62));
        params.gravity = Gravity.CENTER_VERTICAL;

        FrameLayout frameLayout = new FrameLayout(mActivity);
        TextView textView = new TextView(mActivity);
        textView.setText(object.getString("textname"));
        textView.setTextColor(mActivity.getResources().getColor(R.color.orangered));
        // Converts 30 px to sp before using it as the text size.
        textView.setTextSize(DensityUtils.px2sp(mActivity, 30));
        textView.setGravity(Gravity.CENTER);
        frameLayout.addView(textView, params);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new screen opens only from the login check's callback. Its extras come from
                // the same object the row was built from, plus a fixed SKIP_TYPE value.
                Globals.checkLoginStatus(mActivity, new RequestListener() {

                    @Override
                    public void execute(TaskData taskData) {
                        Intent intent = new Intent(mActivity, PerfectResourceActivity.class);
                        intent.putExtra("RESOURCE_TYPE", object.getIntValue("RESOURCE_TYPE"));
                        intent.putExtra("VILLAGE_ID", object.getLong("VILLAGE_ID"));
                        intent.putExtra("TITLE_NAME", object.getString("TITLE_NAME"));
                        intent.putExtra("SKIP_TYPE", "VillageResourListActivity");
                        mActivity.startActivity(intent);
                    }
                });

            }
        });
        return frameLayout;
    }
}
