package com.fentano.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity start(String page) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", page)).setup().get();
	}

	/** The Cordova web view, which CordovaActivity shows with id 100. */
	static SystemWebView webView(MainActivity shell) {
		return shell.findViewById(100);
	}

	static String loadedUrl(MainActivity shell) {
		return shadowOf((WebView) webView(shell)).getLastLoadedUrl();
	}

	@Test
	public void loadsThePageOfItsExtra() {
		assertEquals("file:///android_asset/www/customer/mykd.html", loadedUrl(start("wodekuaidi")));
	}
}
