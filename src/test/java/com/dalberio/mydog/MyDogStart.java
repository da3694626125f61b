/*
 * Starts the app the way the launcher would. It reads the package's launch intent, builds that
 * activity with it and lets the main looper run. It then draws the window's decor view into a
 * bitmap and saves it as a PNG. The launcher class comes from the package's launch intent rather
 * than being named in the test.
 */
package com.dalberio.mydog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import host.device.Device;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (the host's part only): the stand-in server and device, then the MyDog application and its
 * launcher activity; writes a screenshot of the home screen to target/screenshots/home.png.
 * Run: mvn -B test -Dtest=MyDogStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MyDogStart {

	/**
	 * Runs once for the class, before any activity is built.
	 */
	@BeforeClass
	public static void host() throws Exception {
		Device.start();
	}

	@Test
	public void start() throws Exception {
		// Per-test setup is done inside the test itself, since this class does not extend
		// AppTestCase.
		Device.setUp();
		// getLaunchIntentForPackage returns null if no launcher activity is declared, and the next
		// line would then throw.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		View decor = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch)
				.setup().get().getWindow().getDecorView();
		// Lets posted main-thread work run so the screen has settled before it is drawn.
		ShadowLooper.idleMainLooper();
		// The bitmap is sized from the laid-out decor view. A width or height of 0 would make
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File("target/screenshots/home.png");
		// The result of mkdirs is not checked, so a failure to create the folder only shows when
		// the stream is opened.
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			// The quality value does not matter for PNG, which is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("MyDog started; home screen written to " + out);
	}
}
