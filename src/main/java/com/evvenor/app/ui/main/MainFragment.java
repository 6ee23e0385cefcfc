/*
 * Builds the home screen: a zoomable scroll view whose header holds a city label and an
 * auto-scrolling image banner with dot indicators, and whose content holds three sections filled
 * from remote requests. refreshData fires the banner, four-tile and main-data requests, and each
 * callback clears and rebuilds its own containers from inflated item views. The main-data callback
 * also hides a section header when its list is empty. mCityName is the argument to the banner and
 * main-data requests, so it must be set before refreshData to filter them. Banner page changes
 * move the selected dot through onPageSelected, and auto-scroll stops in onPause and restarts in
 * onResume, which also refetches everything.
 */
package com.evvenor.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.city.CityActivity_;
import com.evvenor.app.ui.main.adpater.ImageViewPagerAdapter;
import com.evvenor.app.ui.view.AutoScrollViewPager;
import com.evvenor.app.ui.view.pulltozoomscrllview.PullToZoomScrollViewEx;
import com.evvenor.app.ui.village.VillageDetailsActivity;
import com.evvenor.app.ui.village.VillageListActivity;
import com.evvenor.app.ui.village.commodity.CommodityDetailsActivity;
import com.evvenor.app.ui.village.resource.ResourceDetailActivity_;
import com.evvenor.app.ui.village.resource.ResourceDetailListActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens to banner page changes so the dot indicator follows the visible page.
 */
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Request code used when the city picker is started for a result from the city label.
     */
    public static final int REQUEST_CITY_NAME = 1005;


    private PullToZoomScrollViewEx mScrollView;

    private AutoScrollViewPager mBannerViewPager;

    LinearLayout mIndexLinearLayout;

    ImageViewPagerAdapter mBannerImageViewAdapter;

    /**
     * Image views shown as banner pages; this same list instance is handed to the adapter in
     * onCreate, so the banner callback edits it in place and then notifies the adapter.
     */
    List<ImageView> mBannerImageViewList;

    private TextView mCityTextView;

    /**
     * City filter sent with the banner and main-data requests; null when the stored name is the
     * default value, so those requests are made without a city.
     */
    private String mCityName;

    LinearLayout mFirstPublishContainer;

    RelativeLayout mFirstRelativeLayout;

    LinearLayout mBeautyLineaLayout;

    RelativeLayout mBeautyRelativeLayout;

    private RelativeLayout mDrunkenLayout;

    /**
     * Position of the dot currently selected, kept so onPageSelected can clear it when another
     * page is chosen.
     */
    private int mCurrentSelectIndex = 0;

    /**
     * Four tile descriptors built by fetchFourPic and read by loadVillagePart; null until the
     * first such response arrives.
     */
    JSONArray mVillageJSONArray;

    private LinearLayout mSpecialContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and adapter are created here rather than in onViewCreated, so they survive view
        // recreation and exist before the banner request returns.
        mBannerImageViewList = new ArrayList<ImageView>();
        mBannerImageViewAdapter = new ImageViewPagerAdapter(mBannerImageViewList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_header).setVisibility(View.GONE);

        // scrollview
        mScrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        // Header height keeps a 16:9 ratio to the screen width; on a 1080-pixel-wide screen it is
        // (int)(9 × 67.5) = 607 pixels.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        mScrollView.setHeaderLayoutParams(headerParams);
        // The zoom header is sized separately at full width by 271dp (181 + 90) converted to
        // pixels.
        mScrollView.setHeaderViewSize(mScreenWidth, DensityUtils.dp2px(mActivity, 181 + 90));

        // Builds the header and content views and then triggers the first data load, so
        // mScrollView must be set up before this call.
        loadViewForCode();
    }


    /***
     * 拼接布局
     */
    private void loadViewForCode() {
        // Inflated with no parent; it is attached later as the zoom view of mScrollView.
        View mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.item_main_head, null, false);
        mIndexLinearLayout = (LinearLayout) mHeadView.findViewById(R.id.ll_index);
        mCityTextView = (TextView) mHeadView.findViewById(R.id.tv_city_name);
        // Tapping the city label opens the city picker for a result under REQUEST_CITY_NAME.
        mCityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityActivity_.intent(mActivity).startForResult(REQUEST_CITY_NAME);
            }
        });
        // Reads the saved city name, falling back to "全国"; that default is shown on the label but
        // mapped to a null filter below.
        String cityName = (String) SPUtils.get(mActivity, "CITYNAME", "全国");
        mCityTextView.setText(cityName);
        if ("全国".equals(cityName)) mCityName = null;
        else mCityName = cityName;
        mBannerViewPager = (AutoScrollViewPager) mHeadView.findViewById(R.id.auto_scroll_view_pager);
        mBannerViewPager.setOnPageChangeListener(this);
        mBannerViewPager.setAdapter(mBannerImageViewAdapter);
        // The interval is set before scrolling starts; onPause and onResume later stop and restart
        // the same pager.
        mBannerViewPager.setInterval(3000);
        mBannerViewPager.startAutoScroll();

        View mZoomView = LayoutInflater.from(mActivity).inflate(R.layout.item_main_content, null, false);

        /**
         * 珠联璧合
         */
        mFirstPublishContainer = (LinearLayout) mZoomView.findViewById(R.id.ll_first_publish);
        mFirstRelativeLayout = (RelativeLayout) mZoomView.findViewById(R.id.ll_first_publish_header);
        /**
         * 村镇专栏
         */
        mSpecialContainer = (LinearLayout) mZoomView.findViewById(R.id.ll_special);
        // 全部村镇
        mBeautyLineaLayout = (LinearLayout) mZoomView.findViewById(R.id.ll_beauty_village);
        mBeautyRelativeLayout = (RelativeLayout) mZoomView.findViewById(R.id.ll_beauty_village_header);
        // This lookup uses the same id as mBeautyRelativeLayout, so tapping the village section
        // header opens VillageListActivity with DrunkenType 2.
        mDrunkenLayout = (RelativeLayout) mZoomView.findViewById(R.id.ll_beauty_village_header);
        mDrunkenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, VillageListActivity.class);
                intent.putExtra("DrunkenType", 2);
                startActivity(intent);
            }
        });

        // The header view becomes the zoom view and the content view the scroll content; both must
        // be attached before refreshData fills them.
        mScrollView.setZoomView(mHeadView);
        mScrollView.setScrollContentView(mZoomView);

        refreshData();
    }

    /**
     * Fires three separate requests; each callback rebuilds only its own section, so no section
     * depends on another's result.
     */
    public void refreshData() {
        fetchBannerList();
        fetchFourPic();
        fetchMainData();
    }

    /**
     * Empty or null names are ignored. Only the label and mCityName change here; nothing is
     * fetched again until refreshData runs, and unlike loadViewForCode the default name is not
     * mapped to null.
     */
    public void setCityName(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            mCityName = cityName;
            mCityTextView.setText(mCityName);
        }
    }

    /**
     * 首页Banner
     */
    private void fetchBannerList() {
        // Sends mCityName as the request argument; null means no city filter.
        mRequestTask.invoke("HomeAction.loadTopImg", mCityName, false, new RequestListener() {
            @Override
            public void execute(TaskData result) {
                // Old pages and dots are cleared before the data check, so a null or empty
                // response leaves the banner with no pages.
                mIndexLinearLayout.removeAllViews();
                mBannerImageViewList.clear();
                mBannerImageViewAdapter.notifyDataSetChanged();
                if (result.getData() != null) {
                    JSONArray mRepeatBean = (JSONArray) result.getData();
                    if (mRepeatBean == null || mRepeatBean.isEmpty()) return;

                    // Each dot is 10dp square, and the same params object is passed to every dot.
                    int dp10 = DensityUtils.dp2px(mActivity, 10);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp10, dp10);
                    int size = mRepeatBean.size();
                    for (int i = 0; i < size; i++) {
                        final JSONObject jsonObject = mRepeatBean.getJSONObject(i);
                        // The inflated root is cast to ImageView, so item_main_viewpager must have
                        // an ImageView as its root.
                        ImageView imageView = (ImageView) mActivity.getLayoutInflater().inflate(R.layout.item_main_viewpager, null);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The banner type picks the destination: 1 passes data as mUrl to
                                // UrlActivity_, 2 an A page by int id, 3 village details, 4
                                // commodity details, 5 a resource detail by int id, 6 a poster by
                                // long id; other types do nothing. For types 2 to 6 data must be
                                // numeric, since Integer.valueOf and Long.parseLong throw
                                // NumberFormatException otherwise.
                                int type = jsonObject.getIntValue("type");
                                String data = jsonObject.getString("data");
                                if (type == 1) {
                                    UrlActivity_.intent(mActivity).mUrl(data).start();
                                } else if (type == 2) {
                                    AActivity_.intent(mActivity).mAId(Integer.valueOf(data)).start();
                                } else if (type == 3) {
                                    Intent intent = new Intent(mActivity, VillageDetailsActivity.class);
                                    intent.putExtra("VILLAGE_ID", Long.parseLong(data));
                                    startActivity(intent);
                                } else if (type == 4) {
                                    Intent intent = new Intent(mActivity, CommodityDetailsActivity.class);
                                    intent.putExtra("CommodityId", Long.parseLong(data));
                                    startActivity(intent);
                                } else if (type == 5) {
                                    ResourceDetailActivity_.intent(mActivity).mResourceID(Integer.valueOf(data)).start();
                                } else if (type == 6) {
                                    PosterActivity_.intent(mActivity).mId(Long.parseLong(data)).start();
                                }
                            }
                        });
                        ImageHelper.getInstance().loadImg(jsonObject.getString("fileUrl"), imageView);
                        mBannerImageViewList.add(imageView);
                        // The adapter is notified after each page is added so the pager count
                        // stays equal to the list size.
                        mBannerImageViewAdapter.notifyDataSetChanged();
                        // One dot per page, added in the same order, so dot i matches page i;
                        // createBannerIndex marks only dot 0 as selected.
                        mIndexLinearLayout.addView(createBannerIndex(i, params));
                    }
                }
            }
        });
    }

    /**
     * 主页数据
     */
    private void fetchMainData() {
        mRequestTask.invoke("HomeActionV3.loadData", mCityName, new RequestListener() {
            @Override
            public void execute(TaskData result) {
                if (result.getData() != null) {
                    // The response object carries the bestList and wonderfulList arrays read
                    // below.
                    JSONObject mRepeatsBean = (JSONObject) result.getData();

                    LinearLayout linearLayout = new LinearLayout(mActivity);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mLayoutParams.weight = 1.0f;
                    mLayoutParams.bottomMargin = 8;

                    JSONArray mBestListBeans = mRepeatsBean.getJSONArray("bestList");
                    mBeautyLineaLayout.removeAllViews();

                    LinearLayout beautylinearLayout = new LinearLayout(mActivity);
                    beautylinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams mBeautyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mBeautyParams.bottomMargin = 16;
                    final float densityC = getResources().getDisplayMetrics().density;
                    // 180dp in pixels; at density 3.0 each village card is 540 pixels tall with a
                    // 16-pixel bottom margin.
                    mBeautyParams.height = (int) (180 * densityC); // 180dp

                    // Each village gets its own horizontal row: the row is added to
                    // mBeautyLineaLayout right after its single card, then a fresh row is made for
                    // the next one.
                    for (int i = 0; i < mBestListBeans.size(); i++) {

                        final JSONObject mBest = mBestListBeans.getJSONObject(i);
                        View beautyVillageView = renderVillage(mBest);
                        beautyVillageView.setLayoutParams(mBeautyParams);
                        beautylinearLayout.addView(beautyVillageView);

                        mBeautyLineaLayout.addView(beautylinearLayout);
                        beautylinearLayout = new LinearLayout(mActivity);
                        beautylinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    }
                    // The list was already cleared above, so an empty bestList leaves nothing but
                    // the hidden header.
                    if (mBestListBeans.isEmpty()) {
                        mBeautyRelativeLayout.setVisibility(View.GONE);
                    } else {
                        mBeautyRelativeLayout.setVisibility(View.VISIBLE);
                    }

                    // 村所活动
                    JSONArray mWonderfulListBeans = mRepeatsBean.getJSONArray("wonderfulList");
                    mFirstPublishContainer.removeAllViews();

                    LinearLayout firstLinearLayout = new LinearLayout(mActivity);
                    firstLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams mFirstParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mFirstParams.bottomMargin = 16;
                    final float density = getResources().getDisplayMetrics().density;
                    mFirstParams.height = (int) (180 * density); // 180dp
                    // Same one-card-per-row layout as bestList, with each card 180dp tall.
                    for (int i = 0; i < mWonderfulListBeans.size(); i++) {
                        final JSONObject jsonObject = (JSONObject) mWonderfulListBeans.get(i);
                        View firstPublishView = renderFirstPublish(jsonObject);
                        firstPublishView.setLayoutParams(mFirstParams);
                        firstLinearLayout.addView(firstPublishView);

                        mFirstPublishContainer.addView(firstLinearLayout);
                        firstLinearLayout = new LinearLayout(mActivity);
                        firstLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    }

                    // The header follows wonderfulList the same way the village header follows
                    // bestList.
                    if (mWonderfulListBeans.isEmpty()) {
                        mFirstRelativeLayout.setVisibility(View.GONE);
                    } else {
                        mFirstRelativeLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }


    /**
     * 特产，民俗，舌尖，悦目
     */
    private void fetchFourPic() {
        // Unlike the other two requests, this one sends no city filter.
        mRequestTask.invoke("HomeAction.loadHomeTypeImg", null, false, new RequestListener() {
            @Override
            public void execute(TaskData result) {
                if (result.getData() != null) {
                    JSONObject mPicBean = (JSONObject) result.getData();
                    // Builds four tile descriptors from the response's yuemu, shejian, minshu and
                    // techang fields, each with an icon URL, a label, a caption and an index. The
                    // index is not the list position: the second tile carries 3 and the third
                    // carries 2, and that index is what renderVillagePart sends as sourceType.
                    mVillageJSONArray = JSON.parseArray("[" +
                            "{'icon':'" + mPicBean.getString("yuemu") + "','name':'悦目','desc':'目光所及，“美色”摇曳','index':1}," +
                            "{'icon':'" + mPicBean.getString("shejian") + "','name':'舌尖','desc':'味蕾所触，味潮迭起','index':3}," +
                            "{'icon':'" + mPicBean.getString("minshu") + "','name':'民俗','desc':'别样民俗，多样体验','index':2}," +
                            "{'icon':'" + mPicBean.getString("techang") + "','name':'特产','desc':'乡土味道，伴手好礼','index':4}" +
                            "]");
                    // Runs only after mVillageJSONArray is set, since loadVillagePart reads its
                    // size.
                    loadVillagePart(); // 村所专栏
                }
            }
        });
    }

    /**
     * Builds one indicator dot from R.drawable.shape; only the dot for index 0 starts selected,
     * matching the first page shown.
     */
    final ImageView createBannerIndex(int index, LinearLayout.LayoutParams params) {
        ImageView mView = new ImageView(mActivity);
        mView.setImageResource(R.drawable.shape);
        mView.setPadding(5, 0, 5, 0);
        mView.setLayoutParams(params);
        if (index == 0) {
            mView.setSelected(true);
        }
        return mView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // getChildAt returns null when the dot row is shorter than the position, for instance
            // just after a refresh cleared it; the resulting exception is caught and printed so
            // paging continues.
            mIndexLinearLayout.getChildAt(position).setSelected(true);
            mIndexLinearLayout.getChildAt(mCurrentSelectIndex).setSelected(false);
            mCurrentSelectIndex = position;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while the fragment is paused and restarts in onResume.
        mBannerViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerViewPager.startAutoScroll();
        // Each resume refetches all three sections, so returning from a detail screen shows
        // current data.
        refreshData();
    }

    /**
     * Lays out the tiles two per row in mSpecialContainer; mVillageJSONArray must be non-null
     * before this runs.
     */
    final void loadVillagePart() {
        mSpecialContainer.removeAllViews();

        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutParams.weight = 1.0f;
        mLayoutParams.bottomMargin = 16;

        int count = mVillageJSONArray.size();
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = (JSONObject) mVillageJSONArray.get(i);
            View view = renderVillagePart(jsonObject, i);
            // Even positions set a right margin and odd positions a left margin on one params
            // object that every tile in the section shares.
            if (i % 2 == 0) {
                mLayoutParams.rightMargin = DensityUtils.dp2px(mActivity, 3);
            } else {
                mLayoutParams.leftMargin = DensityUtils.dp2px(mActivity, 2);
            }
            view.setLayoutParams(mLayoutParams);
            linearLayout.addView(view);
            // A row is attached only after its second tile; with 4 tiles, rows are added at i = 1
            // and i = 3.
            if (i % 2 == 1) {
                mSpecialContainer.addView(linearLayout);
                linearLayout = new LinearLayout(mActivity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
        // 数量不够2的倍数
        if (count % 2 != 0) {
            mLayoutParams.leftMargin = DensityUtils.dp2px(mActivity, 8);
            View view = new View(mActivity);
            view.setLayoutParams(mLayoutParams);
            linearLayout.addView(view);
            mSpecialContainer.addView(linearLayout);
        }

    }

    /**
     * Inflates one tile; a tap opens ResourceDetailListActivity with the tile's index as
     * sourceType and its name as sourceTypeTitle.
     */
    private View renderVillagePart(final JSONObject object, int index) {
        View mView = View.inflate(getActivity(), R.layout.item_main_village_part, null);
        RoundedImageView mIcon = (RoundedImageView) mView.findViewById(R.id.rv_part_icon);
        TextView name = (TextView) mView.findViewById(R.id.tv_name);
        TextView desc = (TextView) mView.findViewById(R.id.tv_desc);

        String iconUrl = object.getString("icon");
        ImageHelper.getInstance().loadImg(iconUrl, mIcon);

        name.setText(object.getString("name"));
        desc.setText(object.getString("desc"));

        mView.setBackgroundResource(R.drawable.bg_white_line_press);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ResourceDetailListActivity.class);
                intent.putExtra("sourceType", object.getIntValue("index"));
                intent.putExtra("sourceTypeTitle", object.getString("name"));
                startActivity(intent);
            }
        });
        mView.setClickable(true);
        return mView;
    }

    /**
     * Card for one wonderfulList entry showing icon, title, time, address and group; a tap opens
     * the A page with the entry's id.
     */
    final View renderFirstPublish(final JSONObject jsonObject) {
        View view = View.inflate(getActivity(), R.layout.item_main_first_publish, null);
        RoundedImageView mIconView = (RoundedImageView) view.findViewById(R.id.iv_first_publish);

        TextView mHeadingView = (TextView) view.findViewById(R.id.tv_first_publish_head);
        TextView mTimeView = (TextView) view.findViewById(R.id.tv_first_publish_time);
        TextView mAddressView = (TextView) view.findViewById(R.id.tv_first_publish_address);

        RoundedImageView mGroupIconView = (RoundedImageView) view.findViewById(R.id.iv_header_first);
        TextView mGroupNameView = (TextView) view.findViewById(R.id.tv_group_first);

        ImageHelper.getInstance().loadImg(jsonObject.getString("icon"), mIconView);
        mHeadingView.setText(jsonObject.getString("title"));
        String startTime = jsonObject.getString("startTime");
        int rpnum = jsonObject.getIntValue("rpnum");
        // The attendance count is appended only when rpnum is above zero; rpnum 12 gives the start
        // time, three spaces, 12, then the suffix.
        if (rpnum > 0) {
            startTime = startTime + "   " + jsonObject.getString("rpnum") + "人参加";
        }
        mTimeView.setText(startTime);
        mAddressView.setText(jsonObject.getString("address"));

        ImageHelper.getInstance().loadImg(jsonObject.getString("gicon"), mGroupIconView);
        // The group name is shown after a " By " prefix.
        mGroupNameView.setText(" By " + jsonObject.getString("gname"));

        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long id = jsonObject.getLongValue("id");
                AActivity_.intent(mActivity).mAId(id).start();
            }
        });
        return view;
    }

    /**
     * Card for one bestList entry showing icon, secondName, name and click count; a tap opens
     * village details with the entry's id as VILLAGE_ID.
     */
    final View renderVillage(final JSONObject object) {
        View mView = View.inflate(getActivity(), R.layout.item_main_beauty, null);
        RoundedImageView mIcon = (RoundedImageView) mView.findViewById(R.id.rv_icon);
        TextView mLableName = (TextView) mView.findViewById(R.id.tv_lable_name);
        TextView mName = (TextView) mView.findViewById(R.id.tv_name);
        TextView mClickNum = (TextView) mView.findViewById(R.id.tv_click_num);

        String iconUrl = object.getString("icon");
        ImageHelper.getInstance().loadImg(iconUrl, mIcon);

        mLableName.setText(object.getString("secondName"));
        mName.setText(object.getString("name"));
        // getIntValue gives 0 when clickNum is missing, so the label always shows a number.
        mClickNum.setText("人气  " + object.getIntValue("clickNum"));
        mView.setClickable(true);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long mId = object.getLongValue("id");
                Intent intent = new Intent(mActivity, VillageDetailsActivity.class);
                intent.putExtra("VILLAGE_ID", mId);
                startActivity(intent);
            }
        });
        return mView;
    }
}
