/*
 * Registration screen for one activity, identified by the A_ID extra. Once views are bound it
 * loads the activity's details and extra form fields and adds one ReportItemView per field.
 * Choosing a date opens SelectDateActivity_. Its result sets mSelectDate and reloads the fee
 * groups for that date, rebuilding the fee rows and posting message 1 to mHandler to recompute the
 * total. Commit checks each fee group by its checkType and each required form field, then creates
 * a pay order and opens PayActivity_. A successful payment closes this screen with RESULT_OK.
 */
package com.evvenor.app.ui.a.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.OnDialogListener;
import com.evvenor.app.ui.view.ReportItemView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.helper.TimeHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 报名页面
 */
@EActivity(R.layout.activity_report)
public class AReportActivity extends BaseActivity {

	@ViewById(R.id.txt_common_title)
	TextView mCommonTitleTextView;

	/**
	 * Activity id sent with every request here and passed on to SelectDateActivity_.
	 */
	@Extra("A_ID")
	long mAId;

	@ViewById(R.id.sisv_icon)
	ImageView mIconSimpleDraweeView;

	@ViewById(R.id.txt_title)
	TextView mTitleTextView;

	@ViewById(R.id.txt_datetime)
	TextView mDateTextView;

	@ViewById(R.id.txt_adress)
	TextView mAddrTextView;

	@ViewById(R.id.ll_edit)
	LinearLayout mInfoLinearLayout;

	@ViewById(R.id.ll_report_money_items)
	LinearLayout mReportMoneyItemsLinearLayout;

	@ViewById(R.id.ll_fee)
	LinearLayout mFeeLinearLayout;

	@ViewById(R.id.txt_totalprice)
	TextView mTotalPriceTextView;

	/**
	 * Builds the fee row views. It is cleared for each group, so it only ever holds the group
	 * currently being laid out.
	 */
	ReportItemsAdapter mFeeAdapter;

	/**
	 * Flat list of every fee item across all groups for the chosen date; mHandler sums the total
	 * from it.
	 */
	JSONArray mFeeArray;

	@ViewById(R.id.progressBar_load)
	ProgressBar mLoadProgressBar;

	DecimalFormat mdf;

	/**
	 * Raw group list from loadReportMoneyItems, read again by submitOrder. It stays the empty
	 * array from buildComponent until the first fee response arrives.
	 */
	JSONArray mDataArray;

	JSONArray mGroupItemsArray;

	/**
	 * Extra form fields from beforeOpenReport. It is null until that response arrives, and
	 * submitOrder reads it.
	 */
	JSONArray mOtherItemsArray;

	@ViewById(R.id.txt_date_section)
	TextView mDateSectionTextView;

	boolean isComfirm;

	/**
	 * Order payload reused across commits; moneyItems and otherItems are overwritten on each
	 * attempt.
	 */
	private JSONObject mSendData = new JSONObject();

	/**
	 * Chosen date converted by TimeHelper. Zero means no date is chosen yet, and submitOrder
	 * refuses to proceed.
	 */
	private long mSelectDate;

	@AfterViews
	void buildComponent() {
		// Created before any request, so mHandler and submitOrder never see null fee or group
		// arrays.
		mFeeArray = new JSONArray();
		mDataArray = new JSONArray();
		mCommonTitleTextView.setText("我要报名");
		mFeeAdapter = new ReportItemsAdapter(mActivity, mHandler);
		fetchReport();
	}

