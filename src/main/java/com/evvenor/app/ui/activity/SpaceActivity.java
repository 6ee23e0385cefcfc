/*
 * Shows one activity's space screen: a header built from the activity's info and member data, a
 * paged list of posts with praise and comment actions, and a bar of buttons at the bottom.
 * onCreate builds the list wrapper around an empty header container and calls resetHead. Its
 * SpaceLoadedListener stores the response in model, rebuilds the header and calls onLoadMore,
 * which requests posts from the offset in start; SubjectsLoadedListener appends the rows and
 * stores the next offset. Named system events and onAction turn taps into page openings or
 * requests. Their listeners edit the post JSON records in place and then refresh the list. Each
 * nested class holds the activity and reads or writes its package-private fields directly, so they
 * all share that state.
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.chat.SelectUserActivity;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LoadMoreListView.OnLoadMoreListener;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.SpliteLine;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.OnReplyBtnClicked;
import com.evvenor.app.utils.dialog.OnReplySend;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.share.ShareHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.Iterator;
import java.util.List;

//活动空间
public class SpaceActivity extends BaseHeadActivity implements OnLoadMoreListener {
    /**
     * Set by PraiseEventHandler to the last "dianzan" event payload, which carries the post record
     * under "rec" and its praise list under "goods".
     */
    JSONObject ablumData;
    /**
     * Read from the intent extra "ACTIVIYT_ID", spelled that way, and 0 when the extra is absent;
     * every child page below is opened with the same key.
     */
    long activityId;
    /**
     * goodNum and goodFlag are copied from the record before a praise request is sent, and the
     * response uses them to pick add or remove and the new count; for example goodFlag false and
     * goodNum 4 become goodFlag true and goodNum 5.
     */
    int goodNum;
    boolean goodFlag;

    //查询回复数据
    MyListViewWraper mListView;
    /**
     * mReplyJsonArray and recReply are written by ReplyDeleteHandler just before its remove
     * request, and its response callback reads them back.
     */
    JSONArray mReplyJsonArray;
    /**
     * Paging offset sent with findActivitySubject and replaced by the "start" value each response
     * returns; when it is 0, onLoadMore clears all rows before loading.
     */
    protected int start = 0;
    protected boolean hasMore = true;
    /**
     * Latest activitySpace response, or null until the first one arrives; onLoadMore and several
     * onAction branches check it before use.
     */
    JSONObject model;
    JSONObject recReply;
    /**
     * Header container handed to the list wrapper once in onCreate; resetHeadView empties and
     * refills it on every reload, so the same view object stays in the list.
     */
    private LinearLayout topView;
    /**
     * Taken from activityInfo.memberId each time the header is rebuilt.
     */
    private String organizerMemberId;
    /**
     * Created again on every header rebuild; onActivityResult writes the notice text returned from
     * the settings page into whichever instance is current.
     */
    private MyTextView mNoticeTextView;

    /**
     * Action name that onAction answers by calling resetHead, which reloads the header and then
     * the list.
     */
    public static final String ACTION_REFRESH_SPACE = "refresh_space";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        activityId = intent.getLongExtra("ACTIVIYT_ID", 0);
        // Left empty here and filled only once the space response arrives, because every header
        // row depends on that data.
        topView = new LinearLayout(this);
        topView.setOrientation(LinearLayout.VERTICAL);
        topView.setBackgroundColor(getResources().getColor(android.R.color.white));
        //view shown when there is no data
        LinearLayout noEntry = new LinearLayout(this);
        noEntry.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(this);
        tv.setText("该活动还没有相册哦，赶快来晒晒吧~");
        tv.setTextSize(14);
        tv.setTextColor(0xFFcccccc);
        int padding = DensityUtils.dp2px(this, 40);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        // A 1-unit spacer line sits above the empty-state text.
        noEntry.addView(new SpaceLineView(this, new SpaceLineViewData().setHeight(1)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        noEntry.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The wrapper gets the header, this activity as load-more listener and the empty-state
        // view, and calls onLoadMore whenever it wants more rows.
        mListView = new MyListViewWraper(this, new MyListViewData().setHeadView(topView).setLoadmoreListener(this).setNotFoundView(noEntry));
        this.addToContentView(mListView.getView());

        this.registerEvent();
        // Starts the first request; no post rows are requested before it answers, because
        // onLoadMore only sends its request once model is set.
        this.resetHead();
    }

    private void registerEvent() {
        // "huifu" events carry the post record under "rec" and the reply hint under "hint"; the
        // popup offers either cancel or praise depending on rec.goodFlag, plus comment.
        SysEventHelper.setHandler(this, "huifu", new SysEventHandler() {
            public boolean onMessage(SysEvent event) {
                final JSONObject o = (JSONObject) event.getData();
                final JSONObject jsonObject = o.getJSONObject("rec");
                DialogHelper.showReplyTipDialog(mActivity, event.getView(), new Action[]{
                        jsonObject.getBooleanValue("goodFlag") ?
                                new Action("click_cancel_zan", R.drawable.ic_good_p, "取消") :
                                new Action("click_zan", R.drawable.ic_good_p, "点赞"),
                        new Action("click_comment", R.drawable.ic_reply_wh_s, "评论")
                }, new OnReplyBtnClicked() {

                    @Override
                    public void onClick(String action, View v, Object data) {
                        // Both praise actions go to doClickGood, with flag true only for
                        // click_zan, so cancelling sends false; any other action opens the reply
                        // dialog without a target member.
                        if (action.equals("click_cancel_zan") || action.equals("click_zan")) {
                            doClickGood(jsonObject, action.equals("click_zan"));
                        } else {
                            doClickReply(jsonObject, o.getString("hint"), null);
                        }
                    }
                });
                return true;
            }
        });

        // Unlike the "huifu" popup, "dianzan" toggles praise from the record's current goodFlag,
        // without an explicit flag in the request.
        SysEventHelper.setHandler(this, "dianzan", new PraiseEventHandler(this));

        //动态设置有变动
        SysEventHelper.setHandler(this, "settings_", new MemberManagerOpener(this));
        //删除自己的回复
        SysEventHelper.setHandler(this, "replydelete", new ReplyDeleteHandler(this));
        //删除动态
        SysEventHelper.setHandler(this, "subjectdelete", new SubjectDeleteHandler(this));
    }

    /**
     * Sends the praise request without a progress indicator; PraiseListener gets the same params
     * object so it can read the requested flag back when it updates rec.
     */
    final void doClickGood(final JSONObject rec, final boolean flag) {
        final JSONObject params = new JSONObject();
        params.put("subjectId", rec.getLong("subjectId"));
        params.put("flag", flag);
        mRequestTask.invoke("ActivitySubjectAction.praise", params, new PraiseListener(this, rec, params), new InvokeConfig().setShowProcessFlag(false));
    }

    /**
     * forMid null addresses the comment to the post itself; a member id makes it a reply to that
     * member, and the value is sent as the request's forMid.
     */
    final void doClickReply(final JSONObject rec, String hint, final Long forMid) {
        DialogHelper.showReplyDialog(mActivity, hint, new ReplySendListener(this, rec, forMid));
    }

    /**
     * Single reload entry point, used from onCreate, after an album is created, after the settings
     * page returns and on ACTION_REFRESH_SPACE; it shows progress, and SpaceLoadedListener handles
     * the result.
     */
    public void resetHead() {
        mRequestTask.invoke("ActivityAction.activitySpace", activityId, new SpaceLoadedListener(this), new InvokeConfig().setShowProcessFlag(true));
    }

    /**
     * Builds every header row from data.activityInfo and data.activityMember; the action names set
     * on the rows ("organizer", "notice", "activityMember", "relative", "activityFunds",
     * "supportList") match branches in onAction.
     */
    final void resetHeadView(JSONObject data) {
        JSONObject ai = data.getJSONObject("activityInfo");
        organizerMemberId = ai.getString("memberId");
        LinearLayout head = topView;
        // Clearing first makes a repeated reload replace the header rows instead of adding a
        // second set.
        head.removeAllViews();
        //begin to build head view
        View layout = getLayoutInflater().inflate(R.layout.head_activity_intro, null);
        ImageView img = (ImageView) layout.findViewById(R.id.head_activity_intro_image);
        // The icon key is turned into a full URL by FileHelper with the given size suffix before
        // loading.
        String imgUrl = FileHelper.getImageUrl(ai.getString("icon"), "@108w_108h_1e_1c", SpaceActivity.this);
        ImageHelper.getInstance().loadImg(imgUrl, img);
        ((TextView) layout.findViewById(R.id.head_activity_intro_title)).setText(ai.getString("title"));
        ((TextView) layout.findViewById(R.id.head_activity_intro_address)).setText("  " + ai.getString("address"));
        ((TextView) layout.findViewById(R.id.head_activity_intro_time)).setText("  " + ai.getString("date"));
        ((TextView) layout.findViewById(R.id.head_activity_intro_address)).setText("  " + ai.getString("address"));
        ((TextView) layout.findViewById(R.id.head_activity_intro_time)).setText("  " + ai.getString("date"));
        head.addView(new LineView(this, new LineViewData().addMiddle(layout).setHaspadding(false).setAction("organizer").setAlign(3)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        head.addView(new SpliteLine(this, 0), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String notice = ai.getString("notice");
        // An empty notice string is replaced by a default prompt asking members to post photos.
        mNoticeTextView = new MyTextView(this, new TextViewData().setText(notice.equals("") ? "小伙伴们活动中记得来空间里晒照片哦~" : ai.getString("notice")).setStyle(R.style.lay_tab_white_text));
        mNoticeTextView.setPadding(DensityUtils.dp2px(this, 5), 0, 0, 0);
        // One line with an end ellipsis keeps a long notice to a single header row.
        mNoticeTextView.setLines(1);
        mNoticeTextView.setEllipsize(TextUtils.TruncateAt.END);
        head.addView(new LineView(this, new LineViewData().addMiddle(R.drawable.ic_notice).addMiddle(mNoticeTextView).setAlign(1).setHaspadding(false).setAction("notice")), getLayoutParamsByLinear(this));

        //成员信息
        head.addView(new SpaceLineView(this, new SpaceLineViewData().setHeight(12)));
        JSONObject am = data.getJSONObject("activityMember");
        RelativeLayout itemL = new RelativeLayout(this);
        MyTextView tv1 = new MyTextView(this, new TextViewData().setText("活动成员").setStyle(R.style.list_text));
        setMyTextFuncton(this, tv1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        itemL.addView(tv1, params);
        // getIntValue yields 0 when totalMemberNum is missing, so the row then reads "0人".
        MyTextView tv2 = new MyTextView(this, new TextViewData().setText(am.getIntValue("totalMemberNum") + "人").setStyle(R.style.general_str));
        itemL.addView(tv2, getLayoutParamsByRelative(0, 10));
        head.addView(new LineView(this, new LineViewData().addMiddle(itemL).setHaspadding(false).setAction("activityMember").setAlign(3)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(SpaceActivity.this, 45)));
        head.addView(new SpliteLine(this, 0), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout layout2 = new LinearLayout(SpaceActivity.this);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setPadding(DensityUtils.dp2px(SpaceActivity.this, 10), 0, DensityUtils.dp2px(SpaceActivity.this, 10), 0);
        layout2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // One 35dp avatar per memberList entry, each 3dp from the one before, in a horizontal row
        // 45dp tall; each entry is reparsed from its string form, and its icon opens that member's
        // home page.
        JSONArray userlist = am.getJSONArray("memberList");
        for (int i = 0; i < userlist.size(); i++) {
            JSONObject m = JSONObject.parseObject(userlist.get(i).toString());
            final ImageView im = new ImageView(layout2.getContext());
            LinearLayout.LayoutParams iParam = new LinearLayout.LayoutParams(DensityUtils.dp2px(layout2.getContext(), 35), DensityUtils.dp2px(layout2.getContext(), 35));
            iParam.leftMargin = DensityUtils.dp2px(layout2.getContext(), 3);
            im.setLayoutParams(iParam);
            ImageHelper.getInstance().loadImg(m.getString("icon"), im);
            layout2.addView(im);
            im.setOnClickListener(new MemberIconClickListener(this, m));
        }
        head.addView(layout2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(SpaceActivity.this, 45)));

        head.addView(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));

        RelativeLayout relative = new RelativeLayout(this);
        MyTextView tv3 = new MyTextView(this, new TextViewData().setText("相关活动").setStyle(R.style.list_text));
        setMyTextFuncton(this, tv3);
        relative.addView(tv3, getLayoutParamsByLinear(this));
        // The related activity count is shown as text, with "个" and a space added after it.
        MyTextView tv4 = new MyTextView(this, new TextViewData().setText(ai.getString("relatedActivityCount") + "个 ").setStyle(R.style.general_str_place));
        tv4.setGravity(Gravity.CENTER);
        relative.addView(tv4, getLayoutParamsByRelative(0, 10));
        head.addView(new LineView(this, new LineViewData().addMiddle(relative).setHaspadding(false).setAction("relative").setAlign(3)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        head.addView(new SpliteLine(this, 0), getLayoutParamsByLinear(this));

        RelativeLayout relative2 = new RelativeLayout(this);
        MyTextView tv5 = new MyTextView(this, new TextViewData().setText("活动经费").setStyle(R.style.list_text));
        setMyTextFuncton(this, tv5);
        relative2.addView(tv5, getLayoutParamsByLinear(this));
        // The balance label is placed 70dp from the right edge and 11dp from the top, so it sits
        // to the left of the amount, which is 10dp from the right.
        relative2.addView(new MyTextView(this, new TextViewData().setText("余额  ").setStyle(R.style.general_str)), getLayoutParamsByRelative(70, 11));
        MyTextView tv6 = new MyTextView(this, new TextViewData().setText("￥" + ai.getString("amount") + "元 ").setStyle(R.style.general_str_place));
        relative2.addView(tv6, getLayoutParamsByRelative(0, 10));
        head.addView(new LineView(this, new LineViewData().addMiddle(relative2).setHaspadding(false).setAction("activityFunds").setAlign(3)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        head.addView(new SpliteLine(this, 0), getLayoutParamsByLinear(this));

        RelativeLayout relative3 = new RelativeLayout(this);
        MyTextView tv7 = new MyTextView(this, new TextViewData().setText("活动赞助").setStyle(R.style.list_text));
        setMyTextFuncton(this, tv7);
        relative3.addView(tv7, getLayoutParamsByLinear(this));
        MyTextView tv8 = new MyTextView(this, new TextViewData().setText(ai.getString("sponsorCount") + "笔 ").setStyle(R.style.general_str_place));
        relative3.addView(tv8, getLayoutParamsByRelative(0, 10));
        head.addView(new LineView(this, new LineViewData().addMiddle(relative3).setHaspadding(false).setAction("supportList").setAlign(3)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        head.addView(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));

        RelativeLayout relative1 = new RelativeLayout(this);
        MyTextView tv9 = new MyTextView(this, new TextViewData().setText("活动相册").setStyle(R.style.list_text));
        setMyTextFuncton(this, tv9);
        relative1.addView(tv9, getLayoutParamsByLinear(this));
        MyTextView tv10 = new MyTextView(this, new TextViewData().setText("共" + data.getString("albumNum") + "篇").setStyle(R.style.general_str));
        tv10.setGravity(Gravity.CENTER);
        relative1.addView(tv10, getLayoutParamsByRelative(10, 14));
        // This row gets no action, unlike the rows above, so a tap on it matches no onAction
        // branch.
        head.addView(new LineView(this, new LineViewData().addMiddle(relative1).setHaspadding(false).setAlign(3)), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // endflag true leaves out the sponsor button, so an ended activity gets only the chat and
        // album buttons.
        initBottomButton(ai.getBooleanValue("endflag"));
    }

    @Override
    public boolean onAction(String action, SysEvent event) {
        if (action.equals("pubalbum")) {
            // AlbumCreatedHandler runs when the album page returns and, on success, resets paging
            // and reloads the space.
            ViewHelper.openPage(mActivity, CreateActivityAblum.class, 1, "ACTIVIYT_ID", activityId, new AlbumCreatedHandler(this));
        } else if (action.equals("relative")) {
            ViewHelper.openPage(mActivity, RelativeActivity.class, 1, "ACTIVIYT_ID", activityId);
        } else if (action.equals("notice")) {
            Intent intent = new Intent(this, NoticeActivity.class);
            intent.putExtra("ACTIVIYT_ID", activityId);
            // CREATOR_FLAG is only added once model holds activityInfo; before the first response
            // the notice page gets no such extra.
            if (model != null) {
                if (model.containsKey("activityInfo")) {
                    JSONObject activityInfo = model.getJSONObject("activityInfo");
                    intent.putExtra("CREATOR_FLAG", activityInfo.getBooleanValue("creatorFlag"));
                }
            }
            startActivity(intent);
        } else if (action.equals("activityFunds")) {
            Intent intent = new Intent(this, FundsActivity.class);
            intent.putExtra("ACTIVIYT_ID", activityId);
            if (model != null) {
                if (model.containsKey("activityInfo")) {
                    JSONObject activityInfo = model.getJSONObject("activityInfo");
                    intent.putExtra("CREATOR_FLAG", activityInfo.getBooleanValue("creatorFlag"));
                    intent.putExtra("PUBSUGGEST_FLAG", activityInfo.getBooleanValue("pubSuggestFlag"));
                }
            }
            // Request code 9; onActivityResult acts only on 19, so the funds page's result goes
            // only to the superclass.
            startActivityForResult(intent, 9);
        } else if (action.equals("zanzhu")) {
            ActivityService.openSupportPage(mActivity, activityId, null);
        } else if (action.equals("activityMember")) {
            ViewHelper.openPage(this, MemberLstActivity.class, 1, "ACTIVIYT_ID", activityId);
        } else if ("act_share".equals(action)) {
            shareContent();
        } else if (action.equals("organizer")) {
            ViewHelper.openPage(this, DetailHomeActivity2.class, 1, "ACTIVIYT_ID", activityId);
        } else if (action.equals("judge")) {
            ViewHelper.openPage(mActivity, JudgeActivity.class, 1, "ACTIVIYT_ID", activityId);
        } else if ("mutil_chat".equals(action)) {
            fetchActivityConv(activityId + "");
        } else if ("act_settings".equals(action) && model != null) {
            JSONObject activityInfo = model.getJSONObject("activityInfo");
            JSONObject activityMember = model.getJSONObject("activityMember");
            Intent intent = new Intent(mActivity, ASettingsActivity.class);
            intent.putExtra("SETTINGS_", activityInfo.getBooleanValue("creatorFlag"));
            intent.putExtra("QR_CODE", activityInfo.getString("qrcode"));
            // The comment extra falls back to an empty string when the response has no
            // activityMember object.
            intent.putExtra("PARAMS_COMMENT", activityMember != null ? activityMember.getString("comment") : "");
            intent.putExtra("NOTBAMOUNT", model.getLongValue("notbamount"));
            intent.putExtra("ACTIVIYT_ID", activityId);
            if (model != null) {
                if (model.containsKey("activityInfo")) {
                    JSONObject info = model.getJSONObject("activityInfo");
                    intent.putExtra("PUBLIC_TYPE", info.getBooleanValue("pubType"));
                    intent.putExtra("PUBSUGGEST_FLAG", info.getBooleanValue("pubSuggestFlag"));
                }
            }
            // Request code 19: on return onActivityResult applies any notice text sent back and
            // reloads the space.
            startActivityForResult(intent, 19);
        } else if (action.equals("user")) {
            //查看用户空间
            if (!Globals.isNull(event.getData())) {
                // The event data is the member id as a Long; the page opens only when
                // Globals.isNull reports a value.
                ViewHelper.openPage(SpaceActivity.this, HomeActivity2.class, 1, "MEMBER_ID", (Long) event.getData());
            }
        } else if (action.equals("delownerreply")) {
            //活动删除自己发的回复
            JSONObject params = (JSONObject) event.getData();
            final Long id = params.getLong("id");
            final JSONObject rec = params.getJSONObject("rec");
            // The request body is parsed from JSON text holding the reply id; ReplyRemovedListener
            // then drops the reply with that id from rec.replys.
            mRequestTask.invoke("ActivitySubjectAction.removeComment", JSONObject.parseObject("{subjectReplyId:" + id + "}"),
                    new ReplyRemovedListener(this, rec, id));
        } else if (action.equals("replyforother")) {
            JSONObject param = (JSONObject) event.getData();
            JSONObject rec = param.getJSONObject("rec");
            String hint = param.getString("hint");
            // forMid from the event makes the new comment a reply to that member.
            doClickReply(rec, hint, param.getLong("forMid"));
        } else if ("supportList".equals(action)) {
            ViewHelper.openPage(SpaceActivity.this, ActSupportsActivity.class, 1, "ACTIVIYT_ID", activityId);
        } else if (ACTION_REFRESH_SPACE.equals(action)) {
            resetHead();
        }
        return super.onAction(action, event);
    }

    private void fetchActivityConv(String activityId) {
        // The server finds or creates the group chat for this activity, and ActivityConvListener
        // passes the result to ChatHelper.
        mRequestTask.invoke("ConvAction.findOrCreateActivityConv", activityId, new ActivityConvListener(this));
    }

    private void shareContent() {
        JSONObject params = new JSONObject();
        params.put("activityId", activityId);
        // The title, text, link and image for sharing all come from the server response handled by
        // ShareInfoListener.
        mRequestTask.invoke("WxAppAction.shareActivity", params, new ShareInfoListener(this));
    }

    @Override
    public void onLoadMore() {
        // Offset 0 means a fresh first page, so old rows are cleared before new ones arrive.
        if (start == 0) {
            mListView.clearAll();
        }
        // With no space data yet, loading is ended at once with false, the same value a response
        // gives when hasMore is false.
        if (model != null) {
            JSONObject obj = new JSONObject();
            obj.put("activityId", activityId);
            obj.put("start", this.start);

            mRequestTask.invoke("ActivityAction.findActivitySubject", obj, true, new SubjectsLoadedListener(this), false, false);
        } else {
            mListView.afterLoad(false);
        }
    }

    @Override
    public Action[] getRightActions() {
        // Share and more buttons in the title bar; both action names are handled in onAction.
        return new Action[]{new Action("act_share", R.drawable.ic_share_wh_s), new Action("act_settings", R.drawable.ic_more_wh_s)};
    }

    @Override
    public Object getTitleBar() {
        return "活动空间";
    }

    /**
     * Each button is described as JSON with a drawable id, a label and an action name, and
     * VTypeFactory builds the bar from that list; the bar is pinned to the bottom of the wrapper
     * view at 50dp high.
     */
    private void initBottomButton(boolean flag) {
        JSONArray data = new JSONArray();
        // The drawable id is written into the JSON text as a quoted string.
        JSONObject jo1 = JSONObject.parseObject("{resid:'" + R.drawable.ic_group_black + "',text:'进入群聊',action:'mutil_chat'}");
        data.add(jo1);

        if (!flag) {
            JSONObject jo2 = JSONObject.parseObject("{resid:'" + R.drawable.ic_zan_black + "',text:'赞助活动',action:'zanzhu'}");
            data.add(jo2);
        }
        // The album button comes last, whether or not the sponsor button was added.
        JSONObject jo3 = JSONObject.parseObject("{resid:'" + R.drawable.ic_album_black + "',text:'发布相册',action:'pubalbum'}");
        data.add(jo3);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(SpaceActivity.this, 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View bottomBtns = VTypeFactory.create(this, "common_bottom_button", data);
        mListView.getmView().addView(bottomBtns, params);
        //bottom button end
    }

    /**
     * Full width, wrap height and a 10dp left margin, converted to pixels with this activity's
     * density.
     */
    private LinearLayout.LayoutParams getLayoutParamsByLinear(Context activity) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.leftMargin = DensityUtils.dp2px(this, 10);
        return params1;
    }

    /**
     * Aligns to the parent's right edge; a null argument leaves that margin unset. For example (0,
     * 10) gives a right margin of 0 and a top margin of 10dp in pixels.
     */
    private RelativeLayout.LayoutParams getLayoutParamsByRelative(Integer rightPadding_dp, Integer topPadding_dp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (rightPadding_dp != null) {
            params.rightMargin = DensityUtils.dp2px(this, rightPadding_dp);
        }
        if (topPadding_dp != null) {
            params.topMargin = DensityUtils.dp2px(this, topPadding_dp);
        }
        return params;
    }

    private void setMyTextFuncton(Context activity, MyTextView tv) {
        int pading_dp = 10;
        // Indents the text 10dp from the left and top, with no right or bottom padding.
        tv.setPadding(DensityUtils.dp2px(activity, pading_dp), DensityUtils.dp2px(activity, pading_dp), 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 19 (settings) is handled here; an empty or missing "data" extra keeps the
        // current notice, but the space is reloaded either way.
        if (requestCode == 19) {
            if (data != null) {
                String notice = data.getStringExtra("data");
                if (!TextUtils.isEmpty(notice)) {
                    mNoticeTextView.setText(notice);
                }
            }
            resetHead();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles "dianzan" by sending a praise request and then flipping the stored state: if the
     * post was not praised, the returned praise is added to goods and the count goes up by one;
     * otherwise it is removed and the count goes down by one.
     */
    static class PraiseEventHandler implements SysEventHandler {
        final SpaceActivity activity;


        PraiseEventHandler(SpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMessage(final SysEvent e) {
            // The snapshot is kept on the activity, so the response callback reads whatever the
            // latest "dianzan" event stored there.
            activity.ablumData = (JSONObject) e.getData();
            final JSONObject rec = activity.ablumData.getJSONObject("rec");
            activity.goodFlag = rec.getBooleanValue("goodFlag");
            activity.goodNum = rec.getIntValue("goodNum");
            final JSONArray goods = activity.ablumData.getJSONArray("goods");
            JSONObject params = new JSONObject();
            params.put("subjectId", rec.getInteger("subjectId"));
            activity.mRequestTask.invoke("ActivitySubjectAction.praise", params, new RequestListener() {
                @Override
                public void execute(TaskData data) {
                    // With no response data the record is left unchanged and the list is not
                    // refreshed.
                    if (data.getData() != null) {
                        JSONObject json = (JSONObject) data.getData();
                        if (!activity.goodFlag) {
                            goods.add(json);
                            rec.put("goodFlag", true);
                            rec.put("goodNum", activity.goodNum + 1);
                        } else {
                            goods.remove(json);
                            rec.put("goodFlag", false);
                            rec.put("goodNum", activity.goodNum - 1);
                        }
                        // The JSON records were edited in place, so notifying the adapter is
                        // enough to redraw the rows.
                        activity.mListView.getmAdapter().notifyDataSetChanged();
                    }
                }
            }, new InvokeConfig().setShowProcessFlag(false));
            return true;
        }
    }

    static class MemberManagerOpener implements SysEventHandler {
        final SpaceActivity activity;


        MemberManagerOpener(SpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMessage(SysEvent event) {
            // Ignores the event data and opens the member manager page for the current activity
            // id.
            ViewHelper.openPage(activity.mActivity, MemberManagerActivity.class, 1, "ACTIVIYT_ID", Long.valueOf(activity.activityId));
            return true;
        }
    }

    /**
     * Stores the reply array and its post record on the activity, sends the remove request, and on
     * response removes replyInfo from that array and lowers replyNum by one, for example from 3 to
     * 2.
     */
    static class ReplyDeleteHandler implements SysEventHandler {
        final SpaceActivity activity;


        ReplyDeleteHandler(SpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMessage(SysEvent e) {
            final JSONObject replyData = (JSONObject) e.getData();
            activity.mReplyJsonArray = (JSONArray) replyData.get("replyinfos");
            activity.recReply = (JSONObject) replyData.get("rec");
            JSONObject params = new JSONObject();
            params.put("subjectReplyId", replyData.getLong("id"));
            activity.mRequestTask.invoke("ActivitySubjectAction.removeComment", params, new RequestListener() {
                @Override
                public void execute(TaskData data) {
                    activity.mReplyJsonArray.remove(replyData.getJSONObject("replyInfo"));
                    activity.recReply.put("replyNum", activity.recReply.getIntValue("replyNum") - 1);
                    activity.mListView.getmAdapter().notifyDataSetChanged();
                }
            }, new InvokeConfig().setShowProcessFlag(false));
            return true;
        }
    }

    /**
     * Asks for confirmation and deletes a post only when the positive button is pressed; the
     * negative button and any other button just close the dialog.
     */
    static class SubjectDeleteHandler implements SysEventHandler {
        final SpaceActivity activity;


        SubjectDeleteHandler(SpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMessage(final SysEvent ee) {
            DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            return;
                        default:
                            return;
                    }
                    dialog.dismiss();
                    // The event data is the post id, converted through its string form to a Long.
                    final Long subjectId = Long.valueOf(ee.getData().toString());
                    JSONObject params = new JSONObject();
                    params.put("subjectId", subjectId);
                    activity.mRequestTask.invoke("ActivitySubjectAction.removeSubject", params, new RequestListener() {
                        @Override
                        public void execute(TaskData data) {
                            List dataItems = activity.mListView.getmAdapter().getAllData();
                            int count = 0;
                            for (Iterator iterator = dataItems.iterator(); iterator.hasNext(); ) {
                                DataItem dataItem = (DataItem) iterator.next();
                                JSONObject json = (JSONObject) dataItem.getData();
                                // Rows whose data is not a JSON object with a subjectId are
                                // counted and passed over.
                                if ((json != null) && (json.getLong("subjectId") != null) && (json.getLong("subjectId").equals(subjectId))) {
                                    // Removing by index and then breaking at once means the
                                    // iterator is never advanced after the list has changed.
                                    dataItems.remove(count);
                                    break;
                                }
                                count++;
                            }
                            // Called after the loop whether or not a matching row was found.
                            activity.mListView.notifyDatabaseChanged();
                        }
                    }, new InvokeConfig().setShowProcessFlag(false));
                }
            };
            DialogHelper.showTipDialog(activity.mActivity, "确定删除？", "确定", dialogButtonOnClickListener);
            return true;
        }
    }

    /**
     * Completes doClickGood: reads the requested flag back from the request params, stores it as
     * rec.goodFlag, then appends the returned praise to rec.goods or removes the entry with the
     * same id.
     */
    static class PraiseListener extends RequestListener {
        final SpaceActivity activity;

        private final JSONObject rec;


        private final JSONObject praise;

        PraiseListener(SpaceActivity activity,

                       JSONObject rec,

                       JSONObject praise) {
            this.activity = activity;
            this.rec = rec;
            this.praise = praise;
        }

        @Override
        public void execute(TaskData data) {
            if (data.getData() != null) {
                rec.put("goodFlag", praise.getBooleanValue("flag"));
                JSONArray jsonArray = rec.getJSONArray("goods");
                if (praise.getBooleanValue("flag")) {
                    // A post with no praise list gets a new array, which is put back into rec so
                    // later reads see it.
                    if (jsonArray == null) jsonArray = new JSONArray();
                    jsonArray.add((JSONObject) data.getData());
                    rec.put("goods", jsonArray);
                } else {
                    if (jsonArray != null) {
                        JSONObject json = (JSONObject) data.getData();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Removes only the first praise entry whose id equals the one in the
                            // response.
                            if (jsonArray.getJSONObject(i).getLong("id").equals(json.getLong("id"))) {
                                jsonArray.remove(i);
                                break;
                            }
                        }
                    }
                }
                activity.mListView.notifyDatabaseChanged();
            }
        }
    }

    /**
     * Sends a comment of type 1 with the typed text and the optional target member; on response it
     * builds a local reply entry from the server fields plus the sent text and appends it to
     * rec.replys, so the row updates without a reload.
     */
    static class ReplySendListener implements OnReplySend {
        final SpaceActivity activity;


        private final JSONObject rec;


        private final Long forMid;


        ReplySendListener(SpaceActivity activity,

                          JSONObject rec,

                          Long forMid) {
            this.activity = activity;
            this.rec = rec;
            this.forMid = forMid;
        }

        @Override
        public void send(final String msg, View v) {
            JSONObject params = new JSONObject();
            params.put("subjectId", rec.getLong("subjectId"));
            params.put("content", msg);
            params.put("forMid", forMid);
            params.put("type", 1);
            activity.mRequestTask.invoke("ActivitySubjectAction.comment", params, new RequestListener() {
                @Override
                public void execute(TaskData data) {
                    if (data.getData() != null) {
                        JSONObject json = (JSONObject) data.getData();
                        JSONObject reply = new JSONObject();
                        // getLongValue gives 0 when the response has no id, so the local entry
                        // always holds a number.
                        reply.put("id", Long.valueOf(json.getLongValue("id")));
                        reply.put("name", String.valueOf(json.getString("name")));
                        reply.put("ct", msg);
                        // Marks the new entry as the current user's own reply.
                        reply.put("selfFlag", true);
                        reply.put("tomid", json.getLong("tomid"));
                        reply.put("mid", json.getLong("mid"));
                        reply.put("toname", json.getString("toname"));
                        JSONArray replys = rec.getJSONArray("replys");
                        // A post with no replies gets a new array, which is put back into rec
                        // below.
                        if (replys == null) {
                            replys = new JSONArray();
                        }
                        replys.add(reply);
                        rec.put("replys", replys);
                        activity.mListView.notifyDatabaseChanged();
                    }
                }
            }, new InvokeConfig().setShowProcessFlag(false));
        }
    }

    /**
     * Handles the activitySpace response. model must be set before onLoadMore runs, because
     * onLoadMore stops early while model is null; the header is rebuilt in between.
     */
    static class SpaceLoadedListener extends RequestListener {
        final SpaceActivity activity;

        SpaceLoadedListener(SpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void execute(TaskData data) {
            activity.model = (JSONObject) data.getData();
            activity.resetHeadView(activity.model);
            // Loads posts from the current start; the list is cleared only when start is 0, as
            // AlbumCreatedHandler arranges before it reloads.
            activity.onLoadMore();
        }
    }

    static class MemberIconClickListener implements View.OnClickListener {
        final SpaceActivity activity;


        private final JSONObject item;


        MemberIconClickListener(SpaceActivity activity,

                                JSONObject item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // getLongValue gives 0 when the member entry has no memberId.
            ViewHelper.openPage(activity.mActivity, HomeActivity2.class, 1, "MEMBER_ID", Long.valueOf(item.getLongValue("memberId")));
        }
    }

    static class AlbumCreatedHandler implements ActivityResultHandler {
        final SpaceActivity activity;


        AlbumCreatedHandler(SpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void execute(Context context, int requestCode, int resultCode, Intent data) {
            // Any result other than RESULT_OK leaves the page unchanged; on success paging
            // restarts at the first page, so the reload clears the old rows.
            if (resultCode == Activity.RESULT_OK) {
                activity.start = 0;
                activity.hasMore = true;
                activity.resetHead();
            }
        }
    }

    /**
     * Removes the first reply in rec.replys whose id matches the deleted one; the list is
     * refreshed only when a match is found.
     */
    static class ReplyRemovedListener extends RequestListener {
        final SpaceActivity activity;


        private final JSONObject rec;


        private final Long id;


        ReplyRemovedListener(SpaceActivity activity,

                             JSONObject rec,

                             Long id) {
            this.activity = activity;
            this.rec = rec;
            this.id = id;
        }

        @Override
        public void execute(TaskData data) {
            JSONArray jsonArray = rec.getJSONArray("replys");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (jsonArray.getJSONObject(i).getLong("id").equals(id)) {
                        jsonArray.remove(i);
                        activity.mListView.notifyDatabaseChanged();
                        break;
                    }
                }
            }
        }
    }

    static class ActivityConvListener extends RequestListener {
        final SpaceActivity activity;


        ActivityConvListener(SpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void execute(TaskData data) {
            if (data.getData() != null) {
                JSONObject json = (JSONObject) data.getData();
                // Only a non-null response is passed on to ChatHelper.
                ChatHelper.extraChatData(activity.mActivity, json);
            }
        }
    }

    static class ShareInfoListener extends RequestListener {
        final SpaceActivity activity;


        ShareInfoListener(SpaceActivity activity) {
            this.activity = activity;
        }

        /**
         * Opens the share panel with the server's title, content, link and image, plus an extra
         * "好友" entry; tapping it opens user selection with chat and share-activity extras and the
         * activity id as a string.
         */
        @Override
        public void execute(TaskData data) {
            if (data.getData() != null) {
                JSONObject json = (JSONObject) data.getData();
                String imgUrl = json.getString("imgUrl");
                String title = json.getString("title");
                String content = json.getString("content");
                String url = json.getString("url");
                ShareHelper.openShare(activity.mActivity, title, content, url, imgUrl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity.mActivity, SelectUserActivity.class);
                        intent.putExtra("SHOW_CHAT", true);
                        intent.putExtra("action_chat", "share_activity");
                        intent.putExtra("action_ACTVITY_ID", activity.activityId + "");
                        activity.startActivity(intent);
                    }
                }, "好友");

            }
        }
    }

    /**
     * Handles a page of posts: the server returns the next offset, whether more remain, and the
     * rows under "data".
     */
    static class SubjectsLoadedListener extends RequestListener {
        final SpaceActivity activity;


        SubjectsLoadedListener(SpaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void execute(TaskData data) {
            JSONObject json = (JSONObject) data.getData();
            activity.start = json.getIntValue("start");
            activity.hasMore = json.getBooleanValue("hasMore");

            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only the last row of each page is marked; for a page of 3 rows, index 2 gets
                // lastflag, and an empty page marks nothing but still ends loading.
                if (i == jsonArray.size() - 1) {
                    jsonObject.put("lastflag", true);
                }
                // Each post is added as a "commonimagetitle" row, in the order the server sent
                // them.
                activity.mListView.addRecord("commonimagetitle", jsonObject);
            }
            activity.mListView.afterLoad(activity.hasMore);

        }

        //加载失败也结束加载状态
        @Override
        public void onFailure(String errMsg) {
            // Passing true, the same value a response gives when hasMore is true, leaves further
            // loading possible after a failure.
            activity.mListView.afterLoad(true);
        }
    }
}
