/*
 * Drives the app's sync against the API rule's server and checks row counts in AppDataBase tables.
 * It also checks the timestamp that each request sends and which activity opens next. Other cases
 * cover an operator change, a stopped server with and without a cached grid, and the error
 * screens. The menu's Update and its resync after 30 seconds are tested, as are the progress and
 * alert dialogs that Update shows.
 */
package ge.geocell.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import ge.geocell.startapp.error.NoInternetErrorActivity;
import ge.geocell.startapp.error.WrongOperatorErrorActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public TestSupport.Api api = new TestSupport.Api();

	/**
	 * Looked up on every call, so the helpers below always use the current instance.
	 */
	private AppDataBase db() {
		return AppDataBase.getInstance(RuntimeEnvironment.getApplication());
	}

	private long count(String table) {
		return DatabaseUtils.queryNumEntries(db().getReadableDatabase(), table);
	}

	/**
	 * TestSupport.sync returns the class name of the activity that the sync opens; any class other
	 * than MainActivity fails at this method's return type.
	 */
	private MainActivity syncedMain() throws Exception {
		return TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), Class.forName(TestSupport.sync())));
	}

	@Test
	public void firstSyncFillsTheTablesAndOpensMain() throws Exception {
		// setup runs the loader through create, start and resume, which starts the sync and then
		// MainActivity.
		LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
		assertTrue(loader.isFinishing());
		// A first sync has nothing stored yet, so it asks from timestamp 0.
		assertTrue(api.lastQuery().contains("timestamp=0"));
		assertEquals(6, count("applications"));
		assertEquals(4, count("application_screenshots"));
		assertEquals(3, count("banners"));
		assertEquals(4, count("categories"));
		assertEquals(9, count("category_items"));
		assertEquals(12, count("grid"));
		assertEquals(3, count("faq"));
		// The stored timestamp becomes 1000 after the served data is applied, and the next sync
		// sends it.
		assertEquals(1000, db().getConfig().getTimestamp());
	}

	@Test
	public void laterSyncSendsTheTimestampAndAppliesOnlyTheChanges() throws Exception {
		// Edits go to a temporary copy that the server is then pointed at, and the first sync
		// leaves the stored timestamp at 1000.
		File data = TestSupport.copyData(folder.getRoot());
		api.serve(data);
		TestSupport.sync();

		File file = new File(data, "catalogue.json");
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		JSONArray applications = catalogue.getJSONArray("applications");
		// Replaces the entry at index 4 with a deletion of id 5, marked as modified at 2000.
		applications.put(4, new JSONObject().put("id", 5).put("is_deleted", 1).put("modified", 2000));
		applications.getJSONObject(0).put("title", "Weather Plus").put("modified", 2000);
		Files.write(file.toPath(), catalogue.toString().getBytes("UTF-8"));
		ContentValues unchanged = new ContentValues();
		unchanged.put("title", "Kept");
		// Changes id 2 only locally; the server does not mark it modified, so its title stays Kept
		// only if unchanged entries are not written again.
		db().getWritableDatabase().update("applications", unchanged, "id = 2", null);

		assertEquals(MainActivity.class.getName(), TestSupport.sync());
		assertTrue(api.lastQuery().contains("timestamp=1000"));
		assertNull(db().getApplication(5));
		assertEquals("Weather Plus", db().getApplication(1).getTitle());
		assertEquals("Kept", db().getApplication(2).getTitle());
		// Six applications minus the deleted one leaves 5, while the grid is untouched at 12.
		assertEquals(5, count("applications"));
		assertEquals(12, count("grid"));
		// The stored timestamp advances to 2000, the modified value of the changed entries.
		assertEquals(2000, db().getConfig().getTimestamp());
	}

	@Test
	public void anOperatorChangeDropsTheCacheAndFetchesEverythingAgain() throws Exception {
		TestSupport.sync();
		// Removes part of the grid so that only a full fetch can bring it back to 12.
		db().getWritableDatabase().delete("grid", "weight > 1", null);
		// New MCC and MNC qualifiers change the operator the app sees, so the sync drops the cache
		// and asks from timestamp 0.
		RuntimeEnvironment.setQualifiers("mcc282-mnc1");
		assertEquals(MainActivity.class.getName(), TestSupport.sync());
		assertTrue(api.lastQuery().contains("timestamp=0"));
		assertEquals(282, db().getConfig().getMcc());
		assertEquals(12, count("grid"));
		assertEquals(6, count("applications"));
	}

	@Test
	public void theWrongOperatorScreenShowsItsMessage() throws Exception {
		// Launched directly, without a sync, to check only the screen's message.
		WrongOperatorErrorActivity error = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), WrongOperatorErrorActivity.class));
		assertEquals(error.getString(R.string.error_unsupported_country), ((TextView) error.findViewById(R.id.error)).getText().toString());
	}

	@Test
	public void withoutServerAndCacheTheNoInternetScreenOpens() throws Exception {
		api.stop();
		// With no server and no earlier sync, the sync leads to the no-internet screen instead of
		// MainActivity.
		String next = TestSupport.sync();
		assertEquals(NoInternetErrorActivity.class.getName(), next);
		NoInternetErrorActivity error = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), NoInternetErrorActivity.class));
		assertEquals(error.getString(R.string.error_no_internet), ((TextView) error.findViewById(R.id.error)).getText().toString());
	}

	@Test
	public void withoutServerTheCachedGridOpensMain() throws Exception {
		// An earlier sync leaves a grid in the database, so MainActivity still opens once the
		// server is stopped.
		TestSupport.sync();
		api.stop();
		assertEquals(MainActivity.class.getName(), TestSupport.sync());
	}

	@Test
	public void updateRefreshesEverythingRebuildsTheGridAndResyncsEvery30Seconds() throws Exception {
		MainActivity main = syncedMain();
		// Kept to prove that Update replaces the grid fragment.
		Fragment grid = main.getSupportFragmentManager().findFragmentById(R.id.MainContentHolder);
		// Empties the grid and adds a banner the server does not send; Update must restore 12 grid
		// rows and drop the extra banner, leaving 3.
		db().getWritableDatabase().delete("grid", null, null);
		ContentValues withdrawn = new ContentValues();
		withdrawn.put("id", 99);
		db().getWritableDatabase().insert("banners", null, withdrawn);

		shadowOf(main).clickMenuItem(R.id.menu_update);
		TestSupport.await(() -> count("grid") == 12 && count("banners") == 3
		&& main.getSupportFragmentManager().findFragmentById(R.id.MainContentHolder) != grid);
		// Update refreshes everything, so it asks from timestamp 0.
		assertTrue(api.lastQuery().contains("timestamp=0"));
		assertNotSame(grid, main.getSupportFragmentManager().findFragmentById(R.id.MainContentHolder));

		// Advancing the main looper by 30 seconds triggers the periodic resync, which sends the
		// stored timestamp 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		TestSupport.await(() -> api.lastQuery().contains("timestamp=1000"));
	}

	@Test
	public void anUpdateThatEndsWhilePausedLeavesNoProgressOverTheResumedScreen() throws Exception {
		TestSupport.sync();
		// The controller is kept so that the test can pause and resume the activity around the
		// update.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(main.get()).clickMenuItem(R.id.menu_update);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		main.pause();
		// The update finishes while the activity is paused, and the progress dialog must close;
		// resume runs only after it has closed.
		TestSupport.await(() -> !progress.isShowing());
		main.resume();
	}

	@Test
	public void failedUpdateShowsTheAlert() throws Exception {
		MainActivity main = syncedMain();
		// The server is stopped after the sync, so Update fails.
		api.stop();

		shadowOf(main).clickMenuItem(R.id.menu_update);
		// The progress dialog is an alert dialog too; the one awaited comes after it.
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert shows the same no-internet text as the error screen.
		assertEquals(main.getString(R.string.error_no_internet), shadowOf(alert).getMessage().toString());
	}
}
