/*
 * Shows one redbound: a header with the sender's avatar, name, remark, result note and a claim
 * button, above a list of records of who received what amount. onCreate reads the redbound id,
 * wraps a vertical header container as the list's head view, registers the hongbaoitem row type,
 * inflates the header views and then calls loadData. loadData fills the header from
 * ActivitySponsorAction.loadRedboundDetail and appends each entry of records. The claim button
 * calls getBound, which on success hides the button and shows RedBagDialogFragment, and otherwise
 * shows the server's message. refresh clears the rows and loads again.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QiangHongBaoActivity extends BaseHeadActivity {
    /**
     * Head view of the list; resetHead empties and refills it, so the header fields below always
     * point at the latest inflated views.
     */
    private LinearLayout topView;
    ImageView userhead;
    TextView username;
    TextView tvMsg;
    TextView tvResult;
    MyButton btnGet;
    MyListViewWraper mListView;
    /**
     * Intent extra key for the id sent to both the detail and the claim request; the id is 0 when
     * the extra is missing.
     */
    public static final String PARA_REDBOUND_ID = "redboundId";
    private Long redboundId;

    @Override
    public Object getTitleBar() {
        return "抢红包";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redboundId = getIntent().getLongExtra(PARA_REDBOUND_ID, 0);
        topView = new LinearLayout(this);
        topView.setOrientation(LinearLayout.VERTICAL);
        topView.setBackgroundColor(getResources().getColor(android.R.color.white));
        mListView = new MyListViewWraper(this, new MyListViewData()
                .setHeadView(topView));

        addToContentView(mListView.getView());
        initType();
        resetHead();
        // loadData must follow resetHead, because its callback writes into userhead, username and
        // the other header fields, which are null until then.
        loadData();

    }

    private void resetHead() {
        // Old children are removed first so repeated calls leave a single header copy.
        topView.removeAllViews();
        View headView = getLayoutInflater().inflate(
                R.layout.include_qianghongbao_info, null);
        userhead = (ImageView) headView.findViewById(R.id.member_head);

        username = (TextView) headView.findViewById(R.id.member_name);
        tvMsg = (TextView) headView.findViewById(R.id.tv_hongbao_msg);
        tvResult = (TextView) headView.findViewById(R.id.tv_hongbao_result);
        btnGet = (MyButton) headView.findViewById(R.id.btn_get_hongbao);
        btnGet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getBound();

            }
        });
        topView.addView(headView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    private void initType() {

        mListView.addViewType("hongbaoitem", new VTypeAdapter() {

            @Override
            public View getView(DataItem node, int position, View oldView,
                                ViewGroup parent, Context context, LayoutAdapter wraper) {
                // Each record is one entry of the records array that loadData passed to addRecord.
                final JSONObject data = (JSONObject) node.getData();
                LayoutInflater li = LayoutInflater.from(context);
                View view = li
                        .inflate(R.layout.fragment_redbaglist_item, null);
                ImageView tvIcon = (ImageView) view.findViewById(R.id.memberhead);
                ImageHelper.getInstance().loadImg(data.getString("icon"), tvIcon);
                // getLong returns a boxed value, so a record without rmid yields null and its
                // avatar gets no click handler.
                final Long rmid = data.getLong("rmid");
                if (rmid != null) {
                    tvIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ViewHelper.startHomeActivity(mActivity,
                                    rmid);

                        }
                    });
                }
                TextView tvName = (TextView) view.findViewById(R.id.membername);
                tvName.setText(data.getString("name"));
                TextView tvTime = (TextView) view.findViewById(R.id.redbagtime);
                // getLongValue turns a missing time into 0, which is treated as epoch
                // milliseconds.
                Date d = new Date(data.getLongValue("time"));
                // A new formatter is built per row; the pattern gives two-digit month and day
                // followed by 24-hour hours and minutes.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                tvTime.setText(sdf.format(d));
                TextView tvmoney = (TextView) view.findViewById(R.id.redbagmoney);
                tvmoney.setText(data.getString("money") + "元");
                View bestView = view.findViewById(R.id.bestflag);
                // Boolean.TRUE.equals treats a missing or null bestFlag as false, so the flag view
                // is hidden.
                if (Boolean.TRUE.equals(data.getBoolean("bestFlag"))) {
                    bestView.setVisibility(View.VISIBLE);
                } else {
                    bestView.setVisibility(View.GONE);
                }
                return view;
            }
        });

    }

    public void loadData() {

        // The detail request runs with the progress indicator off, while getBound uses a default
        // InvokeConfig.
        mRequestTask.invoke("ActivitySponsorAction.loadRedboundDetail",
                redboundId, new RequestListener() {

                    @Override
                    public void execute(TaskData data) {
                        // A null result leaves the header and list untouched.
                        if (data != null) {
                            JSONObject obj = (JSONObject) data.getData();
                            ImageHelper
                                    .getInstance()
                                    .loadImg(
                                            obj.getString("icon"),
                                            dp2px(60),
                                            dp2px(60), userhead);
                            final Long sendMid = obj.getLong("sendMid");
                            if (sendMid != null) {
                                userhead.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ViewHelper
                                                .startHomeActivity(
                                                        mActivity,
                                                        sendMid);

                                    }
                                });
                            }

                            username.setText(obj.getString("name"));
                            tvMsg.setText(obj.getString("remark"));
                            tvResult.setText(obj.getString("note"));
                            // The button shows only when moreFlag is true and getFlag is
                            // explicitly false. For example, moreFlag true with getFlag false
                            // shows it, while getFlag true or missing hides it.
                            if (Boolean.TRUE.equals(obj.getBoolean("moreFlag")) && Boolean.FALSE.equals(obj.getBoolean("getFlag"))) {
                                btnGet.setVisibility(View.VISIBLE);
                                // cooperFlag is read with get rather than getBoolean, so only a
                                // stored Boolean true selects the follow-and-claim label.
                                if (Boolean.TRUE.equals(obj.get("cooperFlag"))) {
                                    btnGet.setText("关注并领取红包");
                                } else {
                                    btnGet.setText("领取红包");
                                }

                            } else {
                                btnGet.setVisibility(View.GONE);
                            }
                            // Records are appended without clearing; refresh is what clears them
                            // first.
                            JSONArray array = obj.getJSONArray("records");
                            for (int i = 0; i < array.size(); i++) {

                                mListView.addRecord("hongbaoitem",
                                        array.get(i));
                            }
                        }

                    }
                }, new InvokeConfig().setShowProcessFlag(false));
    }

    final void getBound() {
        mRequestTask.invoke("ActivitySponsorAction.getRedbound", redboundId,
                new RequestListener() {

                    @Override
                    public void execute(TaskData data) {
                        if (data != null) {
                            JSONObject obj = (JSONObject) data.getData();
                            // Only an explicit success of true counts. The button is then hidden
                            // so it cannot be tapped again, and the server's msg reaches the
                            // dialog through its arguments.
                            if (Boolean.TRUE.equals(obj.getBoolean("success"))) {
                                btnGet.setVisibility(View.GONE);
                                RedBagDialogFragment fragment = new RedBagDialogFragment();
                                Bundle args = new Bundle();
                                args.putString("msg", obj.getString("msg"));
                                fragment.setArguments(args);

                                fragment.show(getSupportFragmentManager(),
                                        "redbag");
                            } else {
                                // On failure the same msg field is shown as an error, and the
                                // button stays visible for another try.
                                showError(obj.getString("msg"));
                            }
                        }
                    }
                }, new InvokeConfig());
    }

    /**
     * Clearing first matters because loadData only appends records, while the header is
     * overwritten in place.
     */
    public void refresh() {
        mListView.clearAll();
        loadData();
    }

}
