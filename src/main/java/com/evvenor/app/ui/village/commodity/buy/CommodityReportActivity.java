/*
 * Builds the sign-up and payment form for one product and turns it into a pay order. fetchReport
 * loads the product and renders each otherItems entry as a tagged ReportItemView row. Each
 * moneyItems group becomes a header plus one row per fee item, and every fee item is collected
 * into mFeeArray so FeeTotalHandler can sum them. The pay button runs submitOrder, which checks
 * each group's checkType rule and the required form fields, then posts the chosen items and form
 * values to create an order. The new order id goes to CommodityPayActivity, and a RESULT_OK from
 * it closes this screen as well.
 */
package com.evvenor.app.ui.village.commodity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.OnDialogListener;
import com.evvenor.app.ui.a.report.ReportItemsAdapter;
import com.evvenor.app.ui.view.ReportItemView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.text.DecimalFormat;

/**
 * 报名支付
 */
public class CommodityReportActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView mIconImageView;
	TextView mCommodityTextView;
	TextView mSubheadTextView;
	TextView mPrivceTextView;

	private Button mCommentButon;
	private TextView mTitleTextView;
	LinearLayout mReportLinearlayout;
	LinearLayout mReportInfoLinearlayout;// 基本信息
	ProgressBar mLoadProgressBar;

	/**
	 * Every fee item of every group, in display order; FeeTotalHandler sums value times money over
	 * it.
	 */
	JSONArray mFeeArray;// 全部收费明细
	/**
	 * Groups from the server, each with items and an optional groupName and checkType; submitOrder
	 * reads the item values back from here.
	 */
	JSONArray mMoneyItemsArray;// 收费项目
	JSONArray mGroupItemsArray;// 收费项目分组列表
	JSONArray mOtherItemsArray;// 其他信息
	ReportItemsAdapter mFeeAdapter;
	private long mCommodityId;
	/**
	 * Assigned by FeeTotalHandler each time it computes a total.
	 */
	DecimalFormat mdf;

	/**
	 * Reused across submits; its moneyItems and otherItems keys are overwritten on each attempt.
	 */
	private JSONObject mSendData = new JSONObject();

	Handler mHandler = new FeeTotalHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		mCommodityId = getIntent().getLongExtra("COMMODITY_ID", 0);
		viewById();
		mFeeArray = new JSONArray();
	}

	public void viewById() {
		mTitleTextView = (TextView) findViewById(R.id.title);
		mTitleTextView.setText("我要支付");
		mIconImageView = (ImageView) findViewById(R.id.iv_icon);
		mCommodityTextView = (TextView) findViewById(R.id.tv_commodity);
		mSubheadTextView = (TextView) findViewById(R.id.tv_second_name);

		mReportLinearlayout = (LinearLayout) findViewById(R.id.ll_info);
		mReportInfoLinearlayout = (LinearLayout) findViewById(R.id.ll_info_message);
		mPrivceTextView = (TextView) findViewById(R.id.tv_privce_message);
		mCommentButon = (Button) findViewById(R.id.bt_comment);
		mCommentButon.setOnClickListener(this);

		// The adapter gets mHandler and is refilled once per group to build that group's row
		// views.
		mFeeAdapter = new ReportItemsAdapter(mActivity, mHandler);

		mLoadProgressBar = (ProgressBar) findViewById(R.id.progress);
		fetchReport(); // 获取待定的报名信息
	}

	private void fetchReport() {
		mRequestTask.invoke("V2ActivityAction.beforeOpenReportProduct",
				mCommodityId, new RequestListener() {

					@Override
					public void execute(TaskData taskData) {
						if (taskData.getData() != null) {
							JSONObject preRespond = (JSONObject) taskData
									.getData();
							// On failure only the server's error is shown and nothing is rendered,
							// so mMoneyItemsArray stays null and submitOrder returns at once.
							if (!preRespond.getBooleanValue("success")) {
								showToastError(preRespond.getString("error"));
							} else {
								JSONObject productInfo = preRespond
										.getJSONObject("productInfo");
								loadImg(productInfo.getString("icon"),
										mIconImageView);
								mCommodityTextView.setText(productInfo
										.getString("title"));
								mSubheadTextView.setText(productInfo
										.getString("secondTitle"));

								mOtherItemsArray = preRespond
										.getJSONArray("otherItems");
								int length = mOtherItemsArray.size();
								// 加载基本信息列表
								for (int i = 0; i < length; i++) {
									JSONObject otherInfoObject = mOtherItemsArray
											.getJSONObject(i);
									ReportItemView itemReport = new ReportItemView(
											mActivity);
									itemReport.setReportItem(otherInfoObject, i);
									// The row index is used as the tag so onActivityResult can
									// find this row from the position extra of a 1212 result.
									itemReport.setTag(i);
									mReportInfoLinearlayout
											.addView(itemReport);
									// Each form row is followed by a 0.5dp gray divider.
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											DensityUtils.dp2px(mActivity, 0.5f));
									ImageView lineView = new ImageView(mActivity);
									lineView.setLayoutParams(params);
									lineView.setBackgroundColor(getResources()
											.getColor(R.color.gray));
									mReportInfoLinearlayout.addView(lineView);
								}

								// 加载收费项目
								mMoneyItemsArray = preRespond
										.getJSONArray("moneyItems");// 获取收费项目列表
								mLoadProgressBar.setVisibility(View.VISIBLE);
								// If the reply has no moneyItems the progress bar stays visible
								// and no fee rows or total are shown.
								if (mMoneyItemsArray == null) {
									return;
								}
								int groupSize = mMoneyItemsArray.size();
								mLoadProgressBar.setVisibility(View.GONE);
								mFeeAdapter.clear();
								// Starts from an empty fee area before the groups are rendered.
								mReportLinearlayout.removeAllViews();
								mGroupItemsArray = new JSONArray();
								for (int i = 0; i < groupSize; i++) {
									JSONObject innerItemObject = mMoneyItemsArray
											.getJSONObject(i);

									innerItemObject.put("value", 1);

									// Groups without a groupName get no header, but their items
									// are still listed.
									if (innerItemObject.containsKey("groupName")) {
										JSONObject gItemData = new JSONObject();
										gItemData.put(
												"groupName",
												innerItemObject
														.getString("groupName"));
										gItemData.put(
												"checkType",
												innerItemObject
														.getIntValue("checkType"));
										mGroupItemsArray.add(gItemData);

										int checkType = innerItemObject
												.getIntValue("checkType");
										boolean isCheck = false;
										// checkType 1 (all required) and 3 (at least one) mark the
										// header with a red asterisk; 2 and any other value leave
										// it plain.
										switch (checkType) {
										case 1:
											isCheck = true;
											break;
										case 2:
											isCheck = false;
											break;
										case 3:
											isCheck = true;
											break;
										}
										/** 收费项目标题 **/
										TextView groupTextView = new TextView(
												mActivity);
										int padDifferHeight = DensityUtils
												.dp2px(mActivity, 12);
										groupTextView
												.setPadding(
														DensityUtils.dp2px(
																mActivity, 15),
														padDifferHeight,
														0,
														padDifferHeight);
										String temp = innerItemObject
												.getString("groupName");
										int color = getResources().getColor(
												android.R.color.holo_red_dark);
										// The span covers only the appended asterisk: a group
										// named Fees becomes Fees* with index 4 to 5 in red.
										if (isCheck) {
											temp += "*";
											groupTextView.setText(Globals
													.createSpannableText(temp,
															temp.indexOf("*"),
															temp.length(),
															color));
										} else {
											groupTextView.setText(temp);
										}
										mReportLinearlayout
												.addView(groupTextView);
										createLineView(mReportLinearlayout);
									}
									// The adapter holds only the current group's items, so the
									// views added below belong to this group, while mFeeArray
									// keeps growing across groups.
									mFeeAdapter.clear();
									JSONArray feeArray = innerItemObject
											.getJSONArray("items");
									/** 收费项目内的列表 **/
									int feeSize = feeArray.size();
									for (int j = 0; j < feeSize; j++) {
										JSONObject feeObject = feeArray
												.getJSONObject(j);
										// Items with stock left start at value 1 (selected) and
										// sold-out items at 0; both the total and submitOrder read
										// this value.
										if (feeObject.getInteger("leftNum") > 0) {
											/** 可以选中 **/
											feeObject.put("value", 1);
										} else {
											/** 不能选中 **/
											feeObject.put("value", 0);
										}
										mFeeAdapter.add(feeObject);
										mFeeArray.add(feeObject);
									}
									int adapterCount = mFeeAdapter.getCount();
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									int differHeight = DensityUtils.dp2px(
											mActivity, 10);
									int differRight = DensityUtils.dp2px(
											mActivity, 8);
									params.setMargins(
											DensityUtils.dp2px(mActivity, 12),
											differHeight, differRight,
											differHeight);
									// Each view comes from getView with no convert view or parent
									// and is added directly, so every row is built at once.
									for (int x = 0; x < adapterCount; x++) {
										View view = mFeeAdapter.getView(x,
												null, null);
										mReportLinearlayout.addView(view,
												params);
										createLineView(mReportLinearlayout);
									}
									// Recomputes the displayed total after each group, so the last
									// message covers all groups.
									mHandler.sendEmptyMessage(1);
								}
							}
						}
					}

				});
	}

	/**
	 * Appends a 1px full-width gray divider to the given layout.
	 */
	final void createLineView(LinearLayout layoutLine) {
		// 下面是实现一条线
		View viewLine = new View(mActivity);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		viewLine.setBackgroundColor(getResources().getColor(R.color.gray));
		layoutLine.addView(viewLine, layoutParams2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_comment:
			/**
			 * 1.需要验证是否有未填项目填写完整 2.提交订单到下一页面pay
			 */
			submitOrder();

			break;

		default:
			break;
		}
	}

	private void submitOrder() {
		// Nothing was loaded, so there is nothing to submit.
		if (mMoneyItemsArray == null) {
			return;
		}
		int groupSize = mMoneyItemsArray.size();
		JSONArray moneyArray = new JSONArray();
		for (int i = 0; i < groupSize; i++) {
			JSONObject groupObject = mMoneyItemsArray.getJSONObject(i);
			int checkType = groupObject.getIntValue("checkType");
			JSONArray groupItemsArray = groupObject.getJSONArray("items");
			boolean isHasSelect = false;
			int length = groupItemsArray.size();
			/** 内部item 处理 **/
			for (int j = 0; j < length; j++) {
				JSONObject item_obj = groupItemsArray.getJSONObject(j);
				Globals.log("data:::" + item_obj.toJSONString());
				int value = item_obj.getIntValue("value");
				// For checkType 1, any item with value 0 or less stops the submit with a dialog:
				// values [1, 0] show it on the second item and nothing is sent.
				if (checkType == 1) {
					/** 验证必选 **/
					if (value <= 0) {
						/** 有必选项未填 **/
						DialogHelper.showTipDialog(mActivity, "收费项目都需要填写哦",
								"确定", new OnDialogListener() {
									@Override
									public void execute() {

									}
								});
						return;
					}
				} else if (checkType == 3) {
					/** 验证至少选1一个 **/
					if (value > 0) {
						// For checkType 3, one positive value is enough: values [0, 2] pass.
						isHasSelect = true;
					}
				}
				// Only chosen items are sent, as {id, num, type} with num set to the value; [0, 2]
				// yields one entry with num 2.
				if (value > 0) {
					JSONObject moneyObject = new JSONObject();
					moneyObject.put("id", item_obj.getIntValue("id"));
					moneyObject.put("num", value);
					moneyObject.put("type", item_obj.getIntValue("type"));
					moneyArray.add(moneyObject);
				}
			}
			// Checked after the whole group so every item is seen first; other checkType values
			// have no rule.
			if (!isHasSelect && checkType == 3) {
				showToast("至少选择一项");
				return;
			}
		}

		mSendData.put("moneyItems", moneyArray);
		/** 获取基本信息中的表单 **/
		JSONArray otherItemsArray = new JSONArray();
		// Each form field becomes {label, val}; a field whose nullable flag is false or absent
		// must have a non-empty value.
		int info_length = mOtherItemsArray.size();
		for (int j = 0; j < info_length; j++) {
			JSONObject infoObject = mOtherItemsArray.getJSONObject(j);
			JSONObject tempObject = new JSONObject();
			String contentValue = infoObject.getString("value");
			if (!infoObject.getBooleanValue("nullable")) {
				// 不能为空
				if (TextUtils.isEmpty(contentValue)) {
					showToast("请输入" + infoObject.getString("label"));
					return;
				}
			}
			tempObject.put("label", infoObject.getString("label"));
			tempObject.put("val", contentValue);
			otherItemsArray.add(tempObject);
		}
		mSendData.put("otherItems", otherItemsArray);
		// The request wraps the product id, a sourceType and type of 1, and the collected
		// selections under append.
		JSONObject sendData = new JSONObject();
		sendData.put("productId", mCommodityId);
		sendData.put("sourceType", 1);
		sendData.put("type", 1);
		sendData.put("append", mSendData);
		mRequestTask.invoke("AccountAction.createPayOrderV2", sendData,
				new RequestListener() {

					@Override
					public void execute(TaskData tastData) {
						if (tastData.getData() != null) {
							JSONObject data = (JSONObject) tastData
									.getData();
							long orderId = data.getLongValue("id");

							Intent orderIntent = new Intent(mActivity,
									CommodityPayActivity.class);
							orderIntent.putExtra("ORDERID", orderId);

							// Request code 1234 links the pay screen's result to the finish in
							// onActivityResult.
							startActivityForResult(orderIntent, 1234);

						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A 1212 result carries a position and a data string for a form row; a position of -1 or a
		// view that is not a ReportItemView is ignored.
		if (requestCode == 1212) {
			if (resultCode == RESULT_OK) {
				int index = data.getIntExtra("position", -1);
				if (index != -1) {
					View view = mReportInfoLinearlayout.findViewWithTag(index);
					if (view instanceof ReportItemView) {
						String trueData = data.getStringExtra("data");
						((ReportItemView) view).setItemValue(trueData);
					}
				}
			}
		}
		// CommodityPayActivity returns RESULT_OK whenever it finishes, so closing it closes this
		// screen too.
		if (requestCode == 1234) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
}
