/*
 * Shows the detail page of one resource loaded from the server by the ID passed in as an extra:
 * its name, the villages that have it, HTML detail in a WebView, click, share, like and comment
 * counts, and its comments. buildComponent sets up the views after injection and calls
 * fetchResource, whose callback stores the JSON reply in mData and calls initData to fill the
 * page. A return from the write-comment screen (request code 18) runs the fetch again, so the page
 * refreshes in place. Most click handlers read mData and stop while no reply has arrived yet.
 * mType picks the button label and the screen the button opens.
 */
package com.evvenor.app.ui.village.resource;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.a.AFolkwaysActivity;
import com.evvenor.app.ui.a.comment.CommentActivity_;
import com.evvenor.app.ui.a.comment.WriteActivity_;
import com.evvenor.app.ui.pic.PictureActivity;
import com.evvenor.app.ui.village.VillageDetailsActivity;
import com.evvenor.app.ui.village.commodity.CommodityListActivity;
import com.evvenor.app.ui.village.resource.perfect.PerfectResourceActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.share.ShareHelper;
import com.evvenor.app.utils.helper.TimeHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_resource_detail)
public class ResourceDetailActivity extends BaseActivity {

    /**
     * Extra keys, also reused when this screen starts other activities.
     */
    public static final String PARAM_RESOURCE_ID = "RESOURCE_ID";
    public static final String PARAM_RESOURCE_NAME = "RESOURCE_NAME";
    public static final String PARAM_RESOURCE_TYPE = "RESOURCE_TYPE";

    @ViewById(R.id.common_title)
    TextView mCommonTitleTextView;
    @ViewById(R.id.res_title)
    TextView mTitleTextView;
    /**
     * Sent with every server call made here and passed on to each screen opened from the page.
     */
    @Extra(PARAM_RESOURCE_ID)
    long mResourceID;
    @ViewById(R.id.titlebar_share_imageview)
    ImageView mShareImageView;
    @ViewById(R.id.resourcedetail_complete_textview)
    TextView mReplenishTextView;
    @ViewById(R.id.res_content)
    WebView mWebView;
    @ViewById(R.id.res_fans_share)
    TextView mFansShareTextView;
    @ViewById(R.id.res_like_num)
    TextView mLikeNumTextView;
    @ViewById(R.id.res_comment_num)
    TextView mCommentNumTextView;
    @ViewById(R.id.res_comment_ll)
    LinearLayout mCommentLinearLayout;
    @ViewById(R.id.resourcedetail_read_all_textview)
    TextView mReadAllTextView;
    @ViewById(R.id.resourcedetail_eat_btn)
    Button mEatButton;
    @ViewById(R.id.resrouce_comment_ll)
    LinearLayout mCommentListLinearLayout;
    @ViewById(R.id.res_like_label)
    TextView mLikeLabelTextView;
    /**
     * Stays 0 when the caller sent no village, which hides the supplement link in buildComponent.
     */
    @Extra("VILLAGE_ID")
    long mVillageID;
    @ViewById(R.id.res_ll)
    LinearLayout mVillageLinearLayout;
    /**
     * Types 1 and 2 get the first button label, others the second; type 2 alone opens the folkways
     * screen.
     */
    @Extra(PARAM_RESOURCE_TYPE)
    int mType;
    @Extra("TITLE_NAME")
    String mVillageName;
    /**
     * Null until the first non-null reply, then replaced on each fetch.
     */
    JSONObject mData;
    /**
     * Seeded from likeFlag in initData and flipped after each clickGood reply.
     */
    boolean isLike = false;

