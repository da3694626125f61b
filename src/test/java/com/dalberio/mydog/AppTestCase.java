package com.dalberio.mydog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import host.device.Device;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the host's part in place, and navigation the way the app does it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void host() throws Exception {
		// Runs once per test class; setUp below runs before every test.
		Device.start();
	}

	@Before
	public void device() {
		Device.setUp();
	}

	/** Runs the main looper (and waits for background work) until the condition holds, 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The looper is idled and the condition checked before the clock, so a condition that
		// already holds passes even past the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			// The pause gives background threads time to work between looper runs.
			Thread.sleep(20);
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The intent the activity started last, checked to target the given class. */
	public static Intent started(Activity from, Class<? extends Activity> type) {
		// Takes the intent off the queue, so each call checks the next started activity, and a
		// second check for one click fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) fail("started " + intent.getComponent());
		return intent;
	}

	/** Opens the screen that the activity started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		// Consumes the started intent the way started does, then builds the target with it, so its
		// extras reach the new screen.
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
