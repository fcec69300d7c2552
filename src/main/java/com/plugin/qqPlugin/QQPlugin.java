/*
 * A Cordova plugin that lets JavaScript share a link to QQ or log in with QQ through the Tencent
 * SDK. Each execute call stores its CallbackContext, builds a new Tencent instance, then starts
 * either shareToQQ or login with one of two IUiListener fields. Those listeners fire later and
 * send OK with the SDK response, or ERROR with a message, through whichever callbackContext was
 * stored last, so results go to the most recent caller.
 */
package com.plugin.qqPlugin;

import android.os.Bundle;

import com.fentano.app.MainActivity;
import com.fentano.app.biaoleApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQPlugin extends CordovaPlugin {

	public JSONObject jsonObj = new JSONObject();
	public CallbackContext callbackContext;
	/**
	 * Static, so every plugin instance shares it, and each execute call replaces it.
	 */
	public static Tencent mTencent;
	public boolean result = false;
	public static String mQQAppid;
	private biaoleApplication mAPP = null;
	private MainActivity.InputHandler mHandler = null;
	private int shareType = 1;// QQ分享类型

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		setCallbackContext(callbackContext);
		// Both actions read args[0] as a JSON object; a missing or non-object first argument
		// throws JSONException before any action runs.
		JSONObject json = args.getJSONObject(0);
		MainActivity.qqCallbackContext = callbackContext;
		mAPP = (biaoleApplication) this.cordova.getActivity().getApplication();
		mHandler = mAPP.getHandler();
		// 请初始化mQQAppid
		mQQAppid = "YOUR_QQ_APP_ID";
		mTencent = Tencent.createInstance(mQQAppid, this.cordova.getActivity());

		// share QQ
		if ("qqShare".equalsIgnoreCase(action)) {
			// getString throws JSONException if any of these five keys is missing, so a share
			// needs all of them.
			String title = json.getString("title");
			String description = json.getString("description");
			String imageURL = json.getString("imageURL");
			String webpageUrl = json.getString("webpageUrl");
			String appName = json.getString("appName");
			final Bundle qqsharebundle = new Bundle();
			qqsharebundle.putString("imageUrl", imageURL);// 图片链接
			qqsharebundle.putString("title", title);// 标题
			qqsharebundle.putString("targetUrl", webpageUrl);// 内容地址
			qqsharebundle.putString("summary", description);// 描述
			qqsharebundle.putString("appName", appName
					+ mQQAppid);// 应用名称
			mTencent.shareToQQ(this.cordova.getActivity(), qqsharebundle,
					qqShareListener);
		}

		// login QQ
		if ("qqLogin".equalsIgnoreCase(action)) {
			// Login starts only when there is no valid session; with a valid session the call
			// fails at once with a "too frequent, try later" error instead of opening the login
			// screen.
			if (!mTencent.isSessionValid()) {
				mTencent.login(this.cordova.getActivity(), "all",
						QQloginIUiListener);
			} else {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, "登录频繁,请稍后再试"));
			}
		}

		// Returns true for any action, so an unknown action counts as handled and gets no result.
		return true;
	}

	/**
	 * QQ分享回调监听
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {

			// shareType is set to 1 and never changed here, so 1 != 5 holds and a cancelled share
			// always reports an error.
			if (shareType != 5) {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, "取消"));
			}
		}

		@Override
		public void onComplete(Object response) {
			// The SDK response object is passed back as its string form.
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.OK, response.toString()));
		}

		@Override
		public void onError(UiError e) {
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR, "onError: " + e.errorMessage));

		}
	};
	/**
	 * QQ登录回调监听
	 */

	IUiListener QQloginIUiListener = new IUiListener() {
		@Override
		public void onCancel() {
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR, "登录取消"));
		}

		@Override
		public void onComplete(Object response) {
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.OK, response.toString()));
		}

		@Override
		public void onError(UiError e) {
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR, "登录失败"));
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}

	public CallbackContext getCallbackContext() {
		return this.callbackContext;
	}

}
