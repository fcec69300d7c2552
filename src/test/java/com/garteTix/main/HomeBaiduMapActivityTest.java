/*
 * Robolectric tests of the home map screen, launched as the manifest's launcher. A test may start
 * the backend replacement from tab-separated courier and order records and give a location fix.
 * The activity then requests nearby couriers, draws them as children of the MapView, and polls
 * orders for the stored Token. Markers are checked through their content descriptions, their inner
 * views and the resource ids of their backgrounds. tearDown closes the activity, which stops its
 * polling, and then the backend; tests that start no backend see their requests fail.
 */
package com.garteTix.main;

import static com.garteTix.main.AppTestSupport.SF;
import static com.garteTix.main.AppTestSupport.YT;
import static com.garteTix.main.AppTestSupport.backend;
import static com.garteTix.main.AppTestSupport.fix;
import static com.garteTix.main.AppTestSupport.markers;
import static com.garteTix.main.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.fentano.app.MainActivity;
import com.fentano.app.R;
import com.fentano.app.biaoleApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ExpressBackend;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FixedGeocoder.class)
public class HomeBaiduMapActivityTest {
	/**
	 * Close enough to the fix at 天河路 to be drawn, unlike FAR.
	 */
	static final String BS = "courier\tc4\t113.2600\t23.1300\t百世汇通\t赵师傅\t铜牌\t海珠\t13800000004\tc1.png";
	/**
	 * Far from the fix at (23.1291, 113.2644), so it is expected to be left off the map.
	 */
	static final String FAR = "courier\tc3\t113.9000\t23.5000\t中通\t王师傅\t铜牌\t从化\t13800000003\tc1.png";

	private ExpressBackend backend;
	private ActivityController<? extends Activity> controller;

	@After
	public void tearDown() {
		// controller and backend stay null when a test started neither; close skips nulls.
		AppTestSupport.close(controller, backend);
	}

	/** Starts the launcher activity that the manifest names. */
	private HomeBaiduMapActivity launch() throws Exception {
		controller = AppTestSupport.launch();
		return (HomeBaiduMapActivity) controller.get();
	}

