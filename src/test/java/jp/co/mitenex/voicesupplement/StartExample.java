/*
 * Drives the app from its launcher activity to the series select screen under Robolectric. For
 * each screen it saves a PNG in target and prints the visible text it holds. TestDevice.setUp
 * prepares the device and server first. Looper time is then advanced so the splash's delayed start
 * of the next activity fires, and that activity is built from the recorded intent.
 */
package jp.co.mitenex.voicesupplement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part, then the app as a person meets it. Run with
 * mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
	@Test
	public void start() throws Exception {
		TestDevice.setUp();
		// The first activity is the one the manifest declares as the launcher entry, found through
		// the package manager.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		show(splash, "1-splash");
		// 2500 ms of looper time lets the splash start its next activity. If it has not,
		// getNextStartedActivity returns null and the next line fails.
		TestDevice.pass(2500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<? extends Activity> series = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		// Gives the series select screen 1000 ms of looper time so posted work lands before the
		// capture.
		TestDevice.pass(1000);
		show(series.get(), "2-series-select");
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A view that has not been laid out has width or height 0, which createBitmap rejects, so
		// each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The FileOutputStream throws if the target directory does not exist.
		File png = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder text = new StringBuilder();
		texts(root, text);
		System.out.println(activity.getClass().getSimpleName() + " (" + png + "):" + text);
	}

	private static void texts(View view, StringBuilder out) {
		// Collects only shown, non-empty TextViews, which includes Buttons as subclasses; the walk
		// is depth first in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
