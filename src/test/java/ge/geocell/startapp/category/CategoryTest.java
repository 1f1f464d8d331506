/*
 * Checks the category, package and category-in-package screens against the served data. They run
 * both as fragments inside ContentActivity, chosen by the type extra, and as their own activities.
 * Tests wait until the ViewPager adapter reaches the served count, then move the pager and find
 * page fragments by title through the fragment manager. They read each click's result from the
 * intents recorded by the application's shadow. Category 10 holds three applications and 11 holds
 * two; package 20 lists those two categories.
 */
package ge.geocell.startapp.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import ge.geocell.startapp.ContentActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public TestSupport.Api api = new TestSupport.Api();

	@Before
	public void setUp() throws Exception {
		TestSupport.sync();
	}

	/**
	 * setClass keeps the caller's extras and only sets the component, so one helper opens any
	 * activity type.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The application pages that the pager holds now, by title. */
	private static CategoryApplicationFragment page(FragmentActivity activity, String title) {
		// The search covers the fragments the manager holds, and the pager only creates pages near
		// the current one. That is why tests move to item 1 before looking up pages away from the
		// first. A title that is not found fails with that title as the message.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (fragment instanceof CategoryApplicationFragment && title.equals(((CategoryApplicationFragment) fragment).mApplicationTitle))
				return (CategoryApplicationFragment) fragment;
		throw new AssertionError(title);
	}

	private String started() {
		// An intent without a component is external, so it is described by its data string.
		// Otherwise it is described as short class name, type and id. For example,
		// ".category.CategoryActivity null 11" means no type extra and id 11.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent.getComponent() == null ? intent.getDataString()
				: intent.getComponent().getShortClassName() + " " + intent.getStringExtra("type") + " " + intent.getLongExtra("id", 0);
	}

	@Test
	public void categoryInContentActivityPagesItsApplicationsAndOpensOrDownloadsThem() {
		// The id is put as 10L, so it arrives as a long extra, not an int.
		ContentActivity content = open(ContentActivity.class, new Intent().putExtra("type", "category").putExtra("id", 10L));
		ViewPager pager = (ViewPager) content.findViewById(R.id.CategoryApplications);
		TestSupport.await(() -> pager.getAdapter().getCount() == 3);
		assertEquals("Popular", text(content, R.id.vActionbarTitle));
		// The indicator shows the current position plus one over the page count, so the first of
		// three pages reads "1/3".
		assertEquals("1/3", text(content, R.id.PageIndicator));
		// A plain category is not a package, so the action bar download stays gone.
		assertEquals(View.GONE, content.findViewById(R.id.packageDownload).getVisibility());

		pager.setCurrentItem(1);
		// The indicator follows the page change only after the looper runs, so it is awaited.
		TestSupport.await(() -> "2/3".equals(text(content, R.id.PageIndicator)));
		// On the same page, the tile opens the application's own screen, while the download button
		// of an app with a market package goes to the market.
		page(content, "Weather").getView().findViewById(R.id.TileClickHolder).performClick();
		assertEquals(".ContentActivity application 1", started());
		page(content, "Weather").getView().findViewById(R.id.ApplicationDownloadButton).performClick();
		assertEquals("market://details?id=com.example.weather", started());
		page(content, "News Reader").getView().findViewById(R.id.ApplicationDownloadButton).performClick();
		// News Reader has an APK, so its download ends asynchronously with an installer intent for
		// app.apk.
		Intent install = TestSupport.awaitStarted();
		assertEquals(content.getFileStreamPath("app.apk").getPath(), install.getData().getPath());
	}

	@Test
	public void categoryActivityShowsThePagerAndItsIndicator() {
		// CategoryActivity is started with only an id, with no type extra.
		ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, new Intent(app, CategoryActivity.class).putExtra("id", 11L)).setup();
		CategoryActivity category = controller.get();
		ViewPager pager = (ViewPager) category.findViewById(R.id.CategoryApplications);
		TestSupport.await(() -> pager.getAdapter().getCount() == 2);
		assertEquals("Entertainment", text(category, R.id.vActionbarTitle));
		assertEquals("1/2", text(category, R.id.PageIndicator));
		pager.setCurrentItem(1);
		assertEquals("2/2", text(category, R.id.PageIndicator));
		assertEquals("Chat", page(category, "Chat").vApplicationTitle.getText().toString());

		// Restored from saved state, as after the process was dropped, the pages keep their data.
		controller.recreate();
		TestSupport.await(() -> ((ViewPager) controller.get().findViewById(R.id.CategoryApplications)).getAdapter().getCount() == 2);
		// controller.get() is read again because recreate() swaps in a new activity instance.
		assertEquals("Chat", page(controller.get(), "Chat").vApplicationTitle.getText().toString());
	}

	@Test
	public void aDownloadThatEndsAfterTheScreenIsClosedOpensNothing() {
		ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
				new Intent(app, ContentActivity.class).putExtra("type", "category").putExtra("id", 10L)).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.CategoryApplications);
		TestSupport.await(() -> pager.getAdapter().getCount() == 3);
		pager.setCurrentItem(1);
		CategoryApplicationFragment news = page(controller.get(), "News Reader");
		news.getView().findViewById(R.id.ApplicationDownloadButton).performClick();
		// The activity is fully torn down while the download is still running.
		controller.pause().stop().destroy();
		// The page's progress dialog closing marks the end of the download. After that, no
		// installer intent may have been started.
		TestSupport.await(() -> !news.mProgressDialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void inAPackageTheActionBarDownloadFetchesEveryApplication() {
		// Type toCategory with isPackage true is the category as reached from a package, which
		// shows the package download in the action bar.
		ContentActivity content = open(ContentActivity.class, new Intent().putExtra("type", "toCategory").putExtra("id", 10L).putExtra("isPackage", true));
		TestSupport.await(() -> ((ViewPager) content.findViewById(R.id.CategoryApplications)).getAdapter().getCount() == 3);
		View download = content.findViewById(R.id.packageDownload);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		// The first installer intent that arrives names app2.apk, and that file is non-empty.
		Intent install = TestSupport.awaitStarted();
		assertEquals(content.getFileStreamPath("app2.apk").getPath(), install.getData().getPath());
		assertTrue(content.getFileStreamPath("app2.apk").length() > 0);
	}

	private static List<String> categories(GridView list) {
		// The grid creates child views only after layout, so the helper waits for both served
		// categories to be present before reading their titles.
		TestSupport.await(() -> list.getChildCount() == 2);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.PackageTitle)).getText().toString());
		return titles;
	}

	@Test
	public void packageScreensListTheirCategoriesAndOpenThem() {
		PackageActivity pack = open(PackageActivity.class, new Intent().putExtra("id", 20L));
		GridView list = (GridView) pack.findViewById(R.id.CategoryList);
		assertEquals(java.util.Arrays.asList("Popular", "Entertainment"), categories(list));
		assertEquals("Starter pack", text(pack, R.id.vActionbarTitle));
		// performItemClick with the child view, position and id is how a tap reaches the grid's
		// item listener.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		// From PackageActivity, a category opens its own CategoryActivity with no type.
		assertEquals(".category.CategoryActivity null 11", started());

		// The same list shown as a fragment in ContentActivity opens a toCategory screen flagged
		// as part of a package.
		ContentActivity content = open(ContentActivity.class, new Intent().putExtra("type", "package").putExtra("id", 20L));
		GridView fragmentList = (GridView) content.findViewById(R.id.CategoryList);
		assertEquals(java.util.Arrays.asList("Popular", "Entertainment"), categories(fragmentList));
		fragmentList.performItemClick(fragmentList.getChildAt(0), 0, fragmentList.getItemIdAtPosition(0));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("toCategory", intent.getStringExtra("type"));
		assertEquals(10, intent.getLongExtra("id", 0));
		assertTrue(intent.getBooleanExtra("isPackage", false));
	}
}
