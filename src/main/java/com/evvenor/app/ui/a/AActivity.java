/*
 * Shows the detail screen for one activity, identified by the id passed as an extra. Once the
 * views are bound, buildComponent builds a zoomable header and a content view inside the
 * pull-to-zoom scroll view. It then requests the detail by id, and the callback stores the
 * returned JSON in mObject and fills the views through initData. Click handlers do nothing until
 * mObject holds data. From there they open the route, full description, creator, report or
 * payment, comment and picture screens, or send share, favorite and like requests that update
 * local state. The scroll position switches the title bar between transparent and colored, and a
 * RESULT_OK from the report or payment screen closes this one.
 */
package com.evvenor.app.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.a.comment.CommentActivity_;
import com.evvenor.app.ui.a.report.AReportActivity_;
import com.evvenor.app.ui.a.report.PayActivity_;
import com.evvenor.app.ui.pic.PictureActivity;
import com.evvenor.app.ui.view.pulltozoomscrllview.PullToZoomScrollViewEx;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.share.ShareHelper;
import com.evvenor.app.utils.helper.TimeHelper;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;

@EActivity(R.layout.activity_a_detail)
public class AActivity extends BaseActivity implements View.OnClickListener,PullToZoomScrollViewEx.OnScrollChangedListener {

    /**
     * Extra key under which callers pass the activity id that every request on this screen sends.
     */
    public static final String PARAMS_A_ID = "A_ID";

    /**
     * 活动id
     */
    @Extra(PARAMS_A_ID)
    long mAId;
    private LinearLayout mACommentLinearLayout;
    private LinearLayout mACommentDetailLinearLayout;
    private PullToZoomScrollViewEx mScrollView;
    /**
     * Detail JSON from the server; it stays null until fetchA's callback runs, which is why
     * onClick checks it first.
     */
    JSONObject mObject;
    private ImageView mShareImageView;
    ImageView mFavImageView;
    private TextView mTitleBarTextView;
    private Button mReportButton;
    private RelativeLayout topBar;
    private TextView mPriceTextView;
    private TextView mReportDescTextView;
    /**
     * Parsed "activityDes" blocks, used for the short preview and passed whole to the full
     * description screen.
     */
    private JSONArray mContentJSONArray;

    private TextView mFeeTextView;
    private TextView mReadTextView;
    private ImageView mPicSimpleDraweeView;
    private TextView mDescTextView;
    private ImageView mCoverSimpleDraweeView;
    private RoundedImageView mLogoSimpleDraweeView;
    private TextView mNameTextView;
    private TextView mTitleTextView;
    private TextView mDateTextView;
    private TextView mAddrTextView;
    private TextView mGatherTextView;
    private TextView mReportTextView;
    private TextView mLightSpotTextView;
    private LinearLayout mZanLinearLayout;

    /**
     * Like count, read once from the detail and then adjusted locally by doZan without refetching.
     */
    int mGoodNum;
    TextView mZanTextView;
    private TextView mReadAllTextView;
    private RatingBar mRatingBar;
    private ImageView mTelephoneImageView;
    private LinearLayout mUnOverLinearLayout;
    private LinearLayout mOverLinearLayout;
    private TextView mCommentTextView;
    /**
     * Values 2 and 3 send the report button to the payment screen instead of the report form and
     * change its label.
     */
    private int mReportStatus;
    /**
     * Order id taken from "reportStatusData"; it is only used when the report status routes to
     * payment.
     */
    private long mOrderId;
    /**收藏标志*/
    boolean mCareFlag;
    /**
     * Shared by the payment and report screens, so onResult handles both the same way.
     */
    public static final int REQUEST_CODE_REPORT = 123;
    /**
     * Order matters: mScrollView must be found before loadViewForCode installs the header and
     * content into it, and those views must exist before fetchA, because its callback writes into
     * them. The header is sized 16:9 from the screen width, so 1080 px wide gives 9 * 1080 / 16 =
     * 607 px high.
     */
    @AfterViews void buildComponent(){

        mShareImageView = (ImageView) findViewById(R.id.iv_title_share);
        mShareImageView.setOnClickListener(this);

        mFavImageView = (ImageView) findViewById(R.id.iv_title_collection);
        mFavImageView.setOnClickListener(this);

        mTitleBarTextView = (TextView) findViewById(R.id.tv_title_bar);
        mReportButton = (Button) findViewById(R.id.bt_ad_report);
        mReportButton.setOnClickListener(this);
        mTelephoneImageView = (ImageView) findViewById(R.id.iv_ad_telephone);
        mTelephoneImageView.setOnClickListener(this);
        mPriceTextView = (TextView) findViewById(R.id.tv_ad_price);
        mTitleBarTextView.setText("活动详情");
        mFavImageView.setVisibility(View.VISIBLE);
        mShareImageView.setVisibility(View.VISIBLE);
        topBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        // The title bar starts transparent with its text hidden; onScrollListener shows it once
        // the content scrolls far enough.
        topBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mTitleBarTextView.setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_title_bar_sub_title).setVisibility(View.INVISIBLE);

        mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.sv_ad);

        loadViewForCode();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        mScrollView.setHeaderLayoutParams(headerParams);
        mScrollView.setHeaderViewSize(mScreenWidth, DensityUtils.dp2px(mActivity, 271));
        mScrollView.setOnScrollChangeListener(this);

        fetchA();

    }
    /**
     * Inflates the zoom header and the content layout without a parent, caches their child views
     * in fields, and wires their click listeners to this activity before handing both views to the
     * scroll view.
     */
    private void loadViewForCode() {
        PullToZoomScrollViewEx ptsExScrollView = mScrollView;
        // 设置缩放View
        View headView = LayoutInflater.from(AActivity.this).inflate(R.layout.view_zoom_a, null, false);
        this.mCoverSimpleDraweeView = (ImageView) headView.findViewById(R.id.sv_iv_ad_cover);
        this.mLogoSimpleDraweeView = (RoundedImageView) headView.findViewById(R.id.sv_iv_a_logo);
        this.mLogoSimpleDraweeView.setOnClickListener(this);
        // 设置显示View
        View contentView = LayoutInflater.from(AActivity.this).inflate(R.layout.view_content_a, null, false);
        this.mNameTextView = (TextView) contentView.findViewById(R.id.sv_tv_a_name);
        this.mTitleTextView = (TextView) contentView.findViewById(R.id.sv_tv_a_title);
        this.mDateTextView = (TextView) contentView.findViewById(R.id.sv_tv_a_date);
        this.mAddrTextView = (TextView) contentView.findViewById(R.id.sv_tv_a_addr);
        this.mAddrTextView.setOnClickListener(this);
        this.mGatherTextView = (TextView) contentView.findViewById(R.id.sv_tv_a_gather);
        mUnOverLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_ad_un_over);

        mOverLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_ad_over);


        this.mReportTextView = (TextView) contentView.findViewById(R.id.sv_tv_a_report);
        this.mZanLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_a_zan);
        this.mZanLinearLayout.setOnClickListener(this);
        this.mZanTextView = (TextView) contentView.findViewById(R.id.sv_tv_a_zan);
        this.mLightSpotTextView = (TextView) contentView.findViewById(R.id.sv_tv_ad_light_spot);
        this.mDescTextView = (TextView) contentView.findViewById(R.id.sv_tv_ad_desc);
        this.mPicSimpleDraweeView = (ImageView) contentView.findViewById(R.id.sv_iv_ad_pic);
        this.mReadTextView = (TextView) contentView.findViewById(R.id.sv_tv_ad_read);
        this.mReadTextView.setOnClickListener(this);
        this.mFeeTextView = (TextView) contentView.findViewById(R.id.sv_tv_ad_fee);
        this.mReportDescTextView = (TextView) contentView.findViewById(R.id.sv_tv_ad_report_desc);
        // 缩放View、显示View
        ptsExScrollView.setZoomView(headView);
        ptsExScrollView.setScrollContentView(contentView);

        /*评论*/
        mRatingBar = (RatingBar) contentView.findViewById(R.id.ad_rb);
        this.mACommentLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_ad_comment);
        mACommentDetailLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_ad_comment_detail);
        mReadAllTextView = (TextView) contentView.findViewById(R.id.sv_tv_ad_read_all);
        mReadAllTextView.setOnClickListener(this);

    }
    /**
     * Loads the detail for mAId. The views are only filled when the response carries data;
     * otherwise they keep their layout defaults and clicks stay inactive.
     */
    private void fetchA() {
        mRequestTask.invoke("ActivityActionV3.activityDetail", mAId, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                if(null != data.getData()){
                    mObject = (JSONObject) data.getData();

                    initData();
                }
            }
        });
    }

    /**
     * Fills the screen from mObject and derives the state that onClick and the like and favorite
     * toggles depend on. It must run only after mObject is set.
     */
    final void initData(){
        mFavImageView.setSelected(mObject.getBooleanValue("careFlag"));
        loadImg(mObject.getString("img"), mCoverSimpleDraweeView);
        loadImg(mObject.getString("creatorIcon"), mLogoSimpleDraweeView);
        mNameTextView.setText(mObject.getString("creatorName"));
        mTitleTextView.setText(mObject.getString("title"));
        mDateTextView.setText("活动时间："+mObject.getString("startTime"));
        mAddrTextView.setText("活动地点："+mObject.getString("address"));
        // When the server sends no gather place, a fixed placeholder text is shown instead.
        if(null != mObject.getString("collectPlace")) {
            mGatherTextView.setText("集合地点："+mObject.getString("collectPlace"));
        }else {
            mGatherTextView.setText("集合地点：暂无集合地");
        }

        // The isReport field, declared further down, is set here and drives the selected look of
        // the report count.
        isReport = mObject.getBooleanValue("reportedFlag");
        mReportTextView.setSelected(isReport);
        mReportTextView.setText(mObject.getString("rpNum"));
        mGoodNum = mObject.getIntValue("goodNum");

        mZanTextView.setSelected(mObject.getBooleanValue("goodFlag"));
        //加载点赞数
        mZanTextView.setText(mGoodNum+"");

        mLightSpotTextView.setText(mObject.getString("activityEye"));

        // "activityDes" arrives as a JSON string of blocks with "type" and "val". Only the first
        // "txt" block, cut to 200 characters, and the first "img" block are shown. For [txt, txt,
        // img, txt], the first txt sets the text, the second is skipped, the img sets the picture,
        // and the last txt reaches the break because both are already set.
        mContentJSONArray = JSON.parseArray(mObject.getString("activityDes"));
        if (null != mContentJSONArray && !mContentJSONArray.isEmpty()) {
            boolean isPicSetted = false;
            boolean isDescSetted = false;
            int len = mContentJSONArray.size();
            for (int i = 0; i < len; i++) {
                JSONObject jo = mContentJSONArray.getJSONObject(i);
                String type = jo.getString("type");
                String val = jo.getString("val");
                if ("txt".equals(type) && !isDescSetted) {
                    mDescTextView.setText(val.length()>200?val.substring(0,200):val);
                    isDescSetted = true;
                } else if ("img".equals(type) && !isPicSetted) {
                    loadImg(val, mPicSimpleDraweeView);
                    isPicSetted = true;
                } else if (isPicSetted && isDescSetted) {
                    break;
                }
            }
            // With no image block, the picture view is removed from the layout. With no blocks at
            // all, its visibility is left as inflated.
            if (!isPicSetted) {
                mPicSimpleDraweeView.setVisibility(View.GONE);
            }
        }
        mFeeTextView.setText(mObject.getString("activityMoneyDes"));
        mReportDescTextView.setText(mObject.getString("actiivtyReportDes"));
        mPriceTextView.setText(mObject.getString("reportFee"));

        //评论
        JSONArray comments = mObject.getJSONArray("comments");
        // Existing rows are cleared first, so a repeated call does not stack duplicate comments.
        mACommentDetailLinearLayout.removeAllViews();
        if(comments != null && !comments.isEmpty()){
            mACommentLinearLayout.setVisibility(View.VISIBLE);
            // The positive-reply share is scaled to the bar's maximum. For example, 0.8 with a
            // maximum of 100 gives progress 80. The bar is disabled so users cannot change it.
            int progress = (int)(mObject.getFloatValue("goodReplyPercent") * mRatingBar.getMax());
            mRatingBar.setEnabled(false);
            mRatingBar.setProgress(progress);
            int size = comments.size();
            // The "read all" link appears only for more than 5 comments, yet every comment in the
            // response is still added below.
            if(size > 5) mReadAllTextView.setVisibility(View.VISIBLE);
            else mReadAllTextView.setVisibility(View.GONE);
            for(int i=0;i<size;i++){
                JSONObject comment = comments.getJSONObject(i);
                View commentView = generateCommentView(comment);
                mACommentDetailLinearLayout.addView(commentView);
            }
        }else {
            mACommentLinearLayout.setVisibility(View.GONE);
        }

        // Status 2 and status 3 relabel the button; any other value keeps the label from the
        // layout.
        mReportStatus = mObject.getIntValue("reportStatus");
        mOrderId =mObject.getLongValue("reportStatusData");
        if ( mReportStatus == 2 ) {
            mReportButton.setText("待确认");
        } else if (mReportStatus == 3) {
            mReportButton.setText("待支付");
        }

        // The ended and registration-closed checks run after the status labels and override them.
        // When both flags are set, the registration-closed text wins because it is applied last.
        if(mObject.getBooleanValue("overFlag")){
            mReportButton.setText("活动已结束");
            mReportButton.setBackgroundColor(getResources().getColor(R.color.light_grey));
            mReportButton.setEnabled(false);
        }
        Globals.log("reportEndFalg---->" + mObject.getBooleanValue("reportEndFlag"));
        if(mObject.getBooleanValue("reportEndFlag")){
            mReportButton.setText("截止报名");
            mReportButton.setBackgroundColor(getResources().getColor(R.color.light_grey));
            mReportButton.setEnabled(false);
        }

        // The local favorite flag starts from the server value, because doFav only flips it and
        // never reads the server's answer.
        mCareFlag = mObject.getBooleanValue("careFlag");
        mFavImageView.setSelected(mCareFlag);
    }
    @Override
    public void onClick(View v) {

        // All clicks are ignored until the detail has loaded with at least one field.
        if (mObject != null && !mObject.isEmpty()) {
            switch (v.getId()) {
                case R.id.sv_tv_a_addr:
                    // Coordinates, title, image, time and address are packed into one JSON string
                    // for the route screen.
                    JSONObject jo = new JSONObject();
                    jo.put("lat", mObject.getString("lat"));
                    jo.put("lon", mObject.getString("lon"));
                    jo.put("title", mObject.getString("title"));
                    jo.put("icon", mObject.getString("img"));
                    jo.put("date", mObject.getString("startTime"));
                    jo.put("address", mObject.getString("address"));
                    RouteActivity_.intent(mActivity).mLocationA(jo.toJSONString()).start();
                    break;
                case R.id.sv_tv_ad_read:
                    // A missing description array is sent as an empty JSON array string, so the
                    // detail screen always receives valid JSON.
                    ADetailActivity_.intent(mActivity)
                            .mContent(mContentJSONArray != null ? mContentJSONArray.toJSONString() : new JSONArray().toJSONString())
                            .mLightSpotTextView(mObject.getString("activityEye"))
                            .mFeeTextView(mObject.getString("activityMoneyDes"))
                            .mReportDescTextView(mObject.getString("actiivtyReportDes")).start();
                    break;
                case R.id.sv_iv_a_logo:
                    ViewHelper.startExpertActivity(mActivity, mObject.getLongValue("creatorMemberId"));
                    break;
                case R.id.bt_ad_report:
                    // Statuses 2 and 3 mean an order already exists, so the button opens payment
                    // for mOrderId. Any other status opens the report form for this activity. Both
                    // screens return through REQUEST_CODE_REPORT.
                    if (mReportStatus == 3
                            || mReportStatus == 2) {
                        PayActivity_.intent(mActivity).mOrderId(mOrderId).startForResult(REQUEST_CODE_REPORT);
                    } else {
                        AReportActivity_.intent(mActivity).mAId(mAId).startForResult(REQUEST_CODE_REPORT);
                    }
                    break;
                case R.id.iv_title_share:
                    doShare();
                    break;
                case R.id.iv_title_collection:
                    doFav();
                    break;
                case R.id.ll_a_zan:
                    doZan();
                    break;
                case R.id.iv_ad_telephone:
                    // ACTION_CALL places the call straight to the service number instead of
                    // opening the dialer.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mObject.getString("serverMobile"))));
                    break;
                case R.id.sv_tv_ad_read_all:
                    // The comment list screen receives the parameter name "activityId" together
                    // with the id.
                    CommentActivity_.intent(mActivity).mParamName("activityId").mAId(mAId).start();
                    break;
            }
        }
    }
    /**
     * The server toggles the like and returns the new state. The count is then changed by one
     * locally: 12 becomes 13 when goodFlag comes back true, and 11 when it comes back false.
     */
    private void doZan() {
        mRequestTask.invoke("V2ActivityAction.switchGoodFlag", mAId,new RequestListener() {
            @Override
            public void execute(TaskData data) {
                if(null != data.getData()){
                    //设置点赞状态
                    boolean goodFlag= ((JSONObject)data.getData()).getBooleanValue("goodFlag");
                    mZanTextView.setSelected(goodFlag);
                    //加载点赞数
                    mZanTextView.setText(goodFlag ? (++mGoodNum + ""):(--mGoodNum+""));
                }
            }
        });
    }
    /**
     * The server builds the share content from the activity id, and the returned title, two
     * content texts, link and image are passed to the share sheet.
     */
    private void doShare() {
        JSONObject object = new JSONObject();   //后台进行分享
        object.put("activityId", mAId);
        mRequestTask.invoke("WxAppAction.shareActivity", object, new RequestListener() {

            @Override
            public void execute(TaskData data) {
                JSONObject shareObject = (JSONObject) data.getData();
                ShareHelper.openShare(mActivity,shareObject.getString("title"),shareObject.getString("content"),shareObject.getString("content2"),shareObject.getString("url"),shareObject.getString("imgUrl"));
            }
        });
    }

    /**
     * The response body is ignored. Each successful callback flips the local flag, so the shown
     * state stays right only if it began from the server's careFlag.
     */
    private void doFav() {
        mRequestTask.invoke("ActivityActionV3.doCollect", mAId, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                // refresh data
                mCareFlag = !mCareFlag;
                mFavImageView.setSelected(mCareFlag);
            }
        });
    }

    /**
     * Set from "reportedFlag" in initData.
     */
    private boolean isReport;

    /**
     * Any RESULT_OK from the report or payment screen closes this detail screen; other results
     * leave it open.
     */
    @OnActivityResult(REQUEST_CODE_REPORT)
    void onResult(Intent data, int result) {
        if (Activity.RESULT_OK == result) {
            finish();
        }


    }


    /**
     * At a scroll of 550 or more, the bar turns red and shows its titles; below that it is
     * transparent again. The two conditions cover every value, so 549 gives transparent and 550
     * gives red.
     */
    @Override
    public void onScrollListener(int scrollY) {
        //滚动超过550时显示标题栏，否则透明
        if(scrollY >= 550){
            topBar.setBackgroundColor(getResources().getColor(R.color.red));
            topBar.findViewById(R.id.tv_title_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_title_bar_sub_title).setVisibility(View.VISIBLE);
        }else if(scrollY < 550){
            topBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            topBar.findViewById(R.id.tv_title_bar).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_title_bar_sub_title).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds one comment row. It accepts two key sets, "memberIcon"/"nickName" or "icon"/"name",
     * and takes the first key present in each pair.
     */
    private View generateCommentView(JSONObject comment){
        View commentView = View.inflate(mActivity, R.layout.focus_list_cell, null);
        RoundedImageView logoView = (RoundedImageView) commentView.findViewById(R.id.fc_logo);
        TextView nameView = (TextView) commentView.findViewById(R.id.fc_name);
        TextView dateView = (TextView) commentView.findViewById(R.id.fc_date);
        TextView contentView = (TextView) commentView.findViewById(R.id.fc_content);
        //记录是否用户添加图片
        LinearLayout iconLayout = (LinearLayout) commentView.findViewById(R.id.fc_album);
        //记录评级处理
        RatingBar ratingBar = (RatingBar) commentView.findViewById(R.id.fc_rb);
        String logo = "";
        if(comment.containsKey("memberIcon")) logo = comment.getString("memberIcon");
        else if(comment.containsKey("icon")) logo = comment.getString("icon");
        loadImg(logo,logoView);
        // When neither name key exists, the name view keeps its layout text.
        if(comment.containsKey("nickName")) nameView.setText(comment.getString("nickName"));
        else if(comment.containsKey("name")) nameView.setText(comment.getString("name"));
        // "createTime" is read as a long timestamp and formatted as a date.
        dateView.setText(TimeHelper.getTimeYYMMDD(comment.getLongValue("createTime")));
        contentView.setText(comment.getString("content"));

        iconLayout.setVisibility(View.VISIBLE);

        // Each image URL becomes a 69 dp square thumbnail with 5 px side padding. Tapping one
        // opens the picture viewer on the full list at that thumbnail's position.
        JSONArray icons = comment.getJSONArray("icons");
        if(icons != null && !icons.isEmpty()){
            iconLayout.removeAllViews();
            // Every listener shares this one list, so by tap time it holds all of the comment's
            // URLs, not just those added before it.
            final ArrayList<String> list = new ArrayList<String>();
            for(int k=0;k<icons.size();k++){
                // The loop index is copied to a final variable so the anonymous listener can
                // capture it.
                final int index = k;
                String imgUrl = (String) icons.get(k);
                list.add(imgUrl);
                RoundedImageView imgView = new RoundedImageView(mActivity);
                loadImg(imgUrl,imgView);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(DensityUtils.dp2px(mActivity,69),DensityUtils.dp2px(mActivity,69));
                LinearLayout iconLinearLayout = new LinearLayout(mActivity);
                iconLinearLayout.addView(imgView,lp);
                iconLinearLayout.setPadding(5,0,5,0);
                iconLayout.addView(iconLinearLayout);
                iconLinearLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(mActivity,PictureActivity.class);
                        intent.putStringArrayListExtra("pic_list", list);
                        intent.putStringArrayListExtra("sel_pic_list", list);
                        intent.putExtra("PIC_INDEX", index);
                        startActivity(intent);
                    }
                });

            }

        }
        // The comment's "score" is applied directly as the bar's progress, without scaling.
        ratingBar.setProgress(comment.getIntValue("score"));
        return commentView;

    }
}
