/*
 * Static helpers for activity screens: opening pages after a server check, building cached list
 * row adapters, building detail views from JSON, and mapping support types to pages and labels.
 * openDetailPage, openReportPage and openSupportPage send the id through a RequestTask. In the
 * callback they either show a message page with the server's error or open the target page with
 * request code 1. The three adapter getters create one anonymous VTypeAdapter per cache field
 * under synchronized and then reuse it. getDetailItemVtype and createDetailView both render items
 * through createDetailItemView, whose forSel flag turns off image preview, focus and the white
 * background.
 */
package com.evvenor.app.service;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.activity.BaoMingActivity;
import com.evvenor.app.ui.activity.DetailHomeActivity2;
import com.evvenor.app.ui.activity.GiveFlowerDetailActivity;
import com.evvenor.app.ui.activity.QiangHongBaoActivity;
import com.evvenor.app.ui.activity.RedBagDetailActivity;
import com.evvenor.app.ui.activity.SpaceActivity;
import com.evvenor.app.ui.activity.ZanzhuDetailActivity;
import com.evvenor.app.ui.activity.ZanzhuNavigationActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.Grid9ImageView;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.msg.MsgHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.photo.PhotoHelper;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.ArrayList;

public class ActivityService {


    /**
     * Shared by openSupportDetail and getSupportName; getSupportName has no label for 0, so that
     * type shows as "".
     */
    public static final int SUPPORT_TYPE_REDBAG_DETAIL = 0;

    public static final int SUPPORT_TYPE_MONEY = 1;

    public static final int SUPPORT_TYPE_FLOWER = 2;

    public static final int SUPPORT_TYPE_REDBAG = 3;

    /**
     * Lazily filled by the synchronized getters and kept for the life of the process.
     */
    private static VTypeAdapter lineViewType;

    private static VTypeAdapter supportLineViewType;

    /**
     * The server call named "ActivityAction.beforeOpenActivity" decides whether the page may open;
     * the extra key "ACTIVIYT_ID" is spelled as it stands and is the same in all three open
     * methods.
     */
    public static void openDetailPage(final Context context, Long id, final boolean nospace) {
        // The parameter is not final, so it is copied into a final local that the anonymous
        // listener can capture.
        final Long actId = id;
        RequestTask task = new RequestTask(context);
        RequestListener listener = new RequestListener() {
            public void execute(TaskData data) {
                JSONObject returnObj = (JSONObject) data.getData();
                boolean accept = returnObj.getBooleanValue("success");
                if (!accept) {
                    // The message page gets a fixed title and the server's "error" text; no page
                    // is opened.
                    MsgHelper.openMsgPage(context, "\u7cfb\u7edf\u63d0\u793a", null, returnObj.getString("error"));
                    return;
                }
                else {
                    // Example: nospace false and a response containing "actmid" opens
                    // SpaceActivity; nospace true opens DetailHomeActivity2 whatever the response
                    // holds.
                    if (!nospace && returnObj.containsKey("actmid")) {
                        ViewHelper.openPage(context, SpaceActivity.class, 1, "ACTIVIYT_ID", actId);
                    }
                    else {
                        ViewHelper.openPage(context, DetailHomeActivity2.class, 1, "ACTIVIYT_ID", actId);
                    }
                }
            }
        };
        task.invoke("ActivityAction.beforeOpenActivity", id, listener);
    }

    /**
     * One cache per forSel value, because each anonymous adapter captures its own flag.
     */
    private static VTypeAdapter detailItemVtype = null;

    private static VTypeAdapter detailItemSelVtype = null;

