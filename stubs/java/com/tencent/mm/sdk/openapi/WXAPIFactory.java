/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): makes the handle on WeChat.
 * See IWXAPI: WeChat is not on this device, the handle takes no request. WeChat's answer to a payment comes as an
 * intent whose extra EXTRA_COMMAND_TYPE is ConstantsAPI.COMMAND_PAY_BY_WX; the handle reads it as unpaid
 * (errCode -1), paid (errCode 0) only after a test's own call setPaid(true).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** The extra of WeChat's answer naming the kind of request it answers. */
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";

	private static boolean sPaid = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				final int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
				if (type == 0)
					return false;
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = sPaid ? 0 : -1;
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** For tests only: WeChat's pay answers say paid (true) or unpaid (false). */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}
}
