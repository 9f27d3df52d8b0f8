// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the WeChat app is not here; requests fail
// (false) and any intent handed back is answered as a cancelled payment (errCode -2), nothing paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final int TYPE_PAY = 5;
	private static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null) {
					return false;
				}
				handler.onResp(new BaseResp(TYPE_PAY, ERR_USER_CANCEL));
				return true;
			}
		};
	}
}
