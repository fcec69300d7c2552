package com.garteTix.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentano.app.R;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.ExpressBackend;

/**
 * Starts the app as a user does, under Robolectric as the Android host: the backend replacement on
 * stubs/backend/sample.tsv, a location fix, and the launcher activity that the manifest names; then
 * prints what the home screen shows. Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FixedGeocoder.class)
public class AppStart {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ExpressBackend backend = ExpressBackend.start(Paths.get("stubs/backend/sample.tsv"));
		try {
			AppTestSupport.fix(23.1291, 113.2644, "广州市天河路1号");
			Activity home = AppTestSupport.launch().get();
			ViewGroup map = home.findViewById(R.id.overlay_bmapView);
			AppTestSupport.waitFor("the couriers", () -> map.getChildCount() > 1);
			System.out.println("== " + home.getClass().getSimpleName() + " ==");
			print(home.getWindow().getDecorView(), "");
		} finally {
			backend.stop();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getContentDescription() != null) {
			System.out.println(indent + "marker: " + view.getContentDescription());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
