/*
 * Collects a star rating, text and up to four pictures for one item and posts them to the server.
 * The request key for the item id, the id and the action name all come from extras, so the caller
 * decides where the comment goes. Submitting checks the score first, then the text, and sends
 * nothing if either check fails. When the request listener runs, the screen shows a toast, sets
 * RESULT_OK and closes.
 */
package com.evvenor.app.ui.a.comment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.comp.UploadPictureView;
import com.evvenor.app.ui.view.comp.UploadPictureViewData;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 写评价
 */
@EActivity(R.layout.activity_write_comment)
public class WriteActivity extends BaseActivity {
    /**
     * These are the same extra keys CommentActivity reads, so both screens name the item id and
     * the action the same way.
     */
    public static final String PARAMS_ID_NAME = "NAME_ID";
    public static final String PARAMS_ACTION_NAME = "action_name";

    @ViewById(R.id.top_back_title)
    TextView mTitleTextView;

    @ViewById(R.id.et_content)
    EditText mContentEditText;

    /**
     * 评分
     */
    @ViewById(R.id.rb_score)
    RatingBar mRatingBar;

    @ViewById(R.id.ll_write_comment_upload_pic)
    LinearLayout mUploadLinearLayout;

    @Extra(PARAMS_ID_NAME)
    String mParamsName;

    @Extra("A_ID")
    long mAId;

    @Extra(PARAMS_ACTION_NAME)
    String mActionName;

    @AfterViews
    void buildComponent() {
        mTitleTextView.setText("发布评价");
        // The picker lays out four columns and accepts at most four pictures.
        mUploadPictureView = new UploadPictureView(mActivity, new UploadPictureViewData().setColNum(4).setMaxNum(4));
        mUploadLinearLayout.addView(mUploadPictureView);
    }

    @Click(R.id.btn_write_comment_submit)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_write_comment_submit:
                // The cast drops any fraction, so a rating below 1, such as 0.5, becomes 0 and is
                // rejected.
                int score = (int) mRatingBar.getRating();
                if (score <= 0) {
                    showToastError("您还没有评分呐");
                    return;
                }

                final String content = getEditTextStr(mContentEditText);
                if (TextUtils.isEmpty(content)) {
                    showToastError("请输入内容");
                    return;
                }

                JSONObject data = new JSONObject();
                data.put(mParamsName, mAId);
                data.put("content", content);
                data.put("score", score);

                // The icons field is sent only when at least one picture has an upload id;
                // otherwise the post carries text and score alone.
                JSONArray fileIds = mUploadPictureView.getFileIds();
                if (fileIds != null && (!fileIds.isEmpty())) {
                    data.put("icons", fileIds);
                }

                mRequestTask.invoke(mActionName, data, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        showToast("提交成功！");
                        // RESULT_OK lets a screen that started this one for a result know the
                        // comment was submitted.
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                break;
        }
    }

    private UploadPictureView mUploadPictureView;
}
