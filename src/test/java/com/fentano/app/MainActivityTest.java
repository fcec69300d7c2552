/*
 * Robolectric tests of the Cordova shell activity MainActivity. They check which asset page its
 * "page" extra loads and how WeChat response and request intents answer the static
 * callbackContext. They also check which plugin classes are registered under which service names,
 * and what SaveData, QQPlugin and the WeChat refresh broadcast store or answer. Answers replaces a
 * caller's callback and records every PluginResult, so a test reads the newest answer through
 * last(). The helpers reach the plugin manager and the last loaded URL through the web view that
 * the shell adds.
 */
package com.fentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.garteTix.main.HomeBaiduMapActivity;
import com.plugin.qqPlugin.QQPlugin;
import com.prinoro.plugin.SaveData;
import com.tallaVik.plugin.TallaVik;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** A caller's callback that keeps what the app answers. */
	static class Answers extends CallbackContext {
		/**
		 * Results are kept in arrival order. last() reads the newest one, so it throws when
		 * nothing was sent.
		 */
		final List<PluginResult> results = new ArrayList<>();

		Answers() {
			// No web view is given because sendPluginResult is overridden and only records the
			// result.
			super("test1", null);
		}

		@Override
		public void sendPluginResult(PluginResult result) {
			results.add(result);
		}

		String last() {
			PluginResult r = results.get(results.size() - 1);
			// getStatus() is an int, hence the ordinal comparison. An OK result with message "t9"
			// gives "OK t9"; any other status gets the "ERROR " prefix.
			return (r.getStatus() == PluginResult.Status.OK.ordinal() ? "OK " : "ERROR ") + r.getStrMessage();
		}
	}

	private ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		// callbackContext is static, so a callback stored by one test would otherwise still be
		// answered in the next.
		MainActivity.callbackContext = null;
	}

	private MainActivity start(Intent intent) {
		// setup() runs create, start and resume. controller is kept so a test can deliver new
		// intents to the same activity.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return controller.get();
	}

	private MainActivity start(String page) {
		return start(new Intent().putExtra("page", page));
	}

	/** The Cordova web view, which CordovaActivity shows with id 100. */
	private static SystemWebView webView(MainActivity shell) {
		return shell.findViewById(100);
	}

	private static PluginManager plugins(MainActivity shell) {
		return webView(shell).getCordovaWebView().getPluginManager();
	}

	private static String loadedUrl(MainActivity shell) {
		return shadowOf((WebView) webView(shell)).getLastLoadedUrl();
	}

	private static SharedPreferences user() {
		// Mode 0 is MODE_PRIVATE. This is the "user" file that SaveData writes and the home drawer
		// reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
	}

	@Test
	public void loadsThePageOfItsExtraOrTheLaunchPage() {
		String[][] table = { { "fabiao", "fabiao/hujiaobs.html" }, { "wodekuaidi", "customer/mykd.html" },
				{ "changyongbiaoshi", "customer/cybs.html" }, { "wodeqianbao", "customer/qianbao.html" },
				{ "xiaoxizhongxin", "customer/news.html" }, { "jifenshangcheng", "customer/shangcheng.html" },
				{ "shezhi", "customer/shezhi.html" }, { "dingdan", "customer/mykd_dzf.html" },
				{ "yuyue", "index.html" } };
		for (String[] row : table) {
			assertEquals(row[0], "file:///android_asset/www/" + row[1], loadedUrl(start(row[0])));
		}
		assertEquals("file:///android_asset/www/index.html", loadedUrl(start(new Intent())));
		// Only the prefix is checked, since this intent sets no value for what follows ddbh=.
		assertTrue(loadedUrl(start("order")).startsWith("file:///android_asset/www/fabiao/order.html?baidu=1&ddbh="));
	}

	@Test
	public void weChatRequestsAndResponsesAnswerTheStoredCallback() {
		Answers answers = new Answers();
		MainActivity.callbackContext = answers;
		// The launch intent carries errcode 0 and must answer the stored callback exactly once.
		start(new Intent().putExtra("page", "fabiao").putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, 0));
		assertEquals(1, answers.results.size());
		// Each of these error codes still answers with OK status; only the status prefix is
		// compared, so the message is free.
		for (int errCode : new int[] { -2, -4, -1 }) {
			controller.newIntent(new Intent().putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, errCode));
			assertEquals("OK ", answers.last());
		}
		// A request extra answers OK with a message containing the request value.
		controller.newIntent(new Intent().putExtra(WXAPIFactory.EXTRA_REQ, "t9"));
		assertTrue(answers.last().startsWith("OK ") && answers.last().contains("t9"));
		// One launch answer, three error codes and one request give 5.
		assertEquals(5, answers.results.size());
	}

	@Test
	public void configRegistersThePluginsByServiceName() {
		PluginManager plugins = plugins(start("fabiao"));
		assertTrue(plugins.getPlugin("SaveData") instanceof SaveData);
		// The service name WaitingBaiduMap is served by the TallaVik class.
		assertTrue(plugins.getPlugin("WaitingBaiduMap") instanceof TallaVik);
		assertTrue(plugins.getPlugin("QQPlugin") instanceof QQPlugin);
	}

	@Test
	public void saveDataStoresNonEmptyFieldsAndClearBlanksAll() throws Exception {
		// Stored first so the empty khmc in the call below can be shown to leave the old name in
		// place.
		user().edit().putString("khmc", "旧名").commit();
		PluginManager plugins = plugins(start("shezhi"));
		plugins.getPlugin("SaveData").execute("saveUserdata",
				"[{\"Token\":\"t1\",\"khmc\":\"\",\"khdj\":\"金牌会员\",\"sfrz\":\"是\"}]", new Answers());
		assertEquals("t1", user().getString("Token", null));
		assertEquals("旧名", user().getString("khmc", null));
		assertEquals("金牌会员", user().getString("khdj", null));
		// A fresh home activity reads the same preferences and shows the kept name in its drawer.
		HomeBaiduMapActivity home = Robolectric.buildActivity(HomeBaiduMapActivity.class).setup().get();
		assertEquals("旧名", ((TextView) home.findViewById(R.id.tv_khxm)).getText());

		plugins.getPlugin("SaveData").execute("clearUserdata", "[]", new Answers());
		// Clearing writes an empty string for each key rather than removing it; a removed key
		// would read as the null default here.
		for (String key : new String[] { "Token", "khmc", "khtx", "khdj", "smrz", "sfrz" }) {
			assertEquals(key, "", user().getString(key, null));
		}
	}

	@Test
	public void qqShareAndLoginAnswerWithTheSdksAnswer() throws Exception {
		PluginManager plugins = plugins(start("fabiao"));
		Answers share = new Answers();
		plugins.getPlugin("QQPlugin").execute("qqShare", "[{\"title\":\"镖乐\",\"description\":\"寄快递\","
				+ "\"imageURL\":\"http://a/b.png\",\"webpageUrl\":\"http://a\",\"appName\":\"镖乐\"}]", share);
		// Robolectric has no QQ client installed, so qqShare reports the SDK's error through the
		// callback.
		assertEquals("ERROR onError: no QQ client is installed", share.last());
		Answers login = new Answers();
		plugins.getPlugin("QQPlugin").execute("qqLogin", "[{}]", login);
		assertEquals("ERROR 登录失败", login.last());
	}

	@Test
	public void qqCallWithoutItsObjectFails() {
		PluginManager plugins = plugins(start("fabiao"));
		// The args array has no object at index 0, so the JSONException escapes execute instead of
		// answering the callback.
		assertThrows(JSONException.class, () -> plugins.getPlugin("QQPlugin").execute("qqLogin", "[]", new Answers()));
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheApp() {
		RuntimeEnvironment.getApplication()
				.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Idling the main looper delivers the broadcast to its receiver before the preference is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("wxapi", 0)
				.getBoolean("YOUR_WECHAT_APP_ID", false));
	}
}
