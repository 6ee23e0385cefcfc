/*
 * Shows one creator's profile: a zoomable header with images, name, rating and description, then
 * counts and a paged list of that creator's activities. onCreate puts the inflated header and
 * content views into the PullToZoomScrollViewEx and sizes the header. buildComponent then reads
 * the "A_ID" extra into mExpertID and sends two independent requests, one for the profile and one
 * for the first page of activities. The profile reply fills mCreatorId and mCareFlag, which the
 * follow button relies on; until it arrives, taps on that button do nothing. Scroll callbacks
 * switch the top bar between a transparent and an orange state.
 */
package com.evvenor.app.ui.expert;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.search.SearchAdapter;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.ui.view.pulltozoomscrllview.PullToZoomScrollViewEx;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class ExpertActivity extends BaseActivity implements View.OnClickListener, PullToZoomScrollViewEx.OnScrollChangedListener {
    ImageView mLogoSimpleDraweeView;
    RoundedImageView mUserLogoSimpleDraweeView;
    TextView mNameTextView;
    ImageView mCareImageView;
    TextView mCommentTextView;
    RatingBar mRatingBar;
    TextView mContentTextView;
    TextView mATextView;
    TextView mJoinTextView;
    TextView mCareTextView;
    TextView mFansTextView;
    TextView mTitleBarTextView;
    private PullToZoomScrollViewEx mScrollView;
    /**
     * Member id from the launching intent, 0 if the extra is missing; both fetchExpert and
     * fetchExpertActivityList send it.
     */
    private long mExpertID;
    /**
     * Creator id from the profile reply, separate from mExpertID; it is what the follow toggle
     * sends, and it stays 0 until fetchExpert succeeds.
     */
    int mCreatorId;
    SearchAdapter mAdapter;
    LoadListView mListView;
    private RelativeLayout topBar;
    /**
     * Whether the user follows this creator: first set from notifyFlag, then flipped only inside
     * the toggle request's callbacks.
     */
    boolean mCareFlag;
    /**
     * Paging offset for the activity list, replaced by the server's "start" value after each page.
     */
    int mStart = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        // The top bar starts transparent with its title and back button hidden; onScrollListener
        // later reveals them.
        this.topBar = (RelativeLayout) findViewById(R.id.top_bar_layout);
        this.topBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.topBar.findViewById(R.id.titleTextView).setVisibility(View.INVISIBLE);
        findViewById(R.id.backButton).setVisibility(View.INVISIBLE);
        mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        loadViewForCode();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        // The header is sized to a 16:9 box at full screen width; for example, a 1080 px wide
        // screen gives 9 * 67.5 = 607.5, cast to 607 px.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        mScrollView.setHeaderLayoutParams(headerParams);
        // The header view size is given as the screen width and 271 dp converted through
        // DensityUtils.dp2px.
        mScrollView.setHeaderViewSize(mScreenWidth, DensityUtils.dp2px(mActivity, 271));
        mScrollView.setOnScrollChangeListener(this);
        buildComponent();
    }

    private void loadViewForCode() {
        // zoomView holds the header widgets and contentView the count fields; both are inflated
        // without a parent and then passed to the scroll view.
        View zoomView = LayoutInflater.from(this).inflate(R.layout.view_scanner, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.fragment_expert, null, false);
        this.mLogoSimpleDraweeView = (ImageView) zoomView.findViewById(R.id.headerImageView);
        this.mUserLogoSimpleDraweeView = (RoundedImageView) zoomView.findViewById(R.id.logoImageView);
        this.mNameTextView = (TextView) zoomView.findViewById(R.id.nameTextView);
        // The title comes from the activity's own layout, the top bar, not from either inflated
        // view.
        this.mTitleBarTextView = (TextView) this.findViewById(R.id.titleTextView);
        this.mRatingBar= (RatingBar) zoomView.findViewById(R.id.ratingBar);
        this.mContentTextView = (TextView) zoomView.findViewById(R.id.contentTextView);
        this.mCommentTextView = (TextView) zoomView.findViewById(R.id.commentTextView);
        this.mATextView = (TextView) contentView.findViewById(R.id.actNumTextView);
        this.mJoinTextView = (TextView) contentView.findViewById(R.id.joinTextView);
        this.mCareTextView = (TextView) contentView.findViewById(R.id.careTextView);
        this.mFansTextView = (TextView) contentView.findViewById(R.id.fansTextView);
        this.mScrollView.setZoomView(zoomView);
        this.mScrollView.setScrollContentView(contentView);
    }


    private void buildComponent() {
        mExpertID = getIntent().getLongExtra("A_ID", 0);
        //关注
        mCareImageView = (ImageView) findViewById(R.id.rightImageView);
        mCareImageView.setVisibility(View.VISIBLE);
        mCareImageView.setOnClickListener(this);

        // The list is looked up on the activity after loadViewForCode has set the scroll content.
        mListView = (LoadListView) findViewById(R.id.listView);

        mAdapter = new SearchAdapter(this, "EXPERT");
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are JSONObjects; each one's "id" becomes the mAId passed to
                // AActivity_.
                JSONObject cell = (JSONObject) parent.getAdapter().getItem(position);
                AActivity_.intent(mActivity).mAId(cell.getLongValue("id")).start();
            }
        });

        mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchExpertActivityList();
            }
        });

        fetchExpert();
        fetchExpertActivityList();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until fetchExpert has stored a positive creator id.
        if (mCreatorId > 0X0) {
            switch (v.getId()) {
                case R.id.rightImageView:
                    if (mCareFlag) {
                        // Both branches send the same request with mCreatorId and differ only in
                        // the state their callback sets. The callback does not look at the reply,
                        // and here it clears the flag and unselects the icon.
                        mRequestTask.invoke("ActivityCreatorCustomerAction.notifyOrCancelCreator", mCreatorId, new RequestListener() {
                            @Override
                            public void execute(TaskData data) {
                                mCareFlag = false;
                                mCareImageView.setSelected(false);
                            }
                        });
                    } else {
                        mRequestTask.invoke("ActivityCreatorCustomerAction.notifyOrCancelCreator", mCreatorId, new RequestListener() {
                            @Override
                            public void execute(TaskData data) {
                                mCareFlag = true;
                                mCareImageView.setSelected(true);
                            }
                        });
                    }
                    break;
            }
        }
    }

    private void fetchExpert() {
        mRequestTask.invoke("ActivityCreatorAction.creatorDetailTop", mExpertID, false, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                if (data.getData() != null) {
                    JSONObject obj = (JSONObject) data.getData();
                    RelativeLayout topBarLayout = (RelativeLayout) findViewById(R.id.top_bar_layout);
                    // Setting this enables the follow button in onClick.
                    mCreatorId = obj.getIntValue("creatorId");
                    loadImg(obj.getString("icon"), mUserLogoSimpleDraweeView);
                    JSONArray arr = obj.getJSONArray("backImgs");
                    // Only the first background image is used; a missing or empty array leaves the
                    // header image unchanged.
                    if (arr != null && !arr.isEmpty()) {
                        loadImg((String) arr.get(0), mLogoSimpleDraweeView);
                    }
                    mTitleBarTextView.setText(obj.getString("name"));
                    mNameTextView.setText(obj.getString("name"));
                    // goodRate is turned into rating progress by integer division by 20; for
                    // example, 87 gives progress 4, while the comment text shows "87%". A rate of
                    // 0 hides the bar instead.
                    int rg = obj.getIntValue("goodRate");
                    if(rg==0){
                        mRatingBar.setVisibility(View.GONE);
                    }else {
                        mRatingBar.setProgress(rg / 20);
                    }
                    mCommentTextView.setText(obj.getString("goodRate") + "%");
                    mContentTextView.setText(obj.getString("contents"));
                    mATextView.setText(obj.getString("actNum"));
                    mJoinTextView.setText(obj.getString("perNum"));
                    mCareTextView.setText(obj.getString("goodNum"));
                    mFansTextView.setText(obj.getString("fansNum"));
                    mCareFlag = obj.getBooleanValue("notifyFlag");
                    // This only selects the icon; a false flag leaves the icon in its initial
                    // state.
                    if (mCareFlag) mCareImageView.setSelected(true);
                }
            }
        });
    }

    final void fetchExpertActivityList() {
        JSONObject sub = new JSONObject();
        // The request body carries the member id and the current offset.
        sub.put("creatorMemberId", mExpertID);
        sub.put("start", mStart);
        mRequestTask.invoke("ActivityCreatorAction.creatorDetailActivityList", sub, false, new RequestListener() {
            @Override
            public void execute(TaskData data) {

                if (data.getData() != null) {
                    JSONObject obj = (JSONObject) data.getData();
                    JSONArray list = obj.getJSONArray("data");
                    // Rows are always appended; this screen never resets mStart, so nothing is
                    // cleared.
                    mAdapter.addAll(list);
                    // After each append, the list's height is recomputed from its rows, so it
                    // grows to show every loaded row instead of keeping a fixed height.
                    int totalHeight = ViewHelper.getListViewHeightBasedOnChildren(mListView);
                    ViewGroup.LayoutParams params = mListView.getLayoutParams();
                    params.height = totalHeight;
                    mListView.setLayoutParams(params);
                    // hasMore decides whether the list keeps offering load-more.
                    mListView.onLoadMoreComplete(obj.getBooleanValue("hasMore"));
                    mStart = obj.getIntValue("start");
                }
            }
        });
    }

    @Override
    public void onScrollListener(int scrollY) {

        // At 542 px of scroll or more, the bar turns orange and shows the title and back button.
        // Below that it returns to the transparent state set in onCreate.
        if (scrollY >= 542) {
            this.topBar.setBackgroundColor(getResources().getColor(R.color.orange));
            this.topBar.findViewById(R.id.titleTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.backButton).setVisibility(View.VISIBLE);
        } else if (scrollY < 542) {
            topBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            topBar.findViewById(R.id.titleTextView).setVisibility(View.INVISIBLE);
            findViewById(R.id.backButton).setVisibility(View.INVISIBLE);
        }
    }
}
