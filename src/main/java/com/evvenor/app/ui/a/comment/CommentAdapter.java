/*
 * Binds one JSON comment object per call to a list row, showing the avatar, name, date, text and
 * score, plus a strip of tappable thumbnails unless the model is 0. generateConvertView inflates
 * the row layout once and caches its child views in a CommentHolder kept as the row's tag, so
 * recycled rows skip the view lookups. Tapping a thumbnail opens PictureActivity with all of that
 * comment's picture URLs and the index of the tapped one. The model given to the constructor is
 * fixed for the adapter's life and applies to every row.
 */
package com.evvenor.app.ui.a.comment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.pic.PictureActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.helper.TimeHelper;

import java.util.ArrayList;

public class CommentAdapter extends JsonArrayBaseAdapter {

    /**
     * A model of 0 hides the picture strip in every row; any other value shows it.
     */
    public CommentAdapter(BaseActivity activity, int model) {
        super(activity);
        mModel = model;
    }

    @Override
    public View generateConvertView(JSONObject json, final BaseActivity activity, int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        CommentHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_comment, parent, false);
            holder = new CommentHolder();
            holder.mLogoSimpleDraweeView = (RoundedImageView) convertView.findViewById(R.id.sdv_comment_logo);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_comment_name);
            holder.mTimeTextView = (TextView) convertView.findViewById(R.id.tv_comment_created_at);
            holder.mContentTextView = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.mPicsLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_pics);
            holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.rb_score);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        // 头像
        String icon = "";
        // memberIcon wins over icon when both keys are present.
        if (json.containsKey("memberIcon")) {
            icon = json.getString("memberIcon");
        } else if (json.containsKey("icon")) {
            icon = json.getString("icon");
        }
        activity.loadImg(icon, holder.mLogoSimpleDraweeView);

        // 昵称
        if (json.containsKey("nickName")) {
            holder.mNameTextView.setText(json.getString("nickName"));
        } else if (json.containsKey("name")) {
            holder.mNameTextView.setText(json.getString("name"));
        }

        // getLongValue yields 0 when createTime is absent, so the date shown is then derived from
        // 0.
        holder.mTimeTextView.setText(TimeHelper.getTimeYYMMDD(json.getLongValue("createTime")));
        holder.mContentTextView.setText(json.getString("content"));

        // model 0 shows no pictures
        if (mModel == 0) {
            holder.mPicsLinearLayout.setVisibility(View.GONE);
        } else {
            holder.mPicsLinearLayout.setVisibility(View.VISIBLE);
            JSONArray jArray = json.getJSONArray("icons");
            // Clearing first stops a recycled row from keeping the previous comment's thumbnails,
            // and this runs even when icons is missing, so the strip ends up empty.
            holder.mPicsLinearLayout.removeAllViews();
            if (jArray != null && !jArray.isEmpty()) {
                int n = jArray.size();
                // One list is shared by every thumbnail listener in this row and is filled before
                // any tap can occur, so each tap sends the full set.
                final ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < n; i++) {
                    // A final per-iteration copy lets the listener capture the index; tapping the
                    // third thumbnail sends PIC_INDEX 2.
                    final int picIndex = i;
                    // Each element of icons must be a string URL for this cast to succeed.
                    String pic = (String) jArray.get(i);

                    list.add(pic);

                    RoundedImageView rv = new RoundedImageView(mActivity);
                    activity.loadImg(pic, rv);
                    // Each thumbnail is 69dp square, converted to pixels, while the 5 of side
                    // padding below is in raw pixels.
                    AbsListView.LayoutParams cLp = new AbsListView.LayoutParams(DensityUtils.dp2px(mActivity, 69), DensityUtils.dp2px(mActivity, 69));
                    LinearLayout linearLayout = new LinearLayout(mActivity);
                    linearLayout.addView((View) rv, cLp);
                    linearLayout.setPadding(5, 0, 5, 0);
                    holder.mPicsLinearLayout.addView(linearLayout);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, PictureActivity.class);
                            intent.putStringArrayListExtra("pic_list", list);
                            intent.putStringArrayListExtra("sel_pic_list", list);
                            intent.putExtra("PIC_INDEX", picIndex);
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        }

        // The score is applied directly as the bar's progress, and an absent key gives 0.
        holder.mRatingBar.setProgress(json.getIntValue("score"));

        return convertView;
    }

    /**
     * Holds a row's child views so that binding a recycled row needs no findViewById calls.
     */
    static class CommentHolder {
        RoundedImageView mLogoSimpleDraweeView;
        TextView mNameTextView;
        TextView mTimeTextView;
        TextView mContentTextView;
        RatingBar mRatingBar;
        LinearLayout mPicsLinearLayout;
    }

    private int mModel;
}
