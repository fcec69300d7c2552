/*
 * Robolectric tests of the waiting map for one order. The Cordova shell's WaitingBaiduMap plugin
 * action "open" starts WaitingBaiduMapActivity with ddbh and Token and finishes the shell.
 * waitingMap gives a location fix and then builds the activity from the intent the plugin started.
 * Stopping a backend and starting another changes what the next poll sees. A waiting order shows a
 * count marker and the nearby couriers; an accepted one shows the courier's card, marker and
 * avatar, and then the activity closes. Cancel, call, back and locate are also checked, and
 * tearDown closes the activity and the backend.
 */
package com.garteTix.main;

import static com.garteTix.main.AppTestSupport.SF;
import static com.garteTix.main.AppTestSupport.YT;
import static com.garteTix.main.AppTestSupport.backend;
import static com.garteTix.main.AppTestSupport.fix;
import static com.garteTix.main.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.fentano.app.MainActivity;
import com.fentano.app.R;

import java.time.Duration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.ExpressBackend;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FixedGeocoder.class)
public class WaitingBaiduMapActivityTest {
	/**
	 * The two records differ only in their status field, so swapping backends moves the order from
	 * waiting to accepted.
	 */
	static final String WAITING = "order\tD1\ttok\t113.2644\t23.1291\twaiting\tc1\t";
	static final String ACCEPTED = "order\tD1\ttok\t113.2644\t23.1291\taccepted\tc1\t";

	private ExpressBackend backend;
	private ActivityController<WaitingBaiduMapActivity> controller;

	@After
	public void tearDown() {
		AppTestSupport.close(controller, backend);
	}

	/** Runs TallaVik's "open" by its service name through a running Cordova shell. */
	static MainActivity open(String args) throws JSONException {
		// A full shell is built so the plugin runs with the app's own registration and web view.
		MainActivity shell = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", "fabiao"))
				.setup().get();
		SystemWebView web = shell.findViewById(100);
		CordovaPlugin plugin = web.getCordovaWebView().getPluginManager().getPlugin("WaitingBaiduMap");
		// A JSONException raised for bad args propagates out of here to the test.
		plugin.execute("open", args, new CallbackContext("WaitingBaiduMap1", web.getCordovaWebView()));
		return shell;
	}

