/*
 * Receives the result of a WeChat Pay request. On creation, and on each new intent, it hands the
 * intent to the WeChat SDK, which calls back onResp. For pay responses it shows success or failure
 * text, posts a "_wxpayresult" SysEvent carrying true or false to all listeners, and closes
 * itself.
 */
package com.evvenor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private TextView mTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		mTextView = (TextView) findViewById(R.id.pay_text);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_PAY_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery before the SDK parses it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Globals.log("onPayFinish, errCode = " + resp.errCode);

		// Responses of any other type are only logged and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				mTextView.setText("支付成功");
				SysEventHelper.postAll("_wxpayresult", new SysEvent(true));
			} else {
				mTextView.setText("支付失败");
				SysEventHelper.postAll("_wxpayresult", new SysEvent(false));
			}

			finish();
		}

	}
}
