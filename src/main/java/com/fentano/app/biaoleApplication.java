package com.fentano.app;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class biaoleApplication extends Application {
	
	/**
	 * Stays null until setHandler runs, and again once the shell that set it is destroyed, so
	 * callers of getHandler must allow for null.
	 */
	private MainActivity.InputHandler handler = null;

	public void setHandler(MainActivity.InputHandler handler) {
		this.handler = handler;
	}
	
	public MainActivity.InputHandler getHandler() {
		return handler;
	}

	@Override
	public void onCreate() { 
		super.onCreate();
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(this);
	}
}