	/** Opens the waiting map for order D1 of user tok, as the web page does, at a location fix. */
	private WaitingBaiduMapActivity waitingMap() throws Exception {
		fix(23.1291, 113.2644, "天河路1号");
		MainActivity shell = open("[{\"ddbh\":\"D1\",\"Token\":\"tok\"}]");
		// The intent the plugin started is used unchanged, so the activity gets exactly the ddbh
		// and Token it was sent.
		controller = Robolectric.buildActivity(WaitingBaiduMapActivity.class,
				shadowOf(shell).getNextStartedActivity()).setup();
		return controller.get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void openStartsWaitingMapWithOrderAndClosesShell() throws Exception {
		MainActivity shell = open("[{\"ddbh\":\"D1\",\"Token\":\"tok\"}]");
		Intent started = shadowOf(shell).getNextStartedActivity();
		assertEquals(WaitingBaiduMapActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("D1", started.getStringExtra("ddbh"));
		assertEquals("tok", started.getStringExtra("Token"));
		assertTrue(shell.isFinishing());
	}

	@Test
	public void openWithoutOrderNumberFailsTheCall() {
		// Without ddbh the call throws instead of starting anything.
		assertThrows(JSONException.class, () -> open("[{\"Token\":\"tok\"}]"));
	}

	@Test
	public void firstFixShowsOrderCouriersAndTheirCountAndDestroyStopsPolling() throws Exception {
		backend = backend(SF, YT, WAITING);
		WaitingBaiduMapActivity waiting = waitingMap();
		MapView map = waiting.findViewById(R.id.overlay_bmapView);
		// Three children: the count marker and the two nearby couriers.
		waitFor("courier markers", () -> map.getChildCount() == 3);
		// The first child shows how many couriers are near.
		assertEquals("2", text(map.getChildAt(0), R.id.tv_num));
		assertEquals(R.drawable.shunfeng_t,
				shadowOf(map.getChildAt(1).findViewById(R.id.iv_header).getBackground()).getCreatedFromResId());

		controller.pause().stop().destroy(); // by the system, not by the back button
		// Set to null so tearDown does not close it again.
		controller = null;
		assertTrue(AppTestSupport.timerCancelled(waiting));
	}

	@Test
	public void acceptedOrderShowsCourierThenCloses() throws Exception {
		backend = backend(SF, YT, WAITING);
		WaitingBaiduMapActivity waiting = waitingMap();
		MapView map = waiting.findViewById(R.id.overlay_bmapView);
		waitFor("courier markers", () -> map.getChildCount() == 3);
		// The accepted banner stays hidden while the order is waiting.
		assertEquals(View.GONE, waiting.findViewById(R.id.rl_jd_title).getVisibility());
		// The next backend serves ACCEPTED, so the following poll sees the order taken by c1.
		backend.stop();

		backend = backend(SF, YT, ACCEPTED);
		waitFor("the courier", () -> text(waiting.getWindow().getDecorView(), R.id.tv_navtitle).equals("镖师火速赶来取件中"));
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.rl_jd_title).getVisibility());
		assertEquals("张师傅接单了", text(waiting.getWindow().getDecorView(), R.id.tv_bsname));
		assertEquals("金牌", text(waiting.getWindow().getDecorView(), R.id.tv_dj));
		// Company and area are joined by four spaces.
		assertEquals("顺丰    天河", text(waiting.getWindow().getDecorView(), R.id.tv_des));
		// Once the order is accepted, only the first marker and the accepted courier's marker
		// remain.
		assertEquals(2, map.getChildCount());
		// The first marker hides its name part after acceptance.
		assertEquals(View.GONE, map.getChildAt(0).findViewById(R.id.relayout_name).getVisibility());
		// The courier at (23.1295, 113.2650) is 0.0004° north and 0.0006° east of the fix, which
		// the app shows as 76 metres.
		assertEquals("距您76米", text(map.getChildAt(1), R.id.tv_jl));
		assertEquals("1分钟", text(map.getChildAt(1), R.id.tv_fz));
		ImageView avatar = waiting.findViewById(R.id.iv_bs_header);
		// The avatar is loaded from c1.png and must replace the default art.
		waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.avatar_default);

		// Ten seconds of looper time after acceptance, the activity has closed itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void phoneButtonCallsTheCourier() throws Exception {
		backend = backend(SF, ACCEPTED);
		WaitingBaiduMapActivity waiting = waitingMap();
		waitFor("the courier", () -> text(waiting.getWindow().getDecorView(), R.id.tv_navtitle).equals("镖师火速赶来取件中"));
		waiting.findViewById(R.id.ib_phone).performClick();
		Intent call = shadowOf(waiting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number comes from the accepted courier's record.
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void cancelClosesWhenBackendCancelsElseReportsFailure() throws Exception {
		backend = backend(SF);
		WaitingBaiduMapActivity refused = waitingMap();
		// This backend holds no order, so cancelling fails with the network toast and the activity
		// stays open.
		refused.findViewById(R.id.btn_cancel).performClick();
		waitFor("the failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!refused.isFinishing());
		backend.stop();

		backend = backend(SF, WAITING);
		// With the waiting order present, the same button cancels it and closes the activity.
		refused.findViewById(R.id.btn_cancel).performClick();
		waitFor("the cancel", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(refused.isFinishing());
	}

	@Test
	public void backStopsAndClosesAndLocateTakesNewFix() throws Exception {
		backend = backend(SF, WAITING);
		WaitingBaiduMapActivity waiting = waitingMap();
		MapView map = waiting.findViewById(R.id.overlay_bmapView);
		// The count marker and the one nearby courier.
		waitFor("courier markers", () -> map.getChildCount() == 2);
		// A fix far from every courier.
		fix(23.5, 113.9, "从化");
		waiting.findViewById(R.id.btn_location).performClick();
		// Only the count marker remains, showing zero.
		waitFor("no courier near the new fix", () -> map.getChildCount() == 1
				&& text(map.getChildAt(0), R.id.tv_num).equals("0"));

		// The on-screen back button closes the activity; a second waiting map then checks the
		// hardware back key.
		waiting.findViewById(R.id.btn_back).performClick();
		assertTrue(waiting.isFinishing());
		WaitingBaiduMapActivity second = waitingMap();
		// onKeyDown returns true for back, consuming the key, and finishes the activity.
		assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(second.isFinishing());
	}
}