	private void fetchReport() {
		mRequestTask.invoke("V2ActivityAction.beforeOpenReport", mAId,
				new RequestListener() {

					@Override
					public void execute(TaskData taskData) {
						// A null payload means no usable response, and the form stays empty.
						if (taskData.getData() == null) {
							return;
						}
						final JSONObject data = (JSONObject) taskData.getData();

						if (!data.getBooleanValue("success")) {
							showToastError(data.getString("error"));
						} else {
							final JSONObject activityInfo = data
									.getJSONObject("activityInfo");
							loadImg(activityInfo.getString("icon"),
									mIconSimpleDraweeView);
							mTitleTextView.setText(activityInfo
									.getString("title"));
							mDateTextView.setText(activityInfo
									.getString("startTime"));
							mAddrTextView.setText(activityInfo
									.getString("address"));
							isComfirm = activityInfo
									.getBooleanValue("needConfirm");
							// Each field's index i is both its setReportItem position and its view
							// tag. onResultReportItem finds the row again by matching the returned
							// "position" against that tag.
							mOtherItemsArray = data.getJSONArray("otherItems");
							int len = mOtherItemsArray.size();
							for (int i = 0; i < len; i++) {

								JSONObject json = mOtherItemsArray
										.getJSONObject(i);
								ReportItemView itemView = new ReportItemView(
										mActivity);
								itemView.setReportItem(json, i);
								itemView.setTag(i);
								mInfoLinearLayout.addView(itemView);

								// Thin 0.5dp separator added after every field row.
								LinearLayout.LayoutParams params = new LayoutParams(
										LayoutParams.MATCH_PARENT,
										DensityUtils
												.dp2px(mActivity, 0.5f));

								ImageView img = new ImageView(mActivity);
								img.setLayoutParams(params);
								img.setBackgroundColor(getResources().getColor(R.color.gray_d7));
								mInfoLinearLayout.addView(img);

							}
						}
					}
				});
	}

