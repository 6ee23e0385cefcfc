/*
 * Product detail screen that reads a product id from the launching intent and fetches product info
 * and price items in one request. It fills in the icon, title, subtitle and lowest price, and the
 * buy button opens the order report screen with the same id. A failed response shows the server's
 * error and disables buying.
 */
package com.evvenor.app.ui.village.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.village.commodity.buy.CommodityReportActivity;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.text.DecimalFormat;

/**
 * 商品详情：图片、名称、简介、最低价，我要购买进入下单页
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {
	private long mCommodityId;
	private TextView mTitleBarTextView;
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private TextView mSubheadTextView;
	private TextView mPriceTextView;
	private Button mBuyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_details);
		Intent intent = getIntent();
		// 首页、收藏、村庄住宿以CommodityId传商品id，商品列表与订单详情以COMMODITY_ID传
		mCommodityId = intent.getLongExtra("CommodityId",
				intent.getLongExtra(CommodityListActivity.PARAM_COMMODITY_ID, 0));
		// Views must be bound before the fetch, since the response callback writes into them.
		viewById();
		fetchCommodity();
	}

	public void viewById() {
		mTitleBarTextView = (TextView) findViewById(R.id.common_tv);
		mTitleBarTextView.setText("商品详情");
		mIconImageView = (ImageView) findViewById(R.id.commodity_icon);
		mTitleTextView = (TextView) findViewById(R.id.commodity_detail_name);
		mSubheadTextView = (TextView) findViewById(R.id.commodity_descrbe);
		mPriceTextView = (TextView) findViewById(R.id.commodity_price);
		mBuyButton = (Button) findViewById(R.id.commodity_btn_pay);
		mBuyButton.setOnClickListener(this);
	}

	/**
	 * 商品信息与收费项目(取最低价显示)
	 */
	private void fetchCommodity() {
		// The product id is the request's only argument; a null payload leaves the screen
		// unfilled.
		mRequestTask.invoke("V2ActivityAction.beforeOpenReportProduct", mCommodityId, new RequestListener() {

			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() == null) {
					return;
				}
				JSONObject preRespond = (JSONObject) taskData.getData();
				if (!preRespond.getBooleanValue("success")) {
					showToastError(preRespond.getString("error"));
					mBuyButton.setEnabled(false);
					return;
				}
				JSONObject productInfo = preRespond.getJSONObject("productInfo");
				loadImg(productInfo.getString("icon"), mIconImageView);
				mTitleTextView.setText(productInfo.getString("title"));
				mSubheadTextView.setText(productInfo.getString("secondTitle"));

				JSONArray moneyItems = preRespond.getJSONArray("moneyItems");
				// -1 marks that no price has been seen yet, so the first amount found always
				// replaces it.
				int lowest = -1;
				if (moneyItems != null) {
					for (int i = 0; i < moneyItems.size(); i++) {
						// Each money item group holds its own items list, and groups without one
						// are skipped by the null check in the inner loop.
						JSONArray items = moneyItems.getJSONObject(i).getJSONArray("items");
						for (int j = 0; items != null && j < items.size(); j++) {
							int money = items.getJSONObject(j).getIntValue("money");
							if (lowest < 0 || money < lowest) {
								lowest = money;
							}
						}
					}
				}
				if (lowest >= 0) {
					// Amounts are divided by 100 and shown with two decimals, so a lowest of 1250
					// becomes ¥12.50 plus a suffix; with no items the price text is left
					// unchanged.
					mPriceTextView.setText("¥" + new DecimalFormat("0.00").format(lowest / 100.0) + "起");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commodity_btn_pay:
			Intent intent = new Intent(mActivity, CommodityReportActivity.class);
			// The order screen receives the id under the COMMODITY_ID key.
			intent.putExtra("COMMODITY_ID", mCommodityId);
			startActivity(intent);
			break;
		}
	}
}
