/*
 * Stand-in for the device that hosts the app, which can't be had here: it starts the backend stand-in,
 * then the app under Robolectric the way Android does (its Application, then the launcher Activity of the
 * manifest), lets the splash pass and prints the screen it reaches with its visible texts; from the first-run
 * guide it taps 立即体验 on the last page as a user would and prints the main tabs' screen too.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false  (README: Start)
 */
package com.evvenor.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenor.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {// before the Application starts
		backend = BackendServer.start();
	}

	@Test
	public void start() throws Exception {
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			Intent next = null;
			for (int i = 0; i < 50 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next != null)
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			activity = show(activity);
			ViewPager guide = (ViewPager) activity.findViewById(R.id.guideVp);
			if (guide != null) {// the first-run guide: its last page's 立即体验
				guide.setCurrentItem(3, false);
				guide.findViewById(R.id.btn_finish).performClick();
				// the guide's little man grows and shrinks for ever; Robolectric runs a view's animation whether
				// or not a window shows it, and each frame moves the clock on, so any idle() (setup's too) never
				// ends. Frames come only as this host moves the clock on.
				ShadowChoreographer.setPaused(true);
				next = shadowOf(activity).getNextStartedActivity();
				show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get());
			}
		} finally {
			backend.stop();
		}
	}

	static Activity show(Activity activity) throws InterruptedException {
		for (int i = 0; i < 30; i++) {// the backend answers on other threads
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
