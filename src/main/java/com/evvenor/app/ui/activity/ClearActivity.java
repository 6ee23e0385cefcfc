/*
 * Shows the settlement report for one activity as a list of account items. onCreate reads the
 * activity id from the intent and creates the list wrapper. It then puts the list on screen,
 * registers the "clearItem" row type and calls loadMore. loadMore makes one request for the
 * activity's items and appends each item as a "clearItem" record. Each row shows the item's text,
 * whether it is settled, its amount and any refund converted from cents, and its date. Tapping a
 * row opens a detail page chosen from the text prefix and the ids in the item. initHeadView builds
 * a white header with a total-amount line and a "结算明细" caption.
 */
package com.evvenor.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ClearActivity extends BaseHeadActivity {
	/**
	 * Same key string that ChargeActivity reads, so either screen can be opened with the same
	 * extra.
	 */
	public static final String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";
	private Long activityId;
	MyListViewWraper mListView;
	private LinearLayout topView;

	@Override
	public Object getTitleBar() {
		return "结算报告";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when the extra is missing, and 0 is still sent to the server.
		activityId = getIntent().getLongExtra(PARAMS_ACTIVITY_ID, 0);
		initComponent();
		addToContentView(mListView.getView());
		// The row type must be registered before loadMore adds records of type "clearItem".
		initType();
		loadMore();
	}

	private void initComponent() {
		mListView = new MyListViewWraper(this, new MyListViewData());
	}

	@Override
	public boolean onAction(String action, SysEvent event) {

		return super.onAction(action, event);
	}

	/**
	 * Created only in initHeadView, with placeholder texts "￥0.0" and "未结算".
	 */
	private MyTextView tvAmount, tvClearStatus;

	@SuppressWarnings("unused")
	private void initHeadView() {
		// Builds a 50dp row holding a label, the amount and the status, then an 8-height spacer
		// and a caption row with a split line.
		topView = new LinearLayout(this);
		topView.setOrientation(LinearLayout.VERTICAL);
		topView.setBackgroundColor(getResources().getColor(android.R.color.white));
		// 结算金额
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50)));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(this);
		tv.setText("结算金额：");
		tv.setPadding(DensityUtils.dp2px(this, 15), 0, 0, 0);
		tv.setTextSize(15);
		tv.setTextColor(getResources().getColor(2131099699));
		tv.setGravity(Gravity.CENTER);

		tvAmount = new MyTextView(this, new TextViewData().setText("￥0.0").setStyle(2131361841));
		tvAmount.setGravity(Gravity.CENTER_VERTICAL);
		tvClearStatus = new MyTextView(this, new TextViewData().setText("未结算").setStyle(2131361841));
		tvClearStatus.setGravity(Gravity.CENTER);
		tvClearStatus.setPadding(0, 0, DensityUtils.dp2px(this, 15), 0);
		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(tv, tvLayoutParams);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the amount fill the leftover width, which pushes the status text to the
		// right edge.
		layoutparams.weight = 1.0f;
		layoutparams.leftMargin = DensityUtils.dp2px(this, 20);
		layout.addView(tvAmount, layoutparams);
		layout.addView(tvClearStatus, tvLayoutParams);
		topView.addView(layout);

		// 空白栏
		SpaceLineView mSpaceLineView = new SpaceLineView(this, new SpaceLineViewData().setHeight(8));
		topView.addView(mSpaceLineView);
		LineView mLineView = new LineView(this, new LineViewData().setLabel("结算明细")
				.setHasSplitLine(true).setAlign(1).setMinHeight(35).setLabelLeftPadding(DensityUtils.dp2px(this, 10)));
		topView.addView(mLineView);
	}

	private void initType() {
		mListView.addViewType("clearItem", new VTypeAdapter() {
			@Override
			public View getView(final DataItem item, final int position, View convertView, ViewGroup parent,
					final Context context, LayoutAdapter adapter) {
				final JSONObject data = (JSONObject) item.getData();
				View layout = LayoutInflater.from(context).inflate(2130903054, null);
				TextView contentView = (TextView) layout.findViewById(R.id.textView1);
				TextView statusView = (TextView) layout.findViewById(R.id.textView2);
				TextView amountView = (TextView) layout.findViewById(R.id.textView3);
				TextView rebackAmountView = (TextView) layout.findViewById(R.id.textView4);
				TextView timeView = (TextView) layout.findViewById(R.id.textView5);
				final String content = data.getString("content");
				contentView.setText(content);
				// bflag picks both the text and its color: true gives 已结算, false or missing gives
				// 未结算.
				statusView.setText(data.getBooleanValue("bflag") ? "已结算" : "未结算");
				statusView.setTextColor(data.getBooleanValue("bflag") ? getResources().getColor(2131099713) : getResources().getColor(2131099711));
				amountView.setTextColor(0xFFF63D0E);
				// Amounts arrive as longs in cents, so 1250 is shown as "￥12.5".
				amountView.setText("￥" + data.getLongValue("amount") / 100.0);
				long rebackAmount = data.getLongValue("rebackAmount");
				rebackAmountView.setTextColor(0xFF219267);
				// A refund note appears only for a positive rebackAmount; otherwise the text is
				// cleared.
				if (rebackAmount > 0) {
					rebackAmountView.setText("(已退款￥" + data.getLongValue("rebackAmount") / 100.0 + ")");
				} else {
					rebackAmountView.setText("");
				}

				// paytime is in epoch milliseconds and is shown as a local "yyyy-MM-dd" date.
				long time = data.getLongValue("paytime");
				Date timeDate = new Date(time);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				timeView.setText(sdf.format(timeDate));
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first matching branch wins. The 发红包, 赞助活动 and 送花 prefixes need a
						// positive spid and open support detail with type 3, 1 or 2. 报名活动 needs a
						// positive amid. Otherwise any positive subid opens the withhold detail
						// page. For example, "送花" with spid 0 falls through to the subid check,
						// and with no positive subid the tap does nothing.
						if (content.startsWith("发红包") && data.getLongValue("spid") > 0) {
							ActivityService.openSupportDetail(mActivity, 3, data.getLongValue("spid"));
						} else if (content.startsWith("赞助活动") && data.getLongValue("spid") > 0) {
							ActivityService.openSupportDetail(mActivity, 1, data.getLongValue("spid"));
						} else if (content.startsWith("送花") && data.getLongValue("spid") > 0) {
							ActivityService.openSupportDetail(mActivity, 2, data.getLongValue("spid"));
						} else if (content.startsWith("报名活动") && data.getLongValue("amid") > 0) {
							ViewHelper.openPage(mActivity, MemberActivity.class, 1, "MEMBER_ID", Long.valueOf(data.getLongValue("amid")));
						} else if (data.getLongValue("subid") > 0) {
							ViewHelper.openPage(mActivity, WithholdDetailActivity.class, 1, "SUB_ID", Long.valueOf(data.getLongValue("subid")));
						}
					}
				});
				return layout;
			}
		});
	}

	protected boolean hasMore = true;

	public void loadMore() {
		// The activity id is the whole request parameter. A null reply adds nothing, and each call
		// appends to the rows already in the list.
		mRequestTask.invoke("ActivityAction.getNotBanlanceItems", activityId, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData != null) {
					JSONArray datas = (JSONArray) taskData.getData();
					for (int i = 0; i < datas.size(); i++) {
						JSONObject jsonObj = datas.getJSONObject(i);
						mListView.addRecord("clearItem", jsonObj);
					}
				}
			}
		}, new InvokeConfig());
	}
}
