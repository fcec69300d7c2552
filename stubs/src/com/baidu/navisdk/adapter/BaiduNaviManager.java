// Stand-in for the Baidu navigation engine (an engine with a key check, not to be had here): init
// starts, its key check always refuses, and the engine fails to start.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String sdcardRoot, String appFolderName, NaviInitListener listener,
			Object ttsCallback) {
		listener.initStart();
		listener.onAuthResult(1, "no navigation engine in this build");
		listener.initFailed();
	}
}
