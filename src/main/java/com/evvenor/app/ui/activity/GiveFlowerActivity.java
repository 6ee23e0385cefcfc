/*
 * Lets the user pick 1, 5 or 10 flowers from a three-column grid, add a message, and pay. Tapping
 * a cell stores its position in selectPosition and its "val" in flowerNumber, then redraws the
 * grid so that cell shows its selected icon. The "send" action refuses a count of zero, then
 * creates a type-4 payment order for the activity, using the count as the amount. On success it
 * posts "refresh_space", opens the new sponsorship's detail page and closes; on failure it shows a
 * toast.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.pay.PayCallback;
import com.evvenor.app.utils.pay.PayHelper;
import com.evvenor.app.utils.pay.PayInfo;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class GiveFlowerActivity extends BaseFormActivity2 {

	/**
	 * Same extra key string as FundsActivity's activity id constant.
	 */
	public final static String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";
	private EditTextWithDel mMssageFiled;
	private long activityId;
	/**
	 * flowerNumber stays 0 until a cell is tapped, which sendFlower checks; selectPosition -1
	 * matches no cell, so all cells start unselected.
	 */
	int flowerNumber = 0;
	int selectPosition = -1;

	@Override
	public Object getTitleBar() {
		return "赠花";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("send", "赠送") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityId = getIntent().getLongExtra(PARAMS_ACTIVITY_ID, 0);
		initComponent();
	}

	private void initComponent() {
		this.addLine(FormHelper.createTitleField(this, "请选择赠送数量"));

		ShowGridView gridView = new ShowGridView(this);
		gridView.setNumColumns(3);

		final LayoutAdapter adapter = new LayoutAdapter(this);
		gridView.setAdapter(adapter);
		adapter.addViewType("flowerItem", new VTypeAdapter() {
			public View getView(Object data, final int position, View convertView, ViewGroup parent, Context context,
					LayoutAdapter layoutAdapter) {
				JSONObject param = (JSONObject) data;
				View newView = LayoutInflater.from(context).inflate(R.layout.fragment_give_flowers_item, null);
				TextView label = (TextView) newView.findViewById(R.id.tv_label);
				label.setText(" x" + param.getString("val"));
				// Icon names come from "val": val 5 gives "give_flower_unselect_5", or
				// "give_flower_selected_5" when that cell is selected, so a drawable must exist
				// under each name.
				String defaultIconId = "give_flower_unselect_" + param.getString("val");
				String dIconId = position == selectPosition ? ("give_flower_selected_" + param.getString("val"))
						: defaultIconId;
				int iconId = Globals.createDrawableByIdentifier(context, dIconId);

				Drawable drawable = getResources().getDrawable(iconId);
				// setCompoundDrawables draws using the drawable's bounds, so the bounds are set
				// here from the flower icon dimensions.
				drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.flower_icon_with),
						getResources().getDimensionPixelSize(R.dimen.flower_icon_height));
				label.setCompoundDrawables(drawable, null, null, null);
				return newView;
			}
		});

		// 设置居中
		gridView.setGravity(Gravity.CENTER);

		// 对每一个格子设置处理逻辑
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only the position and count change here; notifyDataSetChanged re-runs getView,
				// so the old cell reverts and the new one shows its selected icon.
				selectPosition = position;
				DataItem selectData = (DataItem) adapter.getItem(position);
				JSONObject param = (JSONObject) selectData.getData();
				flowerNumber = param.getIntValue("val");
				adapter.notifyDataSetChanged();
			}
		});

		// The grid holds three items whose val is 1, 5 and 10, at positions 0, 1 and 2.
		adapter.addAll("flowerItem", JSONArray
				.parseArray("[{resId:" + R.drawable.give_flower_unselect_1 + ",val:1},{resId:"
						+ R.drawable.give_flower_unselect_5 + ",val:5},{resId:" + R.drawable.give_flower_unselect_10
						+ ",val:10}]"));

		LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tmpParams.bottomMargin = dp2px(20);
		tmpParams.topMargin = dp2px(20);
		tmpParams.leftMargin = dp2px(30);
		tmpParams.rightMargin = dp2px(15);

		LinearLayout llayout = new LinearLayout(this);
		llayout.setOrientation(LinearLayout.VERTICAL);
		llayout.addView(gridView, tmpParams);

		this.addLine(new LineViewData().addMiddle(llayout).setAlign(Gravity.LEFT));

		this.addLine(FormHelper.createTitleField(this, "留言"));
		this.addLine(new LineViewData().setMinHeight(5), 0);
		mMssageFiled = ViewHelper.createMultiLineEditText(this, 8);
		this.addLine(new LineViewData().addMiddle(mMssageFiled).setAlign(Gravity.LEFT), 0);
	}

	@Override
	public boolean onAction(String action, SysEvent se) {
		if ("send".equals(action)) {
			// 赠送
			sendFlower();
		}

		return super.onAction(action, se);
	}

	private void sendFlower() {
		// Blocks sending before any cell is tapped.
		if (flowerNumber <= 0) {
			this.showError("请选择要赠送的数量！");
			return;
		}

		// An empty message is still sent as the remark.
		String message = mMssageFiled.getText().toString();
		// 付款
		toPay(flowerNumber, message);
	}

	/**
	 * 支付
	 * 
	 * @param amount
	 *            支付金额
	 */
	public void toPay(int amount, String msg) {
		PayInfo pi = new PayInfo();
		// The order carries type 4, the activity id and the flower count as amount; append repeats
		// the count as num and adds the message. For example, 5 flowers gives amount 5 and
		// {"num":5,"remark":"..."}.
		pi.setType(4);
		pi.setSrcId(activityId);
		pi.setAmount(amount);
		JSONObject append = new JSONObject();
		append.put("num", amount);
		append.put("remark", msg);
		pi.setAppend(append.toJSONString());
		PayHelper.createPayOrder(this, pi, new PayCallback() {

			@Override
			public void callback(boolean flag, JSONObject result, JSONObject customData) {
				if (flag) {
					GiveFlowerActivity.this.showToast("支付成功");
					// customData supplies the id of the new sponsorship, used to open its detail
					// page.
					Long supportId = customData.getLong("sponsorId");
					// 通知刷新
					SysEventHelper.postAll("refresh_space", new SysEvent());
					// 打开赠花详情
					ActivityService.openSupportDetail(GiveFlowerActivity.this.mActivity, 2,
							supportId);
					// The form closes only after success; after a failure it stays open so the
					// user can try again.
					finish();
				} else {
					// 提示支付失败
					GiveFlowerActivity.this.showToast("支付失败");
				}
			}
		});
	}
}
