/*
 * Drives the application detail screens through Robolectric against the local API server that
 * TestSupport.Api starts for each test. Before each test, setUp runs the loader's sync so the
 * database holds the served catalogue. Each test builds an activity with an id and an optional
 * type extra, then idles the main looper until the server's images arrive. It then checks the
 * texts shown, which button is visible, and the intent or dialog that a click produces.
 * Application 1 has a market package, 2 an APK to download, and 3 a download address.
 */
package ge.geocell.startapp.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ge.geocell.startapp.ContentActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.TestSupport;
import ge.geocell.startapp.aftenbladet.AftenbladetApplicationActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	/**
	 * The application context is used to build the intents and to read, through its shadow, the
	 * activities each click starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public TestSupport.Api api = new TestSupport.Api();

	@Before
	public void setUp() throws Exception {
		// Sync fills the database before any screen looks up an application by id, and consumes
		// the loader's own started intent.
		TestSupport.sync();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Waits for the screenshots and the icon from the server. */
	private static void awaitImages(Activity activity, int screenshots) {
		// The holder may not be in the layout yet, so the null check guards the cast. The icon
		// counts as loaded only once it holds a BitmapDrawable. Application 2 expects one
		// screenshot, application 1 two, and application 3 none.
		TestSupport.await(() -> activity.findViewById(R.id.ApplicationScreenshots) != null
				&& ((ViewGroup) activity.findViewById(R.id.ApplicationScreenshots)).getChildCount() == screenshots
				&& ((ImageView) activity.findViewById(R.id.ApplicationIcon)).getDrawable() instanceof BitmapDrawable);
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, long id, String contentType) {
		// The id goes in as a long extra. The type may be null, as in the ApplicationActivity
		// tests, which pass none.
		Intent intent = new Intent(app, type).putExtra("id", id).putExtra("type", contentType);
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views exist when this returns.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private <T extends Activity> T open(Class<T> type, long id, String contentType) {
		return start(type, id, contentType).get();
	}

	@Test
	public void inContentActivityTheApplicationShowsItsDetailsAndDownloadsTheApk() throws Exception {
		// The controller is kept so the same activity can later be paused and resumed, as when
		// returning from the installer.
		ActivityController<ContentActivity> controller = start(ContentActivity.class, 2, "application");
		ContentActivity content = controller.get();
		awaitImages(content, 1);
		assertEquals("News Reader", text(content, R.id.ApplicationTitle));
		assertEquals("Paper Co", text(content, R.id.ApplicationDeveloper));
		assertTrue(text(content, R.id.ApplicationDescription).startsWith("Description: Headlines"));
		// Inside ContentActivity the action bar shows the fixed string resource, not the
		// application's name.
		assertEquals(content.getString(R.string.application_title), text(content, R.id.vActionbarTitle));
		assertTrue(shown(content, R.id.ApplicationDownloadButton) && !shown(content, R.id.ApplicationInstalledButton));

		content.findViewById(R.id.ApplicationDownloadButton).performClick();
		// The APK is fetched off the main thread, so the installer intent only appears after the
		// looper has been idled for a while.
		Intent install = TestSupport.awaitStarted();
		File apk = content.getFileStreamPath("app.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// Comparing sizes with the served file shows the whole body was written, not just the
		// start of it.
		assertEquals(new File(TestSupport.DATA, "files/app.apk").length(), apk.length());

		// Back from the installer, the resumed screen's fresh fragment shows the screenshots again.
		controller.pause().resume();
		// The fragment is looked up after resume, because the resumed screen holds a new fragment,
		// not the one checked above.
		Fragment fresh = content.getSupportFragmentManager().findFragmentById(R.id.MainContentHolder);
		// Waiting for its loaders first means the images counted next come from the fresh
		// fragment's own reload.
		TestSupport.await(() -> !fresh.getLoaderManager().hasRunningLoaders());
		awaitImages(content, 1);
	}

	@Test
	public void applicationActivityOpensTheMarketWithoutDownloadAndOpensTheInstalledApplication() throws Exception {
		ApplicationActivity activity = open(ApplicationActivity.class, 1, null);
		awaitImages(activity, 2);
		assertEquals("Weather", text(activity, R.id.ApplicationTitle));
		// Outside a package, the action bar's package download button stays hidden.
		assertFalse(shown(activity, R.id.packageDownload));
		activity.findViewById(R.id.ApplicationDownloadButton).performClick();
		// The market intent is read straight after the click, so it is started synchronously, with
		// no download first.
		assertEquals("market://details?id=com.example.weather", shadowOf(app).getNextStartedActivity().getDataString());

		// The package and a launcher activity with a MAIN/LAUNCHER filter are registered, so the
		// package manager can resolve a launch intent for com.example.weather.
		PackageInfo weather = new PackageInfo();
		weather.packageName = "com.example.weather";
		ComponentName launcher = new ComponentName("com.example.weather", "com.example.weather.Main");
		shadowOf(app.getPackageManager()).installPackage(weather);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// A new activity is opened so the screen reads the now installed state when it is built.
		ApplicationActivity installed = open(ApplicationActivity.class, 1, null);
		assertTrue(shown(installed, R.id.ApplicationInstalledButton) && !shown(installed, R.id.ApplicationDownloadButton));
		installed.findViewById(R.id.ApplicationInstalledButton).performClick();
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void aftenbladetApplicationShowsItsRatingAndWithoutUidOpensTheDownloadAddress() {
		AftenbladetApplicationActivity activity = open(AftenbladetApplicationActivity.class, 3, null);
		awaitImages(activity, 0);
		// The rating holder of application 3 has three child views.
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ApplicationRating)).getChildCount());
		activity.findViewById(R.id.ApplicationDownloadButton).performClick();
		// The click opens the served download address directly, with no APK fetch.
		assertEquals("http://maps.example/get", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFailedDownloadShowsTheInstallError() {
		ApplicationActivity activity = open(ApplicationActivity.class, 2, null);
		// Stopping the server after the screen is open leaves the details in place but makes the
		// APK request fail.
		api.stop();
		activity.findViewById(R.id.ApplicationDownloadButton).performClick();
		// The progress dialog is an alert dialog too; the one awaited comes after it.
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(activity.getString(R.string.application_install_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
