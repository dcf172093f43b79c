package com.solvitor;

import static com.solvitor.TestSupport.nextStarted;
import static com.solvitor.TestSupport.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the server stand-in, launches the activity the manifest declares for
 * MAIN/LAUNCHER, lets the splash run its course, prints the activity reached and saves a screenshot
 * of it as start.png in the build directory. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The app sends its requests to server_url, so the server has to be running before the
		// splash decides where to go.
		server();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent is null when the manifest declares no MAIN/LAUNCHER activity, and this
		// line then throws NullPointerException. The cast assumes the component is an Activity.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// Idles the main looper until the splash starts its next screen, so the splash's own delay
		// passes in looper time. Fails after about 10 s of wall time.
		Intent next = nextStarted(splash);
		Class<? extends Activity> reached = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(reached, next).setup().get();
		// Runs posted work so the decor is laid out before it is measured for the bitmap.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + launcher.getName() + ", reached " + reached.getName());

		View decor = activity.getWindow().getDecorView();
		// createBitmap throws if the decor still has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(buildDir(), "start.png");
		OutputStream out = new FileOutputStream(png);
		try {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Screenshot " + png.getPath());
	}

	/** The build directory, from the resources path that the build writes into the test config. */
	private static File buildDir() throws Exception {
		Properties config = new Properties();
		// This is null when the file is not on the test classpath, and load then throws
		// NullPointerException.
		InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
		try {
			config.load(in);
		} finally {
			in.close();
		}
		// start.png goes into the directory that holds the resources APK named by
		// android_resource_apk.
		return new File(config.getProperty("android_resource_apk")).getParentFile();
	}
}
