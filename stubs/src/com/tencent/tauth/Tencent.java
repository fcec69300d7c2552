// Stand-in for the Tencent QQ SDK (a sign-in and share service, not to be had here): there is no QQ
// client, so share and login answer onError and no session is ever valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(noClient());
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(noClient());
	}

	public boolean isSessionValid() {
		return false;
	}

	private static UiError noClient() {
		return new UiError(-1, "no QQ client is installed", null);
	}
}
