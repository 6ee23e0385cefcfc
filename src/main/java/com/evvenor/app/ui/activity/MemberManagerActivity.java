/*
 * Shows a paged list of an event's members, loaded through the
 * ActivityMemberAction.managerMemberList request. A tap on a row opens a member detail page, or in
 * selection mode the user ticks members and returns one. onCreate reads the event id and the mode
 * from the intent, registers the mManagerListItem row type and requests the first page, and
 * onResume calls onRefresh on every resume. loadMore sends the inherited start offset and clears
 * the rows when start is 0. It then takes the start and hasMore values from the response, so the
 * next call continues from the server's position.
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.SpannableUtils;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;

import java.util.List;

public class MemberManagerActivity extends PullableListViewActivity {

    /**
     * Intent extra key; when true the list enters edit state with checkboxes and the header gets a
     * confirm action instead of the plain title.
     */
    public static final String PARAMS_SELECT_MODEL = "SELECT_MODEL";
    /**
     * Alias of the inherited wraper, assigned in onCreate before any row type or record is added.
     */
    MyListViewWraper localWrapper;
    /**
     * Event id sent with every page request; it is 0 when the extra is missing.
     */
    private Long activityId;
    boolean selectModel = false;

    @Override
    public Object getTitleBar() {
        return "成员管理";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is the literal ACTIVIYT_ID, so callers must use that exact spelling, which
        // NoticeActivity.PARAMS_ACTIVITY_ID also holds.
        activityId = getIntent().getLongExtra("ACTIVIYT_ID", 0);
        selectModel = getIntent().getBooleanExtra(PARAMS_SELECT_MODEL, false);
        localWrapper = wraper;
        localWrapper.getListView().setDividerHeight(2);
        if (selectModel) {
            // Edit state is switched on before any rows exist, so every row is built checkable and
            // onAction can later read the checks.
            localWrapper.setEditState(true, true);
            mHeadView.resetMiddle("成员选择", 3);
            mHeadView.resetRight(new Action[]{new Action("confirm", "确定")});
        }
        // The row type must be registered before loadMore adds records that name it.
        initViewTpe();
        loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after the loadMore issued in
        // onCreate.
        onRefresh();
    }

    private void initViewTpe() {
        localWrapper.addViewType("mManagerListItem", new VTypeAdapter() {
            @Override
            public View getView(DataItem node, int position, View oldView,
                                ViewGroup viewGroup, final Context context, LayoutAdapter wraper) {
                // Each record is the raw JSON object that loadMore passed to addRecord.
                final JSONObject data = (JSONObject) node.getData();
                LayoutInflater li = LayoutInflater.from(context);

                // A new view is inflated on every call, and oldView is not reused.
                View view = li.inflate(
                        R.layout.view_manage_activity_partner_item, null);
                if (selectModel) {
                    // In selection mode a tap opens the member's home page by memberId, while
                    // ticking is handled by the list's edit state.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.startHomeActivity(mActivity, data.getLongValue("memberId"));
                        }
                    });
                } else {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens MemberActivity with request code 1 and the activityMemberId.
                            // On RESULT_OK it resets start to 0 and hasMore to true, so loadMore
                            // clears the rows and reloads from the first page.
                            ViewHelper
                                    .openPage(mActivity,
                                            MemberActivity.class,
                                            1,
                                            "MEMBER_ID",
                                            Long.valueOf(data.getLongValue("activityMemberId")), new ActivityResultHandler() {
                                                @Override
                                                public void execute(Context context, int requestCode, int resultCode, Intent data) {
                                                    if (resultCode == Activity.RESULT_OK) {
                                                        start = 0;
                                                        hasMore = true;
                                                        onLoadMore();
                                                    }
                                                }
                                            });
                        }
                    });
                }
                ImageView img = (ImageView) view
                        .findViewById(R.id.t_manage_partner_histroy_icon);

                ImageHelper.getInstance().loadImgR(data.getString("icon"), img);
                TextView name = (TextView) view
                        .findViewById(R.id.t_manager_partner_name);
                name.setText(data.getString("nickName"));
                TextView txtNote = (TextView) view
                        .findViewById(R.id.t_manager_partner_notes);
                txtNote.setText(data.getString("notes"));
                TextView btnStatus = (TextView) view
                        .findViewById(R.id.t_manager_partner_status_btn);
                // The online-signup source is shown as plain text. Any other source gets a span
                // over all but its last two characters, so a 6-character source is styled from
                // index 0 to 4 with txt_gray_note.
                if (data.getString("source").equals("线上报名")) {
                    btnStatus.setText(data.getString("source"));
                } else {
                    btnStatus.setText(SpannableUtils.getSpannableStringExclusive(context, data.getString("source"), 0, data.getString("source").length() - 2, R.color.txt_gray_note));
                }

                TextView txtStatus = (TextView) view
                        .findViewById(R.id.t_manager_partner_status);
                txtStatus.setText(data.getString("statusText"));
                // The source label is hidden while selecting and shown otherwise.
                if (selectModel) {
                    btnStatus.setVisibility(View.GONE);
                } else {
                    btnStatus.setVisibility(View.VISIBLE);
                }

                return view;
            }
        });

    }

    @Override
    public boolean onAction(String code, SysEvent event) {
        if ("confirm".equals(code)) {
            // Only the first checked record is returned, under the key member with RESULT_OK. With
            // nothing checked, a toast asks for a choice and the page stays open.
            List<Object> selectData = localWrapper.getAllChecks();
            if(selectData.size() > 0){
                ViewHelper.finish(this,RESULT_OK,"member",(JSONObject) selectData.get(0));
            }else {
                showToast("请选择成员");
            }

        }
        // Every code, confirm included, still reaches the base handler.
        return super.onAction(code, event);
    }

    @Override
    public void loadMore() {
        // A start of 0 marks a fresh load, so old rows are dropped before the new page is
        // appended.
        if (start == 0) {
            localWrapper.clearAll();
        }
        JSONObject data = new JSONObject();
        data.put("activityId", activityId);
        data.put("start", start);
        mRequestTask.invoke("ActivityMemberAction.managerMemberList", data,
                true, new RequestListener() {
                    @Override
                    public void execute(TaskData data) {
                        JSONObject obj = (JSONObject) data.getData();
                        // The offset for the next request comes from the response rather than from
                        // counting rows locally.
                        start = obj.getIntValue("start");
                        hasMore = obj.getBooleanValue("hasMore");
                        for (Object temp : obj.getJSONArray("data")) {
                            localWrapper.addRecord("mManagerListItem",
                                    temp);
                        }
                        // afterLoad is given hasMore so the list knows whether further loading
                        // applies.
                        localWrapper.afterLoad(hasMore);
                        stopAnim();
                    }
                }, false, false);
    }
}