	private void fetchMoneyItemsByDate(long startTime) {
		// Shown until a non-null response arrives; on a null response the method returns early and
		// the bar stays visible.
		mLoadProgressBar.setVisibility(View.VISIBLE);
		// 获取收费项目 传递日期
		JSONObject object = new JSONObject();
		object.put("activityId", mAId);
		object.put("startTime", startTime);
		mRequestTask.invoke("V2ActivityAction.loadReportMoneyItems", object,
				false, new RequestListener() {

					@Override
					public void execute(TaskData taskData) {
						if (taskData.getData() == null) {
							return;
						}
						mLoadProgressBar.setVisibility(View.GONE);
						mReportMoneyItemsLinearLayout.setVisibility(View.VISIBLE);
						// 重新获取数据 清空adapter数据
						mFeeAdapter.clear();
						mFeeArray.clear();
						// 并将绑定数据的LinearLayout全部清空
						mFeeLinearLayout.removeAllViews();
						mDataArray = (JSONArray) taskData.getData();

						int len = mDataArray.size();
						mGroupItemsArray = new JSONArray();
						for (int i = 0; i < len; i++) {
							JSONObject json = mDataArray.getJSONObject(i);
							json.put("value", 1);
							// 分组名
							if (json.containsKey("groupName")) {
								JSONObject g_json = new JSONObject();
								g_json.put("groupName",
										json.getString("groupName"));
								g_json.put("checkType",
										json.getIntValue("checkType"));
								mGroupItemsArray.add(g_json);
								boolean needFill;
								// checkType 1 (every item required) and 3 (at least one item) mark
								// the group as required. For example, "Tickets" with type 3
								// becomes "Tickets*" with characters 7 to 8 colored red.
								switch (json.getIntValue("checkType")) {
								case 1:

									needFill = true;
									break;

								case 2:

									needFill = false;
									break;

								case 3:

									needFill = true;
									break;

								default:

									needFill = false;
									break;
								}

								TextView view = new TextView(mActivity);
								int top_bottom = DensityUtils.dp2px(mActivity,
										12);
								view.setPadding(
										DensityUtils.dp2px(mActivity, 15),
										top_bottom, 0, top_bottom);

								String text = json.getString("groupName");

								int color = getResources().getColor(
										android.R.color.holo_red_dark);
								if (needFill) {
									text = text + "*";
									SpannableString builder = Globals.createSpannableText(
											text, text.indexOf("*"),
											text.length(), color);
									view.setText(builder);
								} else {
									view.setText(text);
								}
								mFeeLinearLayout.addView(view);
								createLineView(mFeeLinearLayout);
							}

							// Per-group reset, so count below covers only this group, while
							// mFeeArray keeps accumulating across groups.
							mFeeAdapter.clear();

							JSONArray items = json.getJSONArray("items");
							for (int j = 0; j < items.size(); j++) {
								JSONObject item = items.getJSONObject(j);
								// Items with stock left start at quantity 1; sold-out items start
								// at 0.
								if (item.getInteger("leftNum") > 0) {
									item.put("value", 1);
								} else {
									item.put("value", 0);
								}
								mFeeAdapter.add(item);
								mFeeArray.add(item);
							}

							int count = mFeeAdapter.getCount();

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);

							int top_bttom = DensityUtils.dp2px(mActivity, 10);
							int turn_rig = DensityUtils.dp2px(mActivity, 8);

							params.setMargins(
									DensityUtils.dp2px(mActivity, 12),
									top_bttom, turn_rig, top_bttom);

							for (int j = 0; j < count; j++) {
								// A null convertView and parent make the adapter inflate a fresh
								// view for every row.
								View view = mFeeAdapter.getView(j, null, null);

								mFeeLinearLayout.addView(view, params);
								createLineView(mFeeLinearLayout);
							}
							// Sent inside the group loop, so the total is recomputed once after
							// each group is laid out.
							mHandler.sendEmptyMessage(1);
						}
						
					}
				});
	}

	final void createLineView(LinearLayout father) {
		View view = new View(mActivity);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view.setBackgroundColor(getResources().getColor(R.color.gray_d7));
		father.addView(view, params2);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Total is the sum of value × money / 100, so money is in hundredths. Example: value 2
			// and money 1550 give 31.0, shown as "¥31.00".
			if (msg.what == 1) {
				int len = mFeeArray.size();
				double totalPrice = 0.0;
				mdf = new DecimalFormat("0.00");
				for (int i = 0; i < len; i++) {
					JSONObject data = mFeeArray.getJSONObject(i);
					int num = data.getIntValue("value");
					totalPrice = totalPrice + num * data.getIntValue("money")
							* 1.0 / 100;
				}
				mTotalPriceTextView.setText("¥" + mdf.format(totalPrice));
			}
		}
	};

	@Click({ R.id.btn_commit, R.id.txt_date_section })
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_commit:
			submitOrder();
			break;

		case R.id.txt_date_section:
			// Request code 123 is the one handled by onResultSelectReportDate.
			SelectDateActivity_.intent(mActivity)
					.mAId(mAId).startForResult(123);
			break;

		}
	}

	// 提交信息
	private void submitOrder() {
		// A date must be chosen first. mDataArray is then only as complete as the last fee
		// response.
		if (mSelectDate > 0) {
			// 整理收费项
			int len = mDataArray.size();
			JSONArray moneyItems = new JSONArray();
			for (int i = 0; i < len; ++i) {
				JSONObject data = mDataArray.getJSONObject(i);
				// 是否需要填写次数
				int checkType = data.getIntValue("checkType");

				JSONArray items = data.getJSONArray("items");
				JSONObject jsonProgress = null;
				boolean isVisitFilled = false;
				for (int j = 0; j < items.size(); j++) {
					JSONObject itemData = items.getJSONObject(j);
					Globals.log("data:::" + itemData.toJSONString());
					int num = itemData.getIntValue("value");
					// Type 1 requires a positive quantity on every item; the first zero shows a
					// dialog and aborts the whole submit.
					if (checkType == 1) {
						if (num <= 0) {
							DialogHelper.showTipDialog(mActivity,
									"收费项目都需要填写哦", "确定",
									new OnDialogListener() {

										@Override
										public void execute() {
										}
									});
							return;
						}
					} else if (checkType == 3) {

						// Type 3 only needs one positive item, which is checked after the group's
						// loop. Other types are not validated.
						if (num > 0) {
							isVisitFilled = true;
						}
					}
					// Only positive quantities are sent. Example: item id 7, type 2, value 3
					// becomes {"id":7,"num":3,"type":2}.
					if (num > 0) {
						jsonProgress = new JSONObject();
						jsonProgress.put("id", itemData.getIntValue("id"));
						jsonProgress.put("num", num);
						jsonProgress.put("type", itemData.getIntValue("type"));
						moneyItems.add(jsonProgress);
					}
				}
				if (!isVisitFilled && checkType == 3) {
					showToast("至少选择一项");
					return;
				}
			}
			mSendData.put("moneyItems", moneyItems);
			// 其它项目
			JSONArray otherData = new JSONArray();

			for (int i = 0; i < mOtherItemsArray.size(); i++) {
				JSONObject json = mOtherItemsArray.getJSONObject(i);
				JSONObject ot_json = new JSONObject();
				String value = json.getString("value");
				// Fields with nullable false must be non-empty; the toast names the first missing
				// label and nothing is sent.
				if (!json.getBooleanValue("nullable")
						&& TextUtils.isEmpty(value)) {

					showToast("请输入" + json.getString("label"));
					return;

				} else {
					ot_json.put("label", json.getString("label"));
					ot_json.put("val", value);
					otherData.add(ot_json);
				}
			}
			mSendData.put("otherItems", otherData);
			JSONObject obj = new JSONObject();
			obj.put("activityId", mAId);
			obj.put("startTime", mSelectDate);
			obj.put("sourceType", 1);
			obj.put("type", 1);
			obj.put("append", mSendData);
			mRequestTask.invoke("AccountAction.createPayOrder", obj,
					new RequestListener() {

						@Override
						public void execute(TaskData taskData) {
							if (taskData.getData() == null) {
								return;
							}
							JSONObject data = (JSONObject) taskData.getData();
							// The created order's id is handed to the payment screen, whose result
							// comes back through onResult.
							long orderId = data.getLongValue("id");
							PayActivity_.intent(mActivity).mOrderId(orderId)
									.startForResult(REQUEST_PAY_ORDER);
						}
					});
		}else{
			showToastError("请选择活动时间");
		}
	}

	private static final int REQUEST_PAY_ORDER = 1234;

	public static final int REQUEST_SELECT_DATE = 18;

	@OnActivityResult(REQUEST_PAY_ORDER)
	void onResult(int resultCode, Intent data) {
		// Passing RESULT_OK upward tells the caller that registration and payment finished; any
		// other result leaves this screen open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private static final int REQUEST_REPORT_ITEM = 1212;

	@OnActivityResult(REQUEST_REPORT_ITEM)
	void onResultReportItem(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// -1 is the default when no position was returned, so nothing is updated.
				int idx = data.getIntExtra("position", -1);
				if (idx != -1) {
					View view = mInfoLinearLayout.findViewWithTag(idx);
					if (view instanceof ReportItemView) {
						// The returned "data" string becomes the value of the matching field row,
						// and submitOrder later reads that value.
						String str = data.getStringExtra("data");
						((ReportItemView) view).setItemValue(str);
					}
				}
			}
		}
	}

	@OnActivityResult(123)
	void onResultSelectReportDate(int resultCode, Intent data) {
		// Cancelling the date picker, or returning without data, closes the whole screen, because
		// no fee items can be loaded without a date.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String dateStr = data.getStringExtra("sel_date");
				mDateSectionTextView.setText(dateStr);

				// mSelectDate is derived from the displayed date string, so the text shown and the
				// date sent always agree.
				mSelectDate = TimeHelper.convertDateStrToTime(dateStr);
				// 获取收费项目 传递日期
				fetchMoneyItemsByDate(mSelectDate);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

}
