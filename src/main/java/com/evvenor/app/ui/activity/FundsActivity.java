/*
 * Shows an activity's fund balance above a paged list of sponsorship records fetched from
 * "ActivityAccountAction.sponsorList". resetHead rebuilds the list header (balance, spacer, "流水"
 * label row) and then calls onLoadMore. onLoadMore clears the list when the shared start offset is
 * 0, requests the page at start, and stores the server's next start and hasMore. Every reload
 * path, the "funds_refresh" action or a RESULT_OK from the charge page, first sets start to 0 and
 * hasMore to true and then calls resetHead. The accounting button appears when the creator flag or
 * the public-sponsorship flag is set.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

/**
 * 活动经费
 *
 */
public class FundsActivity extends BaseHeadActivity implements LoadMoreListView.OnLoadMoreListener {

	/**
	 * When this action name reaches onAction, paging resets and the header and list reload.
	 */
	public static final String ACTION_FUNDS_REFRESH = "funds_refresh";
	/**
	 * Extra key for the activity id, passed on to ChargeActivity and BalanceActivity;
	 * GiveFlowerActivity defines the same string.
	 */
	public static final String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";
	public static final String PARAMS_CREATOR_FLAG = "CREATOR_FLAG";
	public static final String PARAMS_PUBSUGGEST_FLAG = "PUBSUGGEST_FLAG";

	/**
	 * Both flags come from intent extras in onCreate and default to false; either one being true
	 * adds the accounting button.
	 */
	private boolean creatorFlag = false;
	private boolean pubSuggestFlag = false;

	private LinearLayout mFrameLayout;

	/**
	 * Passed to the list wrapper as its header view; resetHead empties and refills it on each
	 * reload.
	 */
	private LinearLayout topView;// 固定显示部分（余额、流水标题）
	private Long activityId;

	MyListViewWraper mListView;

	@Override
	public Object getTitleBar() {
		return "活动经费";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing id becomes 0 and is sent to the server as is.
		activityId = intent.getLongExtra(PARAMS_ACTIVITY_ID, 0);
		creatorFlag = intent.getBooleanExtra(PARAMS_CREATOR_FLAG, false);
		pubSuggestFlag = intent.getBooleanExtra(PARAMS_PUBSUGGEST_FLAG, false);

		topView = new LinearLayout(this);
		topView.setOrientation(LinearLayout.VERTICAL);
		topView.setBackgroundColor(getResources().getColor(android.R.color.white));

		mListView = new MyListViewWraper(this, new MyListViewData().setHeadView(topView).setLoadmoreListener(this));

		// The list view is added only after the content frame is inflated, because fl_content is
		// looked up inside it.
		addToContentView(R.layout.content_frame);
		mFrameLayout = (LinearLayout) findViewById(R.id.fl_content);
		mFrameLayout.addView(mListView.getView());

		// Order matters: initType registers the "fundsitem" view type before resetHead starts the
		// first onLoadMore, whose records use that type.
		resetRightAction();
		initType();
		resetHead();

	}

	// 根据创建者信息决定使用哪些按钮
	private void resetRightAction() {
		// Both branches install the same single button; with neither flag set, the right side is
		// left unchanged.
		if (creatorFlag) {
			// 使用记账按钮
			this.mHeadView.resetRight(
					new Action[] { new Action("accounting", R.drawable.main_title_action_accounting) });
		} else if (pubSuggestFlag) {// 赞助对公公开，大家都可以记账，如果可以显示即可
			this.mHeadView.resetRight(
					new Action[] { new Action("accounting", R.drawable.main_title_action_accounting) });
		}
	}

	@Override
	public boolean onAction(String action, SysEvent se) {
		if ("accounting".equals(action)) {
			// Opens ChargeActivity with request code 1 and the activity id; only a RESULT_OK
			// return reloads from offset 0.
			ViewHelper.openPage(this, ChargeActivity.class, 1, PARAMS_ACTIVITY_ID,
					activityId, new ActivityResultHandler() {
						public void execute(Context context, int requestCode, int resultCode, Intent data) {
							if (resultCode == RESULT_OK) {
								// 重新显示数据
								start = 0;
								hasMore = true;
								resetHead();
							}
						}
					});
		}
		if (ACTION_FUNDS_REFRESH.equals(action)) {
			// 需要重新加载数据
			start = 0;
			hasMore = true;
			resetHead();
		}
		// Opens BalanceActivity; nothing here handles its result.
		if ("balance".equals(action)) {
			// 跳转到余额页面
			ViewHelper.openPage(this, BalanceActivity.class, 1, PARAMS_ACTIVITY_ID,
					activityId);
		}
		// Every action is also passed to the base handler, including those handled above.
		return super.onAction(action, se);
	}

