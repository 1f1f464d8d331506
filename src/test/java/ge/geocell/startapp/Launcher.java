package ge.geocell.startapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, the device here: `mvn -B test -Dtest=Launcher`. It serves
 * the API stand-in from -Dapi.data (stubs/data), launches -Dlaunch (LoaderActivity) as a launcher
 * does and follows each activity that the app starts, printing the visible texts of each screen
 * and saving it as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		// The finally block stops the server even when a screen throws.
		ApiServer server = new ApiServer(new File(System.getProperty("api.data", "stubs/data")));
		try {
			// -Dlaunch names a class loaded by reflection; an unknown name throws
			// ClassNotFoundException.
			Intent next = new Intent(RuntimeEnvironment.getApplication(), Class.forName(System.getProperty("launch", LoaderActivity.class.getName())));
			// The loop ends when a screen starts no other activity within settle's window.
			for (int screen = 1; next != null; screen++) {
				Activity activity = TestSupport.launch(next);
				// Settling before drawing lets the screen load first. The next intent is taken
				// before this screen is drawn.
				next = settle();
				show(activity, screen);
			}
		} finally {
			server.stop();
		}
	}

	/** Lets the screen load for two seconds; returns the activity that it started, if any. */
	private static Intent settle() throws InterruptedException {
		Intent started = null;
		// 100 rounds of 20 ms is about two seconds. The loop stops at the first started activity.
		for (int i = 0; i < 100 && started == null; i++) {
			// Runs work posted to the main thread, including results that background loads post
			// back.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return started;
	}

	private static void show(Activity activity, int screen) throws Exception {
		String name = screen + "-" + activity.getClass().getSimpleName();
		System.out.println("== " + name);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// createBitmap rejects a zero width or height, so the decor view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality value.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private static void printTexts(View view) {
		// A hidden view's whole subtree is skipped.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