    /**
     * Every call after the first returns the same instance; synchronized keeps two concurrent
     * first calls from building two adapters.
     */
    public static synchronized VTypeAdapter getActLineVType() {
        if (lineViewType != null) {
            return lineViewType;
        }

        lineViewType = new VTypeAdapter() {
            // A new row is inflated on every call and convertview is not reused, so no state
            // carries over between rows.
            public View getView(DataItem di, int position, View convertview, ViewGroup parent,
                    Context context, LayoutAdapter adapter) {
                JSONObject data = (JSONObject) di.getData();
                LinearLayout line = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.activity_item_detail, null);

                ImageView iv = (ImageView) line.findViewById(R.id.icon);
                ImageHelper.getInstance().loadImg(
                        FileHelper.getImageUrl(data.getString("icon"), "P108x108", context), iv);

                TextView nameText = (TextView) line.findViewById(R.id.name);
                nameText.setText(data.getString("title"));

                TextView timeText = (TextView) line.findViewById(R.id.time);
                timeText.setText(data.getString("start"));


                TextView posText = (TextView) line.findViewById(R.id.pos);
                posText.setText(data.getString("addr"));

                TextView statusText = (TextView) line.findViewById(R.id.status);
                statusText.setText(data.getString("statustxt"));
                // Only status 2 changes the text colour; since rows are never recycled, other
                // statuses need no reset.
                if (data != null && Integer.valueOf(2).equals(data.getInteger("status"))) {
                    statusText.setTextColor(0xff326600);
                }

                return line;
            }
        };
        return lineViewType;
    }

    /**
     * The chosen cache depends on forSel, and the flag is captured when the adapter is created, so
     * each cached instance always renders with the same setting.
     */
    public static synchronized VTypeAdapter getDetailItemVtype(final boolean forSel) {
        VTypeAdapter cached = forSel ? detailItemSelVtype : detailItemVtype;
        if (cached != null) {
            return cached;
        }

        VTypeAdapter created = new VTypeAdapter() {
            public View getView(DataItem di, int position, View convertview, ViewGroup parent,
                    Context context, LayoutAdapter adapter) {
                JSONObject jsonObject = (JSONObject) di.getData();

                return createDetailItemView(jsonObject, context, forSel);

            }
        };
        if (forSel) {
            detailItemSelVtype = created;
        }
        else {
            detailItemVtype = created;
        }
        return created;
    }


    /**
     * Null or empty input yields the inflated empty_view; otherwise each element becomes one
     * full-width, wrap-height child in array order, e.g. three items give three stacked children.
     */
    public static View createDetailView(JSONArray items, Context context, boolean forSel) {

        if (items == null || items.isEmpty()) {
            View emptyview = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
            return emptyview;
        }

        LinearLayout mainlayout = new LinearLayout(context);
        mainlayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);


            mainlayout
                    .addView(createDetailItemView(item, context, forSel), new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }

        return mainlayout;
    }

    /**
     * Title and content are hidden when Globals.isNull reports them empty; pictures choose the
     * layout: one picture uses the single image view, two or more use the nine-cell grid.
     */
    public static View createDetailItemView(JSONObject jsonObject, final Context context, boolean forSel) {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.activity_itemview, null);

        if (!Globals.isNull(jsonObject.getString("title"))) {
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(jsonObject.getString("title"));
        }
        else {
            TextView tv = (TextView) layout.findViewById(R.id.title);
            tv.setVisibility(View.GONE);
        }

        if (!Globals.isNull(jsonObject.getString("content"))) {
            String content = jsonObject.getString("content");
            TextView tv = (TextView) layout.findViewById(R.id.content);
            tv.setText(content);
        }
        else {
            TextView tv = (TextView) layout.findViewById(R.id.content);
            tv.setVisibility(View.GONE);
        }

        // With no "pics" or an empty array, neither image view is made visible here, so both keep
        // the layout's own visibility.
        if (jsonObject.getJSONArray("pics") != null && jsonObject.getJSONArray("pics").size() > 0) {
            final JSONArray jsonArray = jsonObject.getJSONArray("pics");
            if (jsonArray.size() == 1) {
                ImageView singleImg = (ImageView) layout.findViewById(R.id.single_img);
                singleImg.setVisibility(View.VISIBLE);
                String imgurl1 = jsonArray.getString(0);

                ImageHelper helper = ImageHelper.getInstance();
                // The size suffix embeds the screen width; e.g. 1080 gives
                // "@1e_1080w_1c_0i_90Q_1x.png".
                helper.loadImg(FileHelper.getImageUrl(imgurl1,
                        "@1e_" + DensityUtils.getScreenWidth(context) + "w_1c_0i_90Q_1x.png", context),
                        singleImg);

                // Tapping opens the preview at index 0 over every URL in the array; the context
                // must be an Activity and each element a String.
                singleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imgUrlList = new ArrayList<String>();
                        for (Object imgUrl : jsonArray) {
                            imgUrlList.add((String) imgUrl);
                        }
                        PhotoHelper.startPicPreviewActivity((Activity) context, imgUrlList, 0);
                    }
                });

            }
            else {
                Grid9ImageView gridImg = (Grid9ImageView) layout.findViewById(R.id.grid_img);

                gridImg.setVisibility(View.VISIBLE);
                gridImg.setHorizontalSpacing(DensityUtils.dp2px(context, 4));
                gridImg.setVerticalSpacing(DensityUtils.dp2px(context, 4));
                Grid9ImageViewData gvd = new Grid9ImageViewData();
                // In selection mode the grid does not open previews and is made unfocusable, so it
                // does not take focus from the list row that holds it.
                if (forSel) {
                    gvd.setNeedprev(false);
                }
                gvd.setFiles(jsonArray);
                gvd.setColumnNum(3);
                gvd.setHeight(DensityUtils.dp2px(context, 110));
                // Cell width is a third of the screen width minus 8 dp; e.g. 1080 px with 8 dp as
                // 24 px gives 360 − 24 = 336 px.
                gvd.setWidth(DensityUtils.getScreenWidth(context) / 3 - DensityUtils.dp2px(context, 8));
                gridImg.reset(gvd);

                gridImg.setVisibility(View.VISIBLE);
                if (forSel) {
                    gridImg.setFocusable(false);
                }
            }

        }

        // Detail rows outside selection mode get an opaque white background; selection rows keep
        // the layout's background.
        if (!forSel) {
            layout.setBackgroundColor(0xffffffff);
        }

        return layout;
    }

    /**
     * Each type opens its own page with its own extra key: red-bag pages use "REDBAG_ID" or
     * "redboundId", the others "SUPPORT_ID"; any other type opens nothing.
     */
    public static void openSupportDetail(Context context, int type, Long id) {
        switch (type) {
        case SUPPORT_TYPE_MONEY:
            ViewHelper.openPage(context, ZanzhuDetailActivity.class, 1, "SUPPORT_ID", id);
            break;
        case SUPPORT_TYPE_FLOWER:
            ViewHelper.openPage(context, GiveFlowerDetailActivity.class, 1, "SUPPORT_ID", id);
            break;
        case SUPPORT_TYPE_REDBAG:
            ViewHelper.openPage(context, RedBagDetailActivity.class, 1, "REDBAG_ID", id);
            break;
        case SUPPORT_TYPE_REDBAG_DETAIL:
            ViewHelper.openPage(context, QiangHongBaoActivity.class, 1, "redboundId", id);
            break;
        }
    }

    /**
     * Unlike getActLineVType, the icon URL is loaded as given, without FileHelper resizing.
     */
    public static synchronized VTypeAdapter getSupportLineVType() {
        if (supportLineViewType != null) {
            return supportLineViewType;
        }

        supportLineViewType = new VTypeAdapter() {
            public View getView(DataItem di, int position, View convertview, ViewGroup parent,
                    final Context context, LayoutAdapter adapter) {
                JSONObject data = (JSONObject) di.getData();

                View line = LayoutInflater.from(context).inflate(R.layout.activity_zanzhu_item, null);

                // A missing memberId leaves the icon click with no effect.
                final Long memberId = data.getLong("memberId");

                ImageView icon = (ImageView) line.findViewById(R.id.icon);
                ImageHelper.getInstance().loadImg(data.getString("icon"), icon);

                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (memberId != null) {
                            ViewHelper.startHomeActivity(context, memberId);
                        }
                    }
                });

                TextView nameText = (TextView) line.findViewById(R.id.name);
                nameText.setText(data.getString("name"));

                TextView typeText = (TextView) line.findViewById(R.id.type);
                // getIntValue yields 0 when "type" is absent, which getSupportName turns into an
                // empty label.
                typeText.setText(getSupportName(data.getIntValue("type")));

                TextView moneyText = (TextView) line.findViewById(R.id.money);
                // The amount is shown after a fixed symbol and a space, as the server string
                // without any formatting.
                moneyText.setText("\uffe5 " + data.getString("money"));

                TextView timeText = (TextView) line.findViewById(R.id.time);
                timeText.setText(data.getString("time"));

                return line;
            }
        };
        return supportLineViewType;
    }

    /**
     * Labels exist only for types 1 to 5; 0 and any other value return "".
     */
    public static String getSupportName(int type) {
        String typeText = "";
        switch (type) {
        case SUPPORT_TYPE_MONEY:
            typeText = "\u7ecf\u8d39\u8d5e\u52a9";
            break;
        case SUPPORT_TYPE_FLOWER:
            typeText = "\u8d60\u9001\u9c9c\u82b1";
            break;
        case SUPPORT_TYPE_REDBAG:
            typeText = "\u7ea2\u5305\u8d5e\u52a9";
            break;
        case 4:
            typeText = "\u62bd\u5956";
            break;
        case 5:
            typeText = "\u5b9e\u7269\u8d5e\u52a9";
            break;

        }
        return typeText;
    }

    /**
     * A null activityId sends no request and opens nothing; on success BaoMingActivity is opened
     * with the handler so the caller receives the page's result.
     */
    public static void openReportPage(final Context context, final Long activityId, final ActivityResultHandler handler) {

        if (activityId != null) {
            RequestTask task = new RequestTask(context);

            RequestListener listener = new RequestListener() {
                public void execute(TaskData data) {
                    JSONObject returnObj = (JSONObject) data.getData();
                    boolean accept = returnObj.getBooleanValue("success");
                    if (!accept) {
                        MsgHelper.openMsgPage(context, "\u7cfb\u7edf\u63d0\u793a", null, returnObj.getString("error"));
                        return;
                    }
                    else {
                        ViewHelper.openPage(context, BaoMingActivity.class, 1, "ACTIVIYT_ID", activityId, handler);
                    }
                }
            };
            task.invoke("ActivityAction.beforeOpenReport", activityId, listener);
        }

    }

    /**
     * Same flow as openReportPage, checked by "ActivityAction.beforeOpenSupport" and opening
     * ZanzhuNavigationActivity.
     */
    public static void openSupportPage(final Context context, final Long activityId, final ActivityResultHandler handler) {

        if (activityId != null) {
            RequestTask task = new RequestTask(context);

            RequestListener listener = new RequestListener() {
                public void execute(TaskData data) {
                    JSONObject returnObj = (JSONObject) data.getData();
                    boolean accept = returnObj.getBooleanValue("success");
                    if (!accept) {
                        MsgHelper.openMsgPage(context, "\u7cfb\u7edf\u63d0\u793a", null, returnObj.getString("error"));
                        return;
                    }
                    else {
                        ViewHelper.openPage(context, ZanzhuNavigationActivity.class, 1, "ACTIVIYT_ID", activityId,
                                handler);
                    }
                }
            };
            task.invoke("ActivityAction.beforeOpenSupport", activityId, listener);
        }

    }
}
