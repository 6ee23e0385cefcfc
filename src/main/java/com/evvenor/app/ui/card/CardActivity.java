/*
 * Shows a member's card image fetched from the server and acts on it: call, SMS, open the member's
 * home page, start a chat, toggle the favourite, and share through the title-bar action. queryData
 * asks the server for card info. While the response's createFlag is true, it shows a progress
 * dialog and re-posts itself on mHandler every second. Once the flag is false, it stops polling
 * and fills in the favourite state and the image. mData holds the latest response and gates the
 * click handlers, and onDestroy removes any poll that is still pending.
 */
package com.evvenor.app.ui.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.chat.SelectUserActivity;
import com.evvenor.app.ui.pic.ImageViewTouch;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.share.ShareHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class CardActivity extends BaseHeadActivity implements View.OnClickListener {
    /**
     * Intent extra key for the member id; onCreate reads it as a long and falls back to 0 when the
     * extra is missing.
     */
    public static final String PARAMS_MEMBER_ID = "MEMBER_ID";

    JSONObject mData;
    long mUserID;
    ImageView mFavImageView;
    Handler mHandler = new Handler();
    /**
     * Re-runs queryData while the card is still being generated; it is removed in onDestroy so a
     * queued run cannot fire after the activity is gone.
     */
    Runnable reQueryJob = new Runnable() {

        @Override
        public void run() {
            queryData();
        }
    };

    ImageViewTouch mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserID = getIntent().getLongExtra(PARAMS_MEMBER_ID, 0l);
        addToContentView(R.layout.card);
        buildComponent();
        // Views must be bound before the first query, because the response callback writes to
        // mFavImageView and mImageView.
        queryData();
    }

    private void buildComponent() {
        mImageView = (ImageViewTouch) findViewById(R.id.msg_pic);
        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.msg_btn).setOnClickListener(this);
        findViewById(R.id.send_sms).setOnClickListener(this);
        findViewById(R.id.msg_btn2).setOnClickListener(this);
        mFavImageView = (ImageView) findViewById(R.id.fav);
        mFavImageView.setOnClickListener(this);
    }

    final void queryData() {
        mRequestTask.invoke("MemberAction.findMemberBuzInfo", Long.valueOf(mUserID),
                new RequestListener() {

                    @Override
                    public void execute(TaskData taskData) {
                        // A null taskData is ignored, so mData and the views keep their previous
                        // state.
                        if (taskData != null) {
                            mData = (JSONObject) taskData.getData();
                            // the card image is still being generated, poll again later
                            if (Boolean.TRUE.equals(mData.getBoolean("createFlag"))) {
                                showProgressDialog("名片生成中...");
                                // Each response with createFlag true schedules exactly one more
                                // query a second later, so polling goes on until a response has
                                // the flag false or missing; Boolean.TRUE.equals treats a missing
                                // flag as false.
                                mHandler.postDelayed(reQueryJob, 1000);
                            } else {
                                // Drops any poll still queued by an earlier response before
                                // showing the finished card.
                                mHandler.removeCallbacks(reQueryJob);
                                dismissProgressDialog();
                                /**
                                 * 加载数据
                                 */
                                mFavImageView.setSelected(mData.getBooleanValue("favFlag"));
                                ImageHelper.getInstance().loadImg(mData.getString("imgUrl"),
                                        mImageView);
                            }
                        }
                    }

                }, new InvokeConfig().setShowProcessFlag(false));
    }

    @Override
    public void onClick(View v) {
        // Every button except fav reads mData, so taps on them before the first response arrives
        // are ignored.
        if (mData == null && v.getId() != R.id.fav) {
            return;
        }
        switch (v.getId()) {
            case R.id.msg_btn2:
                ViewHelper.startHomeActivity(mActivity, mData.getLongValue("mid"));
                break;
            case R.id.msg_btn:
                ChatHelper.createSingleConver(mActivity, mData.getIntValue("mid"));
                break;
            case R.id.call:
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + mData.getString("mobile"))));
                break;
            case R.id.send_sms:
                // An smsto: URI with ACTION_VIEW opens a messaging app addressed to the card's
                // mobile number.
                Uri uri = Uri.parse("smsto:" + mData.getString("mobile"));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.fav:
                doFav();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(reQueryJob);
        super.onDestroy();
    }

    @Override
    public boolean onAction(String target, SysEvent event) {
        // The "share" target matches the Action id returned by getRightActions; the event is still
        // passed on to the superclass afterwards.
        if ("share".equals(target)) {
            share();
        }

        return super.onAction(target, event);
    }

    private void share() {

        // The server supplies the share title, text, link and image. The click listener passed to
        // ShareHelper opens SelectUserActivity with extras that ask it to send this card,
        // identified by mUserID, into a chat.
        mRequestTask.invoke("WxAppAction.shareBuzCard", mUserID, true, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() != null) {
                    JSONObject data = (JSONObject) taskData.getData();
                    String imgUrl = data.getString("imgUrl");
                    String title = data.getString("title");
                    String content = data.getString("content");
                    String url = data.getString("url");
                    ShareHelper.openShare(mActivity, title, content, url, imgUrl, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, SelectUserActivity.class);
                            intent.putExtra("SHOW_CHAT", true);
                            intent.putExtra("action_chat", "share_buzcard");
                            intent.putExtra("buzcard_id", mUserID);
                            startActivity(intent);

                        }
                    }, "");

                }

            }
        }, false, true);
    }

    private void doFav() {
        mRequestTask.invoke("MemberAction.collectBuzCard", mUserID, new RequestListener() {

            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() != null) {
                    // Example: if the icon is selected and the server returns "true", the icon
                    // becomes unselected; any other returned value, such as "false", leaves it
                    // selected whatever its earlier state.
                    if (Boolean.parseBoolean(taskData.getData().toString())) {
                        if (mFavImageView.isSelected()) {
                            mFavImageView.setSelected(false);
                        } else {
                            mFavImageView.setSelected(true);
                        }

                    } else {
                        mFavImageView.setSelected(true);
                    }

                }

            }
        });
    }

    @Override
    public Object getTitleBar() {
        return "名片预览";
    }

    @Override
    public Action[] getRightActions() {
        // The single title-bar action; its id "share" is what onAction matches.
        return new Action[] {
                new Action("share", R.drawable.share)
        };
    }

}
