package com.garteTix.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import backend.ExpressBackend;

/** What the app's tests share: the backend replacement, a location fix, and waiting on the app. */
public final class AppTestSupport {
	/** Two couriers near 天河路 (23.1291, 113.2644), as lines of the backend replacement's data. */
	static final String SF = "courier\tc1\t113.2650\t23.1295\t顺丰\t张师傅\t金牌\t天河\t13800000001\tc1.png";
	static final String YT = "courier\tc2\t113.2700\t23.1260\t圆通\t李师傅\t银牌\t越秀\t13800000002\tc1.png";

	private AppTestSupport() {
	}

	/** Starts the backend replacement on data made of the given tab-separated records. */
	public static ExpressBackend backend(String... records) throws Exception {
		Path folder = Files.createTempDirectory("backend");
		Files.write(folder.resolve("c1.png"), Files.readAllBytes(Path.of("stubs/backend/c1.png")));
		Path data = folder.resolve("data.tsv");
		Files.write(data, String.join("\n", records).getBytes(StandardCharsets.UTF_8));
		return ExpressBackend.start(data);
	}

	/** Starts the launcher activity that the manifest names, as the device's launcher does. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fentano.app");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	/** Closes a test's activity, which stops its polling, and its backend. */
	public static void close(ActivityController<?> activity, ExpressBackend backend) {
		if (activity != null) {
			activity.pause().stop().destroy();
		}
		if (backend != null) {
			backend.stop();
		}
	}

	/** Whether an activity's polling timer (its mTimer) is cancelled: a cancelled Timer takes no task. */
	public static boolean timerCancelled(Activity activity) throws ReflectiveOperationException {
		Field timer = activity.getClass().getDeclaredField("mTimer");
		timer.setAccessible(true);
		try {
			((Timer) timer.get(activity)).schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException cancelled) {
			return true;
		}
	}

	/** Gives the device a location fix, found by Android's Geocoder at the address. */
	public static void fix(double latitude, double longitude, String address) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		FixedGeocoder.address = address;
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The content descriptions (marker titles) of the children of a map view. */
	public static List<String> markers(ViewGroup map) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			View marker = map.getChildAt(i);
			titles.add(String.valueOf(marker.getContentDescription()));
		}
		return titles;
	}

	/** Android's Geocoder answering with one address for every point. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		static String address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (address == null) {
				return Collections.emptyList();
			}
			Address found = new Address(Locale.CHINA);
			found.setAddressLine(0, address);
			return Collections.singletonList(found);
		}
	}
}
