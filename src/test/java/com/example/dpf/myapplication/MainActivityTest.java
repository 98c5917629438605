/*
 * Robolectric tests that start MainActivity through the app's launch intent and check its untitled
 * window, its timed launch loop, its process-name lookup and its once-a-day update launch. Every
 * test but the destroy case builds the activity through start(); the loop tests advance the main
 * looper in simulated seconds and then check whether a launch for result was recorded.
 */
package com.example.dpf.myapplication;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Asserts that the launcher intent resolves to MainActivity, so the tests depend on the real
	 * manifest entry, then runs setup() to move the activity through create, start and resume.
	 */
	MainActivity start() {
		Context c = RuntimeEnvironment.getApplication();
		Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	@Test
	public void start_showsSdssWithoutTitle() {
		MainActivity a = start();
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
	}

	@Test
	public void startLoop_launchesOneAtATimeAndAgainAfterReturn() {
		MainActivity a = start();
		ShadowActivity s = shadowOf(a);
		// Nothing is launched after 4 s, but the launch appears one second later, so the first
		// check fires between 4 and 5 s after start.
		ShadowLooper.idleMainLooper(4, SECONDS);
		assertNull(s.getNextStartedActivityForResult());
		ShadowLooper.idleMainLooper(1, SECONDS);
		IntentForResult r = s.getNextStartedActivityForResult();
		assertEquals("com.baidu.bvideoviewsample2.NewTVMainActivity", r.intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, r.intent.getAction());
		assertEquals(0, r.requestCode);
		// While the launched activity has not returned, another 5 s brings no second launch; only
		// after receiveResult does the loop launch again.
		ShadowLooper.idleMainLooper(5, SECONDS);
		assertNull(s.getNextStartedActivityForResult());
		s.receiveResult(r.intent, 0, null);
		ShadowLooper.idleMainLooper(5, SECONDS);
		assertNotNull(s.getNextStartedActivityForResult());
	}

	@Test
	public void loop_failedLaunchIsCaughtAndCheckStaysPosted() {
		MainActivity a = start();
		// With activity checking on, starting an activity that doesn't resolve throws; the loop
		// must catch that and keep its runnable posted.
		shadowOf(a.getApplication()).checkActivities(true);
		ShadowLooper.idleMainLooper(5, SECONDS);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(a.handler.hasCallbacks(a.runnable));
	}

	@Test
	public void loop_stopsWhenDestroyed() {
		// The activity is destroyed right after setup, so the 5 s that would normally trigger a
		// launch must start nothing.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
		ShadowLooper.idleMainLooper(5, SECONDS);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void isRunning_matchesProcessName() {
		MainActivity a = start();
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(List.of(new RunningAppProcessInfo("other.app", 1, null)));
		assertTrue(MainActivity.isRunning(a, "other.app"));
		assertFalse(MainActivity.isRunning(a, "absent.app"));
	}

	@Test
	public void checkUpdate_launchesOnceADay() {
		MainActivity a = start();
		ShadowActivity s = shadowOf(a);
		a.checkUpdate();
		assertEquals("com.baidu.bvideoviewsample2", s.getNextStartedActivity().getComponent().getPackageName());
		a.checkUpdate();
		assertNull(s.getNextStartedActivity());
		// 86400001 ms is one day plus one millisecond, so moving the stored time back by it makes
		// the next check launch again.
		a.getSharedPreferences("update_info", 0).edit()
				.putLong("curtime", System.currentTimeMillis() - 86400001L).commit();
		a.checkUpdate();
		assertNotNull(s.getNextStartedActivity());
	}
}
