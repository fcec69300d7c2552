// Stand-in for the WeChat SDK (a sign-in and pay service, not to be had here). registerApp keeps the
// app id in the SharedPreferences "wxapi"; handleIntent reads a request (extra EXTRA_REQ, its
// transaction) or a response (extra EXTRA_RESP_ERRCODE) carried in the intent's extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static final String EXTRA_REQ = "wxapi_req";
	public static final String EXTRA_RESP_ERRCODE = "wxapi_resp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return context.getSharedPreferences("wxapi", 0).edit().putBoolean(appId, true).commit();
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra(EXTRA_RESP_ERRCODE)) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 0);
					handler.onResp(resp);
					return true;
				}
				if (intent.hasExtra(EXTRA_REQ)) {
					BaseReq req = new BaseReq();
					req.transaction = intent.getStringExtra(EXTRA_REQ);
					handler.onReq(req);
					return true;
				}
				return false;
			}
		};
	}
}