    @AfterViews
    void buildComponent() {
        if (mVillageID == 0)
            mReplenishTextView.setVisibility(View.GONE);
        mShareImageView.setVisibility(View.VISIBLE);
        // Setting a plain WebViewClient makes links load inside this WebView rather than being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists from API 19; older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        if (mType == 1 || mType == 2) {
            mEatButton.setText("我想去");
        } else {
            mEatButton.setText("我想吃");
        }
        fetchResource();
    }

    private void fetchResource() {
        // A null payload is ignored, so a failed or empty reply leaves mData and the shown page as
        // they were.
        mRequestTask.invoke("ProductSourceAction.loadProductSourceDetail", mResourceID, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                if (data.getData() != null) {
                    mData = (JSONObject) data.getData();
                    initData();
                }
            }
        });
    }

    /**
     * Needs mData to be non-null; runs on every fetch, so each container it fills is emptied first
     * to avoid duplicate rows.
     */
    final void initData() {
        mTitleTextView.setText(mData.getString("name"));
        mCommonTitleTextView.setText(mData.getString("name"));
        mVillageLinearLayout.removeAllViews();
        JSONArray array = mData.getJSONArray("villages");
        if (array != null && !array.isEmpty()) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = array.getJSONObject(i);
                // Each village is its own clickable TextView; for villages A, B, C the row reads
                // "A，" "B，" "C".
                mVillageLinearLayout.addView(createVillageTextView(size, object, i));
            }
        }
        String detail = mData.getString("detail");
        if (!TextUtils.isEmpty(detail)) {
            // The detail JSON goes through the Globals helpers to become HTML, loaded with no base
            // URL; an empty or missing detail leaves the WebView untouched.
            mWebView.loadDataWithBaseURL(null, Globals.getHtmlData(Globals.getContentDetail(mActivity, detail, true)), "text/html", "utf-8", null);
        }
        // getIntValue gives 0 for a missing count, so the line still renders.
        mFansShareTextView.setText(getString(R.string.fans_share, mData.getIntValue("clickNum"), mData.getIntValue("shareNum")));
        // The like handler later parses this text back to an int to adjust it locally.
        mLikeNumTextView.setText(mData.getString("likeNum"));
        mCommentNumTextView.setText(mData.getString("commentNum"));
        JSONArray ary = mData.getJSONArray("comment");
        mCommentListLinearLayout.removeAllViews();
        if (ary != null && !ary.isEmpty()) {
            mCommentLinearLayout.setVisibility(View.VISIBLE);
            int size = ary.size();
            // The read-all link appears only above three comments: 4 shows it, 3 hides it. All
            // comments in the array are still added below either way.
            if (size > 3 && size != 0) {
                mReadAllTextView.setVisibility(View.VISIBLE);
            } else {
                mReadAllTextView.setVisibility(View.GONE);
            }
            for (int i = 0; i < size; i++) {
                View view = generateCommentView(ary.getJSONObject(i));
                // A separator goes before each comment, including the first.
                mCommentListLinearLayout.addView(createLineView());
                mCommentListLinearLayout.addView(view);
            }
        } else {
            mCommentLinearLayout.setVisibility(View.GONE);
        }
        // getBooleanValue yields false when likeFlag is absent.
        isLike = mData.getBooleanValue("likeFlag");
        if (isLike)
            mLikeLabelTextView.setSelected(true);

    }

    /**
     * One handler for six views, dispatched by view ID.
     */
    @Click({R.id.titlebar_share_imageview, R.id.resourcedetail_eat_btn, R.id.resourcedetail_read_all_textview, R.id.res_like_tv, R.id.writecomment_linearlayout, R.id.resourcedetail_complete_textview})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.resourcedetail_read_all_textview:
                // Opens the full comment list, telling it which action and parameter name load
                // comments for this resource.
                CommentActivity_.intent(mActivity).mParamName("productSourceId").mAction("ProductSourceAction.findComment").mAId(mResourceID).start();
                break;
            case R.id.resourcedetail_complete_textview:
                if (mData == null)
                    break;
                // The intent is built inside the callback given to Globals.checkLoginStatus, and
                // reads mData when that callback runs.
                Globals.checkLoginStatus(mActivity, new RequestListener() {
                    @Override
                    public void execute(TaskData data) {
                        Intent intent = new Intent(mActivity, PerfectResourceActivity.class);
                        intent.putExtra(PARAM_RESOURCE_ID, mResourceID);
                        intent.putExtra("VILLAGE_ID", mVillageID);
                        // The resource name is sent under two keys, "RESURCE_NAME" and
                        // PARAM_RESOURCE_NAME.
                        intent.putExtra("RESURCE_NAME", mData.getString("name"));
                        intent.putExtra("RESOURCE_TYPE", mType);
                        intent.putExtra("SKIP_TYPE", "DesourcedetailActivity");
                        intent.putExtra(PARAM_RESOURCE_NAME, mData.getString("name"));
                        startActivity(intent);
                    }
                });
                break;
            case R.id.writecomment_linearlayout:
                // Request code 18 matches onResult, which refetches so the new comment and count
                // show up.
                WriteActivity_.intent(mActivity).mActionName("ProductSourceAction.comment").mParamsName("productSourceId").mAId(mResourceID).startForResult(18);
                break;
            case R.id.res_like_tv:
                // Nothing changes on screen until the server replies; the callback then flips
                // isLike and moves the shown count by one, e.g. "12" becomes "13" on like and "12"
                // again on the next tap, without refetching.
                mRequestTask.invoke("ProductSourceAction.clickGood", mResourceID, new RequestListener() {
                    @Override
                    public void execute(TaskData data) {
                        isLike = !isLike;
                        mLikeLabelTextView.setSelected(isLike);
                        // The count is read from the on-screen text, not from mData.
                        int at = Integer.parseInt(mLikeNumTextView.getText().toString());
                        if (isLike) {
                            at++;
                        } else {
                            at--;
                        }
                        mLikeNumTextView.setText(at + "");
                    }
                });
                break;
            case R.id.resourcedetail_eat_btn:
                if (mData == null)
                    break;
                // Type 2 opens the folkways screen with the ID and name; any other type opens the
                // commodity list with village ID, resource ID, type and name.
                if (mType == 2) {
                    Intent intent = new Intent(mActivity, AFolkwaysActivity.class);
                    intent.putExtra(PARAM_RESOURCE_ID, mResourceID);
                    intent.putExtra("title", mData.getString("name"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, CommodityListActivity.class);
                    intent.putExtra("VILLAGE_ID", mVillageID);
                    intent.putExtra(PARAM_RESOURCE_ID, mResourceID);
                    intent.putExtra(PARAM_RESOURCE_TYPE, mType);
                    intent.putExtra("title", mData.getString("name"));
                    startActivity(intent);
                }
                break;
            case R.id.titlebar_share_imageview:
                // Share text is the first text block of the detail content
                String note = "";
                if (mData == null)
                    break;
                // The detail is read as an array of blocks with "type" and "val"; for
                // [{type:"img"},{type:"txt",val:"Hi"}] the note becomes "Hi". With no "txt" block
                // or a null array the loop ends at once and the note stays empty.
                JSONArray jsonArray1 = JSON.parseArray(mData.getString("detail"));
                for (int i = 0; jsonArray1 != null && i < jsonArray1.size(); i++) {
                    JSONObject object = jsonArray1.getJSONObject(i);
                    if ("txt".equals(object.getString("type"))) {
                        note = object.getString("val");
                        break;
                    }
                }
                // No image is passed in the fourth slot; the link and icon come from the reply's
                // share fields.
                ShareHelper.openShare(mActivity, mData.getString("name"), note, null, mData.getString("shareUrl"), mData.getString("shareIconUrl"));
                break;
            default:
                break;
        }
    }

    /**
     * Builds one comment row from the adapter_comment layout, accepting either of two key sets for
     * avatar and name.
     */
    private View generateCommentView(JSONObject data) {
        View view = View.inflate(mActivity, R.layout.adapter_comment, null);
        RoundedImageView iconImageView = (RoundedImageView) view.findViewById(R.id.icon_iv);
        TextView nameTextView = (TextView) view.findViewById(R.id.nickname_tv);
        TextView timeTextView = (TextView) view.findViewById(R.id.createtime_tv);
        TextView contentTextView = (TextView) view.findViewById(R.id.content_tv);
        LinearLayout iconLayout = (LinearLayout) view.findViewById(R.id.icons_layout);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.comment_rb);
        String icon = "";
        // memberIcon wins over icon; with neither, an empty string is handed to loadImg.
        if (data.containsKey("memberIcon")) {
            icon = data.getString("memberIcon");
        } else {
            if (data.containsKey("icon"))
                icon = data.getString("icon");
        }
        loadImg(icon, iconImageView);
        // nickName wins over name; with neither, the layout's own text stays.
        if (data.containsKey("nickName")) {
            nameTextView.setText(data.getString("nickName"));
        } else {
            if (data.containsKey("name"))
                nameTextView.setText(data.getString("name"));
        }
        // A missing createTime is read as 0.
        timeTextView.setText(TimeHelper.getTimeYYMMDD(data.getLongValue("createTime")));
        contentTextView.setText(data.getString("content"));
        iconLayout.setVisibility(View.VISIBLE);
        // icons holds image URL strings; each becomes a tappable thumbnail in a row.
        JSONArray iconData = data.getJSONArray("icons");
        if (iconData != null && !iconData.isEmpty()) {
            iconLayout.removeAllViews();
            // All thumbnails of this comment share one list; each captures its own index so
            // PictureActivity opens at the one tapped, e.g. the second thumbnail sends PIC_INDEX
            // 1.
            final ArrayList<String> picList = new ArrayList<>();
            for (int i = 0; i < iconData.size(); i++) {
                String url = (String) iconData.get(i);
                final int index = i;
                picList.add(url);
                RoundedImageView imageView = new RoundedImageView(mActivity);
                loadImg(url, imageView);
                // 69dp converted to pixels for a square thumbnail.
                int size = DensityUtils.dp2px(mActivity, 69.f);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
                LinearLayout layout = new LinearLayout(mActivity);
                layout.addView(imageView, params);
                // Padding is in raw pixels, not dp.
                layout.setPadding(5, 0, 5, 0);
                iconLayout.addView(layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PictureActivity.class);
                        intent.putStringArrayListExtra("pic_list", picList);
                        intent.putStringArrayListExtra("sel_pic_list", picList);
                        intent.putExtra("PIC_INDEX", index);
                        startActivity(intent);
                    }
                });
            }
        }
        // A missing score gives progress 0.
        ratingBar.setProgress(data.getIntValue("score"));
        return view;
    }

    /**
     * Result code and data are ignored, so the page refetches even when the user backs out without
     * posting.
     */
    @OnActivityResult(18)
    void onResult(int result, Intent data) {
        fetchResource();
    }

    /**
     * Only the last of size names lacks the trailing full-width comma, so index must run from 0 to
     * size - 1.
     */
    private TextView createVillageTextView(int size, final JSONObject object, int index) {
        String name = object.getString("name");
        if (index != size - 1)
            name += "，";
        TextView textView = new TextView(mActivity);
        textView.setText(name);
        textView.setTextColor(getResources().getColor(R.color.common_green));
        textView.setTextSize(13);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, VillageDetailsActivity.class);
                // A missing id is read as 0.
                intent.putExtra("VILLAGE_ID", object.getLongValue("id"));
                startActivity(intent);
            }
        });
        return textView;
    }

    /**
     * A gray divider at least one pixel high, placed before each comment row.
     */
    private View createLineView() {
        ImageView imageView = new ImageView(mActivity);
        imageView.setMinimumHeight(1);
        imageView.setBackgroundColor(getResources().getColor(R.color.line_gray));
        return imageView;
    }

}
