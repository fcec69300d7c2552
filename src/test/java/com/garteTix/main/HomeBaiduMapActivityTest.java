package com.garteTix.main;

import static com.garteTix.main.AppTestSupport.backend;
import static com.garteTix.main.AppTestSupport.fix;
import static com.garteTix.main.AppTestSupport.markers;
import static com.garteTix.main.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.MapView;
import com.fentano.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.ExpressBackend;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FixedGeocoder.class)
public class HomeBaiduMapActivityTest {
	static final String[] DATA = {
			"courier\tc1\t113.2650\t23.1295\t顺丰\t张师傅\t金牌\t天河\t13800000001\tc1.png",
			"courier\tc2\t113.2700\t23.1260\t圆通\t李师傅\t银牌\t越秀\t13800000002\tc1.png",
			"courier\tc3\t113.9000\t23.5000\t中通\t王师傅\t铜牌\t从化\t13800000003\tc1.png" };

	private ExpressBackend backend;
	private ActivityController<? extends Activity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (backend != null) {
			backend.stop();
		}
	}

	/** Starts the launcher activity that the manifest names. */
	private Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fentano.app");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		controller = Robolectric.buildActivity(launcher, intent).setup();
		return controller.get();
	}

	@Test
	public void launcherShowsHomeMapWithDrawerAndCompanyTabs() throws Exception {
		Activity home = launch();
		assertTrue(home instanceof HomeBaiduMapActivity);
		assertTrue(home.findViewById(R.id.overlay_bmapView) instanceof MapView);
		assertTrue(home.findViewById(R.id.left) != null);
		assertEquals(16, ((RadioGroup) home.findViewById(R.id.rg_nav_content)).getChildCount());
	}

	@Test
	public void firstFixMarksUserAndNearbyCouriers() throws Exception {
		backend = backend(DATA);
		fix(23.1291, 113.2644, "天河路1号");
		Activity home = launch();
		MapView map = home.findViewById(R.id.overlay_bmapView);
		waitFor("courier markers", () -> map.getChildCount() == 3);
		assertTrue(markers(map).contains("天河路1号"));
	}
}