	/**
	 * Recreated by each resetHead and written by every load response, so the balance reads "0.0"
	 * until a page arrives.
	 */
	MyTextView tvAmount;

	/**
	 * Each call builds new header views, including a new tvAmount, and then starts a load; callers
	 * set start to 0 first so that the load clears the list.
	 */
	final void resetHead() {
		topView.removeAllViews();
		LinearLayout amountView = new LinearLayout(this);
		amountView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 50)));
		amountView.setOrientation(LinearLayout.HORIZONTAL);
		TextView yue = new TextView(this);
		yue.setText("余额");
		yue.setPadding(DensityUtils.dp2px(this, 15), 0, 0, 0);
		yue.setTextSize(15);
		yue.setTextColor(getResources().getColor(R.color.gray_6));
		yue.setGravity(Gravity.CENTER);

		tvAmount = new MyTextView(this, new TextViewData().setText("0.0").setStyle(R.style.style_actYueTextView));
		tvAmount.setGravity(Gravity.CENTER);

		amountView.addView(yue, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		LayoutParams tmpParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tmpParams.leftMargin = DensityUtils.dp2px(this, 20);
		amountView.addView(tvAmount, tmpParams);
		this.topView.addView(amountView);
		this.topView.addView(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));
		this.topView.addView(new LineView(this, new LineViewData().setLabel("流水").setHasSplitLine(true)
				.setAlign(Gravity.LEFT).setMinHeight(35).setLabelLeftPadding(DensityUtils.dp2px(this, 10))));
		// 重新加载数据
		this.onLoadMore();
	}

	private void initType() {
		this.mListView.addViewType("fundsitem", new VTypeAdapter() {
			@SuppressLint("NewApi")
			public View getView(DataItem item, int position, View convertView, ViewGroup parent, Context context,
								LayoutAdapter layoutAdapter) {
				JSONObject param = (JSONObject) item.getData();
				// Each call inflates a fresh row and ignores convertView.
				View newView = LayoutInflater.from(context).inflate(R.layout.item_activity_fund, null);
				// Only an explicit false hides the sponsor; a missing or null sponsorPubAble shows
				// the member's icon and name.
				if (Boolean.FALSE.equals(param.getBoolean("sponsorPubAble"))) {
					((ImageView) newView.findViewById(R.id.iv_face)).setImageResource(R.drawable.ano);
					((TextView) newView.findViewById(R.id.tv_member_name)).setText("匿名");
				} else {
					ImageHelper.getInstance().loadImg(param.getString("memberIcon"),
							(ImageView) newView.findViewById(R.id.iv_face));
					((TextView) newView.findViewById(R.id.tv_member_name)).setText(param.getString("memberName"));
				}
				((TextView) newView.findViewById(R.id.tv_content)).setText(param.getString("content"));
				((TextView) newView.findViewById(R.id.tv_fund_amount)).setText(param.getString("amount"));
				((TextView) newView.findViewById(R.id.tv_fund_time)).setText(param.getString("createTime"));
				return newView;
			}
		});
	}

	/**
	 * start is the server-supplied offset shared by onLoadMore and the reset paths; 0 means a
	 * fresh load that clears the list.
	 */
	int start = 0;
	/**
	 * hasMore is overwritten by each response and is read only when passed to afterLoad.
	 */
	protected boolean hasMore = true;

	@Override
	public void onLoadMore() {
		// Example: after a refresh start is 0, so the list is cleared; if that response returns
		// start 20, the next load asks for offset 20 and appends.
		if (start == 0) {// 刷新列表，重置列表
			this.mListView.clearAll();
		}
		JSONObject params = new JSONObject();
		params.put("activityId", activityId);
		params.put("start", start);
		this.mRequestTask.invoke("ActivityAccountAction.sponsorList", params, new RequestListener() {
			public void execute(TaskData result) {
				JSONObject data = (JSONObject) result.getData();
				// The balance is rewritten by every page, not only the first.
				tvAmount.setText("￥" + data.getString("amount"));
				JSONArray dataList = data.getJSONArray("data");
				for (Object obj : dataList) {
					mListView.addRecord("fundsitem", obj);
				}
				// The next offset is whatever the server returns, not a count of the records added
				// here.
				start = data.getIntValue("start");
				hasMore = data.getBooleanValue("hasMore");
				mListView.afterLoad(hasMore);
			}
		}, new InvokeConfig().setShowProcessFlag(false));
	}

}