	/**
	 * Takes key, value pairs in turn; an odd count throws at keyValues[i + 1].
	 */
	private static void user(String... keyValues) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("user", 0).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		editor.commit();
	}

	private static int art(View view) {
		// The drawable resource a background was created from, used to compare button and marker
		// art.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void launcherShowsHomeMapWithDrawerAndCompanyTabs() throws Exception {
		HomeBaiduMapActivity home = launch();
		assertTrue(home.getApplication() instanceof biaoleApplication);
		assertTrue(home.findViewById(R.id.overlay_bmapView) instanceof MapView);
		assertTrue(home.findViewById(R.id.left) != null);
		// The company bar holds 16 tabs.
		assertEquals(16, ((android.widget.RadioGroup) home.findViewById(R.id.rg_nav_content)).getChildCount());
	}

	@Test
	public void firstFixMarksUserAndNearbyCouriersWithTheirCompanyArt() throws Exception {
		backend = backend(SF, BS, FAR);
		fix(23.1291, 113.2644, "天河路1号");
		MapView map = launch().findViewById(R.id.overlay_bmapView);
		// Three children: the user's marker plus SF and BS, with FAR left out.
		waitFor("courier markers", () -> map.getChildCount() == 3);
		assertEquals("天河路1号", markers(map).get(0));
		// The user's marker puts 我在 before the geocoded address.
		assertEquals("我在天河路1号", ((TextView) map.getChildAt(0).findViewById(R.id.tv_local)).getText());
		assertTrue(markers(map).get(1).contains("张师傅"));
		assertEquals(R.drawable.shunfeng_t, art(map.getChildAt(1).findViewById(R.id.iv_header)));
		// Each company gets its own art: 顺丰 in the header of its marker, 百世汇通 in the footer of its
		// marker.
		assertEquals(R.drawable.baishi, art(map.getChildAt(2).findViewById(R.id.iv_footer)));
	}

	@Test
	public void failedCourierRequestShowsNetworkFailure() throws Exception {
		fix(23.1291, 113.2644, "天河路1号");
		// No backend runs here, so the courier request fails and the network failure toast is
		// shown.
		launch();
		waitFor("the failure toast", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void companyBarTogglesAndTabsFilterByCompany() throws Exception {
		backend = backend(SF, YT);
		fix(23.1291, 113.2644, "天河路1号");
		HomeBaiduMapActivity home = launch();
		MapView map = home.findViewById(R.id.overlay_bmapView);
		waitFor("courier markers", () -> map.getChildCount() == 3);

		Button toggle = home.findViewById(R.id.btn_seleteBiaoJu);
		toggle.performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.mHsv).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.line).getVisibility());
		// Opening the bar switches the toggle to its selected art and white text (0xffffffff); the
		// second click below restores the art.
		assertEquals(R.drawable.xuanzebiaoju_select, art(toggle));
		assertEquals(0xffffffff, toggle.getCurrentTextColor());

		android.widget.RadioGroup tabs = home.findViewById(R.id.rg_nav_content);
		tabs.getChildAt(4).performClick(); // 顺丰
		// Two children: the user's marker and the one 顺丰 courier.
		waitFor("the 顺丰 courier alone", () -> map.getChildCount() == 2);
		assertTrue(markers(map).get(1).contains("顺丰"));
		tabs.getChildAt(0).performClick(); // 全部
		waitFor("all couriers", () -> map.getChildCount() == 3);

		toggle.performClick();
		assertEquals(View.GONE, home.findViewById(R.id.mHsv).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.line).getVisibility());
		assertEquals(R.drawable.xuanzebiaoju, art(toggle));
	}

	@Test
	public void locateButtonClearsMapAndTakesNewFix() throws Exception {
		backend = backend(SF);
		fix(23.1291, 113.2644, "天河路1号");
		HomeBaiduMapActivity home = launch();
		MapView map = home.findViewById(R.id.overlay_bmapView);
		// The user's marker and the one courier.
		waitFor("courier markers", () -> map.getChildCount() == 2);
		fix(23.1300, 113.2650, "体育西路2号");
		home.findViewById(R.id.btn_location).performClick();
		// The click clears the map at once, before the new fix arrives.
		assertEquals(0, map.getChildCount());
		// The new fix redraws the user's marker at the new address together with its nearby
		// courier.
		waitFor("the new fix", () -> markers(map).contains("体育西路2号") && map.getChildCount() == 2);

		home.turnBack(null); // back to the fix: the map is cleared, and the place found draws no courier
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, map.getChildCount());
	}

	@Test
	public void drawerShowsStoredUserOrSignInAndRefreshesOnResume() throws Exception {
		HomeBaiduMapActivity home = launch();
		TextView name = home.findViewById(R.id.tv_khxm);
		// With no stored user the name shows the sign-in label, and both the rank and the verified
		// views are hidden.
		assertEquals("注册/登录", name.getText());
		assertEquals(View.GONE, home.findViewById(R.id.tv_viplv).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_isVer).getVisibility());

		home.findViewById(R.id.btn_back).performClick();
		DrawerLayout drawer = home.findViewById(R.id.drawerlayout);
		// Fifty steps of 20 ms give the drawer a second of looper time to finish sliding.
		for (int frame = 0; frame < 50; frame++) { // Robolectric draws no frames: run the slide by hand
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.left)));

		// Stored after launch, so only the resume below can bring it into the drawer.
		user("khmc", "张三", "khdj", "金牌会员", "smrz", "已实名", "sfrz", "是", "khtx", "");
		// Resuming rereads the "user" preferences into the drawer views.
		controller.pause().resume();
		assertEquals("张三", name.getText());
		assertEquals("金牌会员", ((TextView) home.findViewById(R.id.tv_viplv)).getText());
		assertEquals("已实名", ((TextView) home.findViewById(R.id.tv_isVer)).getText());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_isVer).getVisibility());
	}

	@Test
	public void buttonsOpenTheirPagesInTheCordovaShell() throws Exception {
		HomeBaiduMapActivity home = launch();
		// buttons and pages are parallel arrays: the i-th button must start MainActivity with the
		// i-th page extra.
		int[] buttons = { R.id.huiyuan, R.id.wodekuaidi, R.id.changyongbiaoshi, R.id.wodeqianbao,
				R.id.xiaoxizhongxin, R.id.tuijianyoujiang, R.id.jifenshangcheng, R.id.shezhi, R.id.btn_dd,
				R.id.btn_order, R.id.btn_now };
		String[] pages = { "huiyuan", "wodekuaidi", "changyongbiaoshi", "wodeqianbao", "xiaoxizhongxin",
				"tuijianyoujiang", "jifenshangcheng", "shezhi", "dingdan", "yuyue", "fabiao" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes each intent off the queue, so every click is checked
			// against its own start.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(pages[i], started.getStringExtra("page"));
		}
	}

	@Test
	public void orderWatchShowsOrderArtAndAsksOnAcceptedOrder() throws Exception {
		// An accepted order for Token tok whose last field is empty.
		backend = backend(SF, "order\tD1\ttok\t113.2644\t23.1291\taccepted\tc1\t");
		// The order watch polls with this Token.
		user("Token", "tok");
		HomeBaiduMapActivity home = launch();
		waitFor("the accepted dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("接单了", ((TextView) dialog.findViewById(android.R.id.message)).getText());
		// While an order exists the order button shows btn_order art.
		assertEquals(R.drawable.btn_order, art(home.findViewById(R.id.btn_dd)));

		// The positive button opens the order page with the order's ddbh and closes the dialog.
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals("order", order.getStringExtra("page"));
		assertEquals("D1", order.getStringExtra("ddbh"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void orderWatchOpensOrderAtOnceWithTrackingNumberAndShowsNoOrderArt() throws Exception {
		// The same order, but with SF123 in the last field.
		backend = backend(SF, "order\tD1\ttok\t113.2644\t23.1291\taccepted\tc1\tSF123");
		user("Token", "tok");
		HomeBaiduMapActivity home = launch();
		// With that field set, the order page opens without asking.
		waitFor("the order page", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("D1", shadowOf(home).getNextStartedActivity().getStringExtra("ddbh"));
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The stopped backend is replaced by one with no order, so the next poll switches the
		// button to no-order art.
		backend.stop();

		backend = backend(SF);
		// isIdle makes sure no posted update can still change the art after the check.
		waitFor("the no-order art", () -> art(home.findViewById(R.id.btn_dd)) == R.drawable.btn_no_order
				&& shadowOf(Looper.getMainLooper()).isIdle());

		// Destroying the activity must cancel mTimer, which timerCancelled checks by trying to
		// schedule on it.
		controller.pause().stop().destroy();
		// Set to null so tearDown does not close it a second time.
		controller = null;
		assertTrue(AppTestSupport.timerCancelled(home));
	}

	@Test
	public void navigationKeyCheckRefusesThroughItsStandIn() throws Exception {
		// With external storage mounted, launch is expected to leave the key check's refusal text
		// in authinfo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeBaiduMapActivity home = launch();
		assertTrue(home.authinfo.startsWith("key校验失败"));
	}
}
