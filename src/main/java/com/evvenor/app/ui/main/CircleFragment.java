/*
 * Shows a paged feed of circle posts and lets the user praise, comment on, reply to and delete
 * them in place. onLoadMore asks "ActivityAction.loadCircleData" for the page at mStart and adds
 * each record as an "act_item" row, which CircleRowViewType draws. Row and dialog listeners either
 * post named SysEvents that the handlers registered in regEvent pick up, or call doClickGood and
 * doCommentData. Every response callback edits the shared JSONObject of the row in place and then
 * calls notifyDatabaseChanged, so the row is rebuilt from the changed record without reloading the
 * page.
 */
package com.evvenor.app.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.activity.CreateActivityAblum;
import com.evvenor.app.ui.main.circle.MyCircleActivity;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.ui.view.list.viewtype.TextLabelView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.Grid9ImageView;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.pull.PullToRefreshView.OnRefreshListener;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CircleFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * List wrapper that owns the adapter; the response callbacks and handlers below mutate its
     * records and refresh it.
     */
    MyListViewWraper mListView;
    /**
     * Paging offset sent as "start". It is 0 for the first page and is replaced by the "start"
     * value the server returns after each load.
     */
    int mStart;

    @Override
    protected View addContentView(LayoutInflater inflater, ViewGroup container) {
        // The fragment is both the load-more and the pull-to-refresh listener, so both gestures
        // end in onLoadMore.
        mListView = new MyListViewWraper(mActivity, new MyListViewData().setLoadmoreListener(this).setRefreshListener(this));
        mListView.getListView().setDividerHeight(DensityUtils.dp2px(mActivity, 8.0F));
        mListView.getListView().setSelector(android.R.color.transparent);

        // The row type must be registered before any "act_item" record is added by the first load.
        addCircleItem();
        regEvent();

        return mListView.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested once the view exists, with mStart still 0, so the callback
        // clears the list before filling it.
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next response clear the list and store the newest sid again,
        // instead of appending.
        mStart = 0;
        onLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host activity's "a_num" view each time this fragment becomes visible.
        mActivity.findViewById(R.id.a_num).setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        JSONObject json = new JSONObject();
        json.put("start", mStart);

        mActivity.mRequestTask.invoke("ActivityAction.loadCircleData", json, new RequestListener() {
            @Override
            public void execute(TaskData msg) {
                JSONObject ret = (JSONObject) msg.getData();

                // mStart is read when the response arrives, before it is overwritten below, so
                // only a first-page response clears the old rows.
                if (mStart == 0) {
                    mListView.clearAll();
                }

                JSONArray records = ret.getJSONArray("data");
                int count = records.size();
                for (int i = 0; i < count; i++) {
                    JSONObject record = records.getJSONObject(i);

                    // The sid of the first record on the first page is stored under "_lastcircle"
                    // in the activity's local data.
                    if (mStart == 0 && i == 0) {
                        ((BaseActivity) mActivity).mLocalData.putString("_lastcircle", record.getString("sid"));
                    }

                    mListView.addRecord("act_item", record);
                }

                // The new offset is set only after the loop, because the loop still relies on
                // mStart being 0 to find the first-page record. For example, a first page of 10
                // records followed by a returned "start" of 10 makes the next scroll request start
                // 10.
                mStart = ret.getIntValue("start");
                mListView.afterLoad(ret.getBooleanValue("hasMore"));
            }
        }, new InvokeConfig().setShowProcessFlag(false));

    }

    @SuppressLint("NewApi")
    private void addCircleItem() {
        mListView.addViewType("act_item", new CircleRowViewType(this));
    }

    /**
     * Posts a comment of type 2 on the subject whose id is the record's "sid". A replyId of 0
     * marks a top-level comment and leaves out "forMid". Any non-zero value is sent as "forMid",
     * the member being answered. CommentSentListener then appends the new reply to this same
     * record.
     */
    final void doCommentData(JSONObject record, String value, long replyId) {
        JSONObject json = new JSONObject();
        json.put("subjectId", record.getLongValue("sid"));
        json.put("content", value);
        json.put("type", 2);
        if (replyId != 0) {
            json.put("forMid", replyId);
        }

        mActivity.mRequestTask.invoke("ActivitySubjectAction.comment", json, new CommentSentListener(this, record));
    }

    /**
     * flag true asks the server to praise and false to withdraw. The request JSON itself goes to
     * PraiseListener so that it knows which way to update the record's "goods" list.
     */
    final void doClickGood(final JSONObject record, final boolean flag) {
        JSONObject json = new JSONObject();
        json.put("subjectId", record.getLong("sid"));
        json.put("flag", flag);
        mActivity.mRequestTask.invoke("ActivitySubjectAction.praise", json, new PraiseListener(this, record, json));
    }

    private void regEvent() {
        // "subjectdelete" is posted by DeleteSubjectClickListener with the subject's sid as data.
        SysEventHelper.setHandler(mActivity, "subjectdelete", new SubjectDeleteHandler(this));

        // "doshowme" and "create_act_ablum" match the Action ids of the two title bar buttons
        // built in addTitleBar.
        SysEventHelper.setHandler(mActivity, "doshowme", new ShowMyCircleHandler(this));

        // "delownerreply" is the action of the single menu item that ReplyClickListener builds for
        // the user's own comment.
        SysEventHelper.setHandler(mActivity, "delownerreply", new DeleteOwnReplyHandler(this));

        SysEventHelper.setHandler(mActivity, "create_act_ablum", new CreateAlbumHandler(this));
    }

    @Override
    public View addTitleBar() {
        return ViewHelper.createHeaderBar(mActivity, new Action[]{
                        new Action("doshowme", R.drawable.head_icon_more)
                }, "活动圈子", new Action[]{new Action("create_act_ablum", R.drawable.ac_btn)},
                false);
    }

    /**
     * Opens the member home page and passes the id under "MEMBER_ID".
     */
    final void openUserHome(Long id) {
        ViewHelper.openPage(getActivity(), HomeActivity2.class, 1, "MEMBER_ID", id);
    }

    /**
     * Draws one feed row from its JSONObject record: the author, text and photo grid, the praise
     * names, the replies, and an optional activity block with sponsors and friends. The click
     * listeners it attaches keep a reference to this object, so they can reach the fragment
     * through outer.
     */
    static class CircleRowViewType extends VTypeAdapter {
        final CircleFragment outer;

        CircleRowViewType(CircleFragment fragment) {
            this.outer = fragment;
        }

        /**
         * Plain, non-clickable text piece of a reply line, such as the "reply" word or the ":
         * content" tail. The tag holds the given id.
         */
        private TextView createReplyContent(Context on, String s, long i) {
            TextView t = new TextView(on);
            t.setText(s);
            t.setTextSize(13f);
            t.setGravity(Gravity.CENTER_VERTICAL);
            t.setTag(i);
            t.setTextColor(on.getResources().getColor(R.color.text_content6));
            return t;
        }

        /**
         * Clickable member name: a tap opens that member's home through MemberNameClickListener.
         * It is used for praise names, reply authors and targets, and activity friends.
         */
        private TextView createCommentName(Context on, String s, long i) {
            TextView t = new TextView(on);
            t.setText(s);
            t.setTag(i);
            t.setTextSize(13f);
            t.setTextColor(on.getResources().getColor(R.color.text_content2));
            t.setOnClickListener(new MemberNameClickListener(this, i));
            return t;
        }

        /**
         * Clickable sponsor name. The type and id are handed to ActivityService.openSupportDetail
         * on click.
         */
        private TextView createSponsorName(Context on, String s, int type, long id) {
            TextView t = new TextView(on);
            t.setText(s);
            t.setTextSize(13f);
            t.setTextColor(on.getResources().getColor(R.color.text_content2));
            t.setOnClickListener(new SponsorNameClickListener(this, type, id));
            return t;
        }

        @Override
        public View getView(Object data, int position, View view, ViewGroup parent, Context on, LayoutAdapter adapter) {
            // A new circle_row is inflated on every call and every widget is set from rec, so the
            // row never depends on earlier contents.
            view = LayoutInflater.from(on).inflate(R.layout.circle_row, null);
            final JSONObject rec = (JSONObject) data;
            ImageView sicon = (ImageView) view.findViewById(R.id.sicon);
            // aid stays null when the record has no "act" object. The title and menu listeners
            // receive that null.
            Long aid = rec.getJSONObject("act") == null ? null : rec.getJSONObject("act").getLongValue("id");
            TextView fmname = (TextView) view.findViewById(R.id.fmname);
            TextView sfrom = (TextView) view.findViewById(R.id.sfrom);
            TextView stitle = (TextView) view.findViewById(R.id.stitle);
            Grid9ImageView sphotos = (Grid9ImageView) view.findViewById(R.id.sphotos);
            TextView stime = (TextView) view.findViewById(R.id.stime);
            ImageView scomment = (ImageView) view.findViewById(R.id.scomment);
            View sdelete = view.findViewById(R.id.sdelete);
            // The delete control is shown only when the post's author "fmid" equals the logged-in
            // user's id. Otherwise it keeps its layout default.
            if ((rec.getLong("fmid").equals(Globals.getUserId(on)))) {
                sdelete.setVisibility(View.VISIBLE);
                sdelete.setOnClickListener(new DeleteSubjectClickListener(this, on, rec));
            }
            scomment.setOnClickListener(new ReplyMenuClickListener(this, rec, on, stime, aid));

            TextLabelView slookers = (TextLabelView) view.findViewById(R.id.slookers);
            ImageView sgoodin = (ImageView) view.findViewById(R.id.sgoodin);
            LinearLayout carea = (LinearLayout) view.findViewById(R.id.carea);
            LinearLayout scomts = (LinearLayout) view.findViewById(R.id.scomts);
            TextView adesc2 = (TextView) view.findViewById(R.id.adesc2);
            TextLabelView pstname0 = (TextLabelView) view.findViewById(R.id.pstname0);
            TextLabelView pstname1 = (TextLabelView) view.findViewById(R.id.pstname1);
            TextView adesc1 = (TextView) view.findViewById(R.id.adesc1);
            TextView adesc4 = (TextView) view.findViewById(R.id.adesc4);

            view.findViewById(R.id.adesc2).setOnClickListener(new ActivityTitleClickListener(this, on, aid));


            // The author icon URL is built by FileHelper from "fmicon" plus a fixed
            // image-processing suffix.
            ImageHelper.getInstance().loadImgR(FileHelper.getImageUrl(rec.getString("fmicon"), "@140h_140w_1e_1c|140-0ci.png", on), sicon);
            fmname.setText(rec.getString("fmname"));
            sfrom.setText(rec.getString("from"));

            // An empty title hides the title view instead of leaving a blank line.
            if (Globals.isNull(rec.getString("stitle")))
                stitle.setVisibility(View.GONE);
            else
                stitle.setText(rec.getString("stitle"));
            AuthorClickListener ocl = new AuthorClickListener(this, rec);
            sicon.setOnClickListener(ocl);
            fmname.setOnClickListener(ocl);

            // Layout of the photo grid. One photo gets a single wide cell that is 150 dp high. Two
            // or more photos get three columns that are 90 dp high. For example, on a 720 px
            // screen where 60 dp is 120 px and 8 dp is 16 px, a single photo is 600 px wide and
            // each of three columns is (720 − 120) / 3 − 16 = 184 px wide.
            int s = rec.getJSONArray("sphotos").size();
            if (s > 0) {
                sphotos.setVisibility(View.VISIBLE);
                Grid9ImageViewData nvd = new Grid9ImageViewData();
                int width;
                int height;
                if (s == 1) {
                    nvd.setColumnNum(1);
                    width = DensityUtils.getScreenWidth(outer.mActivity) - DensityUtils.dp2px(outer.mActivity, 60);
                    height = DensityUtils.dp2px(on, 150);
                } else {
                    nvd.setColumnNum(3);
                    width = (DensityUtils.getScreenWidth(outer.mActivity) - DensityUtils.dp2px(outer.mActivity, 60)) / 3 - DensityUtils.dp2px(outer.mActivity, 8);
                    height = DensityUtils.dp2px(on, 90);
                }
                // The subject id goes with the files into the grid data.
                nvd.setHeight(height).setWidth(width).setFiles(rec.getJSONArray("sphotos")).setSubjectId(rec.getLong("sid"));
                sphotos.reset(nvd);
            } else {
                sphotos.setVisibility(View.GONE);
            }
            stime.setText(rec.getString("stime"));
            // Praise names are laid out in order. Every name except the last gets a trailing
            // full-width comma, so three names read "A，", "B，", "C". Only the first name carries
            // the trophy icon.
            JSONArray sl = rec.getJSONArray("goods");
            int ss = sl.size();
            if (ss > 0) {
                slookers.setVisibility(View.VISIBLE);
                sgoodin.setVisibility(View.VISIBLE);
                slookers.removeAllViews();
                for (int i = 0; i < ss; i++) {
                    JSONObject rct = sl.getJSONObject(i);
                    TextView t = createCommentName(on, i < ss - 1 ? rct.getString("name") + "，" : rct.getString("name"), rct.getLongValue("mid"));
                    if (i == 0) {
                        t.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_items_trophy, 0, 0, 0);
                        t.setCompoundDrawablePadding(2);
                    }
                    slookers.addView(t);
                }
            } else {
                sgoodin.setVisibility(View.GONE);
                slookers.setVisibility(View.GONE);
            }

            // Each reply becomes one horizontal line: the author, then the reply word and the
            // target name only when "toname" is non-empty, then ": content". A tap on the line
            // goes to ReplyClickListener with both the reply and the whole post record.
            JSONArray jay = rec.getJSONArray("replys");
            int size2 = jay.size();
            if (size2 > 0) {
                scomts.setVisibility(View.VISIBLE);
                scomts.removeAllViews();
                /**
                 * 回复
                 */
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < size2; i++) {
                    final JSONObject rct = jay.getJSONObject(i);
                    final LinearLayout cet = new LinearLayout(on);
                    cet.setBackgroundResource(R.drawable.bluebox);
                    cet.setOrientation(LinearLayout.HORIZONTAL);
                    cet.setPadding(8, 6, 0, 6);

                    /**
                     * 评论人姓名
                     */
                    TextView t = createCommentName(on, rct.getString("name"), rct.getLongValue("mid"));

                    String _name = rct.getString("toname");

                    cet.addView(t);
                    if (!TextUtils.isEmpty(_name)) {
                        cet.addView(createReplyContent(on, "回复", 0));
                        TextView t2 = createCommentName(on, _name, rct.getLongValue("tomid"));
                        cet.addView(t2);
                    }

                    cet.addView(createReplyContent(on, "：" + rct.getString("content"), rct.getLongValue("mid")));

                    cet.setOnClickListener(new ReplyClickListener(this, rct, on, rec));
                    scomts.addView(cet, lp);
                }
            } else {
                scomts.setVisibility(View.GONE);
            }
            // The shared comment area is shown when there is at least one praise or one reply, and
            // is hidden only when both lists are empty.
            if (ss > 0 || size2 > 0) {
                carea.setVisibility(View.VISIBLE);
            } else {
                carea.setVisibility(View.GONE);
            }


            // The activity block is clickable only when the post has an activity. Without one the
            // whole block is hidden at the end of this method.
            if (rec.getJSONObject("act") != null) {
                view.findViewById(R.id.activity).setOnClickListener(new ActivityClickListener(this, on, rec));
            }
            final JSONObject act = rec.getJSONObject("act");
            if (act != null) {
                adesc2.setText(act.getString("title"));
                adesc1.setText(act.getString("addr"));
                adesc4.setText(act.getString("start"));

                // Sponsors and friends follow the same layout as praise names: an icon before the
                // first entry, and a comma after every entry but the last. Sponsor names open the
                // support detail, and friend names open a member home.
                JSONArray pstname0l = rec.getJSONArray("sponsors");
                int pstname0s = pstname0l.size();
                if (pstname0s > 0) {
                    pstname0.setVisibility(View.VISIBLE);
                    pstname0.removeAllViews();
                    for (int i = 0; i < pstname0s; i++) {
                        JSONObject rct = pstname0l.getJSONObject(i);
                        if (i == 0) {
                            ImageView icon = new ImageView(on);
                            icon.setImageResource(R.drawable.icon_activity_text);
                            pstname0.addView(icon);
                        }
                        TextView t = createSponsorName(on, i < pstname0s - 1 ? rct.getString("name") + "，" : rct.getString("name"), rct.getIntValue("type"), rct.getLongValue("spid"));
                        pstname0.addView(t);
                    }
                } else {
                    pstname0.setVisibility(View.GONE);
                }


                JSONArray pstname1l = rec.getJSONArray("friends");
                int pstname1s = pstname1l.size();
                if (pstname1s > 0) {
                    pstname1.setVisibility(View.VISIBLE);
                    pstname1.removeAllViews();
                    for (int i = 0; i < pstname1s; i++) {
                        JSONObject rct = pstname1l.getJSONObject(i);
                        if (i == 0) {
                            ImageView icon = new ImageView(on);
                            icon.setImageResource(R.drawable.icon_members_text);
                            pstname1.addView(icon);
                        }
                        TextView t = createCommentName(on, i < pstname1s - 1 ? rct.getString("name") + "，" : rct.getString("name"), rct.getLongValue("mid"));
                        pstname1.addView(t);
                    }
                } else {
                    pstname1.setVisibility(View.GONE);
                }

            } else {
                view.findViewById(R.id.activity).setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Handles the delete control of the user's own post. It only posts "subjectdelete" with the
     * sid, and SubjectDeleteHandler does the confirmation and the request.
     */
    static class DeleteSubjectClickListener implements View.OnClickListener {
        final CircleRowViewType    owner;
        private final Context     context;
        private final JSONObject  json;

        DeleteSubjectClickListener(final CircleRowViewType owner, final Context context,
                final JSONObject json) {
            this.owner = owner;
            this.context = context;
            this.json = json;
        }

        @Override
        public void onClick(View v) {
            // 点击删除
            SysEventHelper.post(context, "subjectdelete", new SysEvent(v, json
                    .getLong("sid")));
        }
    }

    /**
     * Builds the action menu for a post from its flags. The first entry is "cancel praise" when
     * "goodflag" is set and "praise" when it is not. Comment is always present. Sponsor and
     * sign-up appear only when "sponsorable" and "reportable" are true, so the menu has two to
     * four entries.
     */
    static class ReplyMenuClickListener implements View.OnClickListener {
        final CircleRowViewType             owner;
        private final JSONObject   json;
        private final Context      context;
        private final TextView     time;
        private final Long         activityId;

        ReplyMenuClickListener(final CircleRowViewType owner,
                final JSONObject json, final Context context,
                final TextView time, final Long activityId) {
            this.owner = owner;
            this.json = json;
            this.context = context;
            this.time = time;
            this.activityId = activityId;
        }

        @Override
        public void onClick(final View v) {
            boolean goodFlag = json.getBooleanValue("goodflag");
            boolean reportable = json.getBooleanValue("reportable");
            boolean sponsorable = json.getBooleanValue("sponsorable");

            List<Action> menuList = new ArrayList<Action>();
            if (goodFlag) {
                menuList.add(new Action("click_cancel_zan",
                        R.drawable.ac_icon_digg, "取消"));
            } else {
                menuList.add(new Action("click_zan", R.drawable.ac_icon_digg,
                        "点赞"));
            }
            menuList.add(new Action("click_comment", R.drawable.ac_icon_write, "评论"));
            if (sponsorable) {
                menuList.add(new Action("click_sponsor",
                        R.drawable.ac_icon_sponsor, "赞助"));
            }
            if (reportable) {
                menuList.add(new Action("click_report", R.drawable.ac_mpc_report,
                        "报名"));
            }

            Action[] menuArray = new Action[menuList.size()];
            // The time view is passed to the dialog along with the menu entries. The chosen entry
            // id is dispatched by CircleReplyMenuItemClickListener.
            DialogHelper.showReplyTipDialog(context, time,
                    menuList.toArray(menuArray), new CircleReplyMenuItemClickListener(this,
                            json, context, activityId));
        }
    }

    /**
     * Opens the activity detail for the id taken from the row's "act". The id can be null when the
     * post has no activity.
     */
    static class ActivityTitleClickListener implements View.OnClickListener {
        final CircleRowViewType             owner;
        private final Context      context;
        private final Long         activityId;

        ActivityTitleClickListener(final CircleRowViewType owner,
                final Context context,
                final Long activityId) {
            this.owner = owner;
            this.context = context;
            this.activityId = activityId;
        }

        @Override
        public void onClick(View v) {
            ActivityService.openDetailPage(context, activityId, false);
        }
    }

    static class AuthorClickListener implements View.OnClickListener {
        final CircleRowViewType    owner;
        private final JSONObject  json;

        AuthorClickListener(final CircleRowViewType owner,
                final JSONObject json) {
            this.owner = owner;
            this.json = json;
        }

        @Override
        public void onClick(View v) {
            // Opens the home of the post's author "fmid" through the fragment.
            owner.outer.openUserHome(json.getLong("fmid"));
        }
    }

    /**
     * Handles a tap on one reply line. The choice depends on whether the reply was written by the
     * logged-in user.
     */
    static class ReplyClickListener implements View.OnClickListener {
        final CircleRowViewType             owner;
        private final JSONObject   reply;
        private final Context      context;
        private final JSONObject   json;

        ReplyClickListener(final CircleRowViewType owner,
                final JSONObject reply, final Context context,
                final JSONObject json) {
            this.owner = owner;
            this.reply = reply;
            this.context = context;
            this.json = json;
        }

        @Override
        public void onClick(View v) {
            // A reply with no "mid", or with another member's "mid", opens a reply dialog
            // addressed to that member's name. CircleReplyToReplySendListener then sends the text
            // with that member as the target.
            if (reply.getLong("mid") == null
                    || (!reply.getLong("mid").equals(Globals.getUserId(context)))) {// 回复某一个人
                DialogHelper.showReplyDialog(context,
                        "回复" + reply.getString("name") + "：",
                        new CircleReplyToReplySendListener(this, json,
                                reply));
            } else {// 操作自己评论
                // For the user's own reply, a one-item delete menu is built. Its "id" and "rec"
                // keys are exactly what DeleteOwnReplyHandler reads back from its event data.
                JSONArray items = new JSONArray();
                JSONObject item = new JSONObject();

                item.put("id", reply.getLong("id"));
                item.put("rec", json);
                item.put("text", "删除");
                item.put("action", "delownerreply");

                items.add(item);

                DialogHelper.showMenuDialog(context, items, null);
            }

        }
    }

    static class ActivityClickListener implements View.OnClickListener {
        final CircleRowViewType             owner;
        private final Context      context;
        private final JSONObject   json;

        ActivityClickListener(final CircleRowViewType owner,
                final Context context,
                final JSONObject json) {
            this.owner = owner;
            this.context = context;
            this.json = json;
        }

        @Override
        public void onClick(View v) {
            // The activity id is read when the tap happens. This listener is attached only to rows
            // whose record has an "act".
            ActivityService.openDetailPage(context,
                    json.getJSONObject("act").getLongValue("id"), false);
        }
    }

    static class MemberNameClickListener implements View.OnClickListener {
        final CircleRowViewType    owner;
        private final long        id;

        MemberNameClickListener(final CircleRowViewType owner, long id) {
            this.owner = owner;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            ViewHelper.startHomeActivity(owner.outer.mActivity, id);
        }
    }

    static class SponsorNameClickListener implements View.OnClickListener {
        final CircleRowViewType    owner;
        private final int         supportType;
        private final long        supportId;

        SponsorNameClickListener(final CircleRowViewType owner,
                int supportType, long supportId) {
            this.owner = owner;
            this.supportType = supportType;
            this.supportId = supportId;
        }

        @Override
        public void onClick(View v) {
            ActivityService.openSupportDetail(owner.outer.mActivity, supportType, supportId);
        }
    }

    /**
     * Runs after a comment is posted. It rebuilds the reply locally from the response's content,
     * target and id, plus the current user's name and id, so the row shows it without reloading. A
     * missing "replys" array is created, and a null response changes nothing.
     */
    static class CommentSentListener extends RequestListener {
        final CircleFragment outer;
        private final JSONObject object;

        public void execute(TaskData data) {
            if (data.getData() != null) {
                JSONObject rec = (JSONObject) data.getData();
                JSONArray replys = object.getJSONArray("replys");
                if (replys == null) {
                    replys = new JSONArray();
                }
                JSONObject c = new JSONObject();
                c.put("content", rec.getString("content"));
                c.put("tomid", rec.getLongValue("tomid"));
                c.put("toname", rec.getString("toname"));
                c.put("name", Globals.getUserData(outer.mActivity).getString("name"));
                c.put("mid", Globals.getUserId(outer.mActivity));
                c.put("id", rec.getLongValue("id"));
                replys.add(c);
                object.put("replys", replys);
                outer.mListView.notifyDatabaseChanged();
            }
        }

        CommentSentListener(CircleFragment fragment, JSONObject object) {
            this.outer = fragment;
            this.object = object;
        }
    }

    /**
     * Runs after a praise or unpraise. It copies the requested flag into "goodflag", so the menu
     * offers the opposite action next time.
     */
    static class PraiseListener extends RequestListener {
        final CircleFragment outer;
        private final JSONObject rec;
        private final JSONObject p;

        public void execute(TaskData data) {
            if (data.getData() != null) {
                rec.put("goodflag", p.getBooleanValue("flag"));
                JSONArray arr2 = rec.getJSONArray("goods");
                JSONObject res = (JSONObject) data.getData();
                // On praise, the member the server returns is appended to "goods". On unpraise,
                // only the first entry whose "mid" equals the returned id is removed. If there is
                // no "goods" array nothing is removed, but the flag still changes.
                if (p.getBooleanValue("flag")) {
                    if (arr2 == null) {
                        arr2 = new JSONArray();
                    }
                    JSONObject c = new JSONObject();
                    c.put("mid", res.getLongValue("id"));
                    c.put("name", res.getString("name"));
                    arr2.add(c);
                    rec.put("goods", arr2);
                } else if(arr2 !=null){
                    for (int i = 0; i < arr2.size(); i++) {
                        JSONObject c = arr2.getJSONObject(i);
                        if (c.getLongValue("mid") == res.getLongValue("id")) {
                            arr2.remove(i);
                            break;
                        }
                    }
                }
                outer.mListView.notifyDatabaseChanged();
            }
        }

        PraiseListener(CircleFragment fragment, JSONObject rec, JSONObject p) {
            this.outer = fragment;
            this.rec = rec;
            this.p = p;
        }
    }

    /**
     * Asks for confirmation before deleting a post. The event data is the sid posted by
     * DeleteSubjectClickListener and is parsed back into a Long through its string form.
     */
    static class SubjectDeleteHandler implements SysEventHandler {
        final CircleFragment outer;

        public boolean onMessage(final SysEvent event) {
            DialogHelper.showTipDialog(outer.mActivity, "确定删除？", "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and
                        // BUTTON_POSITIVE. Only the positive button sends the removal request.
                        case -2:
                            dialog.dismiss();
                            break;
                        case -1:
                            dialog.dismiss();
                            final Long subjectId = Long.valueOf(event.getData().toString());

                            JSONObject p = new JSONObject();
                            p.put("subjectId", subjectId);

                            outer.mActivity.mRequestTask.invoke("ActivitySubjectAction.removeSubject", p, new RequestListener() {
                                public void execute(TaskData data) {
                                    /**
                                     * 删除主题
                                     */

                                    final List<DataItem> adp = outer.mListView.getmAdapter().getAllData();
                                    // After the request returns, the first adapter item whose
                                    // record has this sid is dropped. The loop breaks right after
                                    // the removal, so iteration never continues over the changed
                                    // list.
                                    int i = 0;
                                    for (DataItem curr : adp) {
                                        JSONObject rec = (JSONObject) curr.getData();
                                        if (rec != null && rec.getLong("sid").equals(subjectId)) {
                                            adp.remove(i);
                                            break;
                                        }
                                        i++;
                                    }
                                    outer.mListView.notifyDatabaseChanged();
                                }
                            });
                            break;
                    }
                }
            });
            return true;
        }

        SubjectDeleteHandler(CircleFragment fragment) {
            this.outer = fragment;
        }
    }

    static class ShowMyCircleHandler implements SysEventHandler {
        final CircleFragment outer;

        public boolean onMessage(SysEvent event) {
            ViewHelper.openPage(outer.mActivity, MyCircleActivity.class);
            return false;
        }

        ShowMyCircleHandler(CircleFragment fragment) {
            this.outer = fragment;
        }
    }

    /**
     * Deletes the user's own comment. The event data carries the reply "id" and its post record
     * "rec", as built by ReplyClickListener.
     */
    static class DeleteOwnReplyHandler implements SysEventHandler {
        final CircleFragment outer;

        public boolean onMessage(final SysEvent event) {
            final JSONObject data = (JSONObject) event.getData();
            final Long id = data.getLong("id");
            final JSONObject rec = data.getJSONObject("rec");
            outer.mActivity.mRequestTask.invoke("ActivitySubjectAction.removeComment",
                    JSONObject.parseObject("{subjectReplyId:" + id + "}")
                    , new RequestListener() {
                        public void execute(TaskData data) {
                            // Only the first reply with a matching id is removed and the list is
                            // refreshed. If no reply matches, the list is left as it is.
                            JSONArray replys = rec.getJSONArray("replys");
                            if (replys != null) {
                                for (int i = 0; i < replys.size(); i++) {
                                    if (replys.getJSONObject(i).getLong("id").equals(id)) {
                                        replys.remove(i);
                                        outer.mListView.notifyDatabaseChanged();
                                        return;
                                    }
                                }
                            }
                        }
                    });
            return false;
        }

        DeleteOwnReplyHandler(CircleFragment fragment) {
            this.outer = fragment;
        }
    }

    /**
     * Opens the album creation page. A RESULT_OK return reloads the feed from the first page
     * through onRefresh.
     */
    static class CreateAlbumHandler implements SysEventHandler {
        final CircleFragment outer;

        public boolean onMessage(SysEvent event) {
            ViewHelper.openPage(outer.mActivity, CreateActivityAblum.class, 1, null, null, new ActivityResultHandler() {
                public void execute(Context _context, int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        outer.onRefresh();
                    }
                }
            });
            return false;
        }

        CreateAlbumHandler(CircleFragment fragment) {
            this.outer = fragment;
        }
    }
}
