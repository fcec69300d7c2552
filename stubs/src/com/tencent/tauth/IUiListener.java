// Stand-in for the Tencent QQ SDK listener (a sign-in and share service's callback).
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
