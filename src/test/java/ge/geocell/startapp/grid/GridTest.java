/*
 * Checks the home grid that MainActivity builds from the served tiles. On a phone it is one
 * horizontal strip of tiles sized in grid units; on tablet qualifiers it is up to five rows. The
 * tests also cover the hero banner pager, the application sliders and recreation after rotation.
 * Each test launches MainActivity after sync and waits until the tiles are present. It then reads
 * titles and widths, or clicks views and turns the started intent into a short string to compare.
 */
package ge.geocell.startapp.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public TestSupport.Api api = new TestSupport.Api();

	@Before
	public void setUp() throws Exception {
		TestSupport.sync();
	}

	private static String title(View tile) {
		TextView title = (TextView) tile.findViewById(R.id.TileTitle);
		// A tile view without a TileTitle is a spacer and is written as "-".
		return title == null ? "-" : title.getText().toString();
	}

	/** The tablet's rows: the titles of each visible row's tiles, "-" for a spacer. */
	private List<String> tabletRows(MainActivity main, int expectedRows) throws Exception {
		// The tablet layout has five row containers; rows that are not visible are left out of the
		// result.
		int[] ids = {R.id.ParentLinearLayout1, R.id.ParentLinearLayout2, R.id.ParentLinearLayout3, R.id.ParentLinearLayout4, R.id.ParentLinearLayout5};
		// A child in the first row is taken as the sign that the grid has been built.
		TestSupport.await(() -> ((ViewGroup) main.findViewById(ids[0])).getChildCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int id : ids) {
			ViewGroup row = (ViewGroup) main.findViewById(id);
			if (row.getVisibility() == View.VISIBLE) {
				List<String> titles = new ArrayList<String>();
				for (int i = 0; i < row.getChildCount(); i++)
					titles.add(title(row.getChildAt(i)));
				rows.add(String.join(", ", titles));
			}
		}
		assertEquals(expectedRows, rows.size());
		return rows;
	}

	/** The home screen once its grid shows, recreated as a rotation does. */
	private MainActivity recreated() {
		// The grid must have shown at least one tile before recreation, so the restored fragments
		// and the rebuilt grid meet on the same screen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		TestSupport.await(() -> controller.get().findViewById(R.id.TileTitle) != null);
		return controller.recreate().get();
	}

	/** Clicks the view and describes the activity that it starts: class, type, id. */
	private String click(View view) {
		view.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		String target = intent.getComponent() == null ? intent.getAction() + " " + intent.getData() : intent.getComponent().getShortClassName();
		return target + " " + intent.getStringExtra("type") + " " + intent.getLongExtra("id", 0);
	}

	@Test
	public void phoneGridShowsEveryTileKindAndOpensWhatEachNames() throws Exception {
		MainActivity main = TestSupport.launch(new Intent(app, MainActivity.class));
		ViewGroup tiles = (ViewGroup) main.findViewById(R.id.ContentTiles);
		// Thirteen children means the hero banner at index 0 plus twelve tiles. The hero must also
		// be visible, not just added.
		TestSupport.await(() -> tiles.getChildCount() == 13 && tiles.getChildAt(0).getVisibility() == View.VISIBLE);

		View hero = tiles.getChildAt(0);
		ViewPager pager = (ViewPager) hero.findViewById(R.id.HeroBannerContent);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, hero.findViewById(R.id.PageIndicator).getVisibility());
		Set<String> banners = new HashSet<String>();
		// The pager only attaches pages near the current one, so each page is made current in
		// turn. await(() -> true) idles the looper once so the pending fragment work runs. A set
		// keeps a banner that is met twice from counting twice.
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			TestSupport.await(() -> true);
			for (Fragment fragment : main.getSupportFragmentManager().getFragments())
				if (fragment instanceof GridHeroBannerFragment && fragment.getView() != null)
					banners.add(click(fragment.getView().findViewById(R.id.BannerIcon)));
		}
		assertEquals(new HashSet<String>(Arrays.asList(".application.ApplicationActivity null 1",
				".category.CategoryActivity null 10", "android.intent.action.VIEW http://www.example.com/offers null 0")), banners);

		List<String> titles = new ArrayList<String>();
		for (int i = 1; i < tiles.getChildCount(); i++)
			titles.add(title(tiles.getChildAt(i)));
		assertEquals(Arrays.asList("Weather", "Entertainment", "Starter pack", "Popular", "News Reader", "Popular",
				"Starter pack", "News", "Radio", "News", "Starter pack", "Music"), titles);
		// Each tile's width is its size in units times grid_tile. For example, "Starter pack" at
		// index 3 has size 3, so its width is 3 * unit pixels.
		int unit = app.getResources().getDimensionPixelSize(R.dimen.grid_tile);
		int[] sizes = {1, 2, 3, 3, 2, 1, 1, 3, 3, 3, 2, 1};
		for (int i = 0; i < sizes.length; i++)
			assertEquals(sizes[i] * unit, tiles.getChildAt(i + 1).getLayoutParams().width);

		// Tile indexes are one more than their place in the titles list, because the hero sits at
		// 0.
		assertEquals(".ContentActivity application 1", click(tiles.getChildAt(1)));
		assertEquals(".ContentActivity category 11", click(tiles.getChildAt(2)));
		assertEquals(".ContentActivity package 20", click(tiles.getChildAt(3)));

		// Tile 4, the "Popular" category, holds a slider of three applications, and the third one
		// opens application 3.
		ViewGroup slider = (ViewGroup) tiles.getChildAt(4).findViewById(R.id.SliderContent);
		assertEquals(3, slider.getChildCount());
		assertEquals("City Maps", ((TextView) slider.getChildAt(2).findViewById(R.id.SliderApplicationTitle)).getText().toString());
		assertEquals(".ContentActivity application 3", click(slider.getChildAt(2)));

		// Tile 8, "News", lists two applications and a read-more text. Its applications open as
		// type aftenbladet.
		View news = tiles.getChildAt(8);
		ViewGroup newsApps = (ViewGroup) news.findViewById(R.id.SliderContent);
		assertEquals(2, newsApps.getChildCount());
		assertEquals("Read the news of the day and listen to the radio.", ((TextView) news.findViewById(R.id.AftenbladetReadMoreText)).getText().toString());
		assertEquals(".ContentActivity aftenbladet 6", click(newsApps.getChildAt(1)));
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
	public void tabletGridPacksTilesIntoFiveRowsBySizeAndWraps() throws Exception {
		// At 768dp high there is room for five rows; "-" marks the spacers placed between the
		// tiles.
		assertEquals(Arrays.asList("Weather, Entertainment, -, News", "Starter pack, -, Radio", "Popular, -, News",
				"News Reader, Popular, -, Starter pack, Music", "Starter pack, -"), tabletRows(TestSupport.launch(new Intent(app, MainActivity.class)), 5));
	}

	@Test
	@Config(qualifiers = "w1024dp-h600dp-land")
	public void aShorterTabletHidesTheFifthRowAndWrapsAfterTheFourth() throws Exception {
		// At 600dp high only four rows fit, so the fifth is hidden and the later tiles wrap back
		// to the top rows. That is why row one now holds seven entries.
		assertEquals(Arrays.asList("Weather, Entertainment, -, Starter pack, -, Starter pack, Music", "Starter pack, -, News, -",
				"Popular, -, Radio, -", "News Reader, Popular, -, News, -"), tabletRows(TestSupport.launch(new Intent(app, MainActivity.class)), 4));
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
	public void aRecreatedTabletGridShowsEachTileOnce() throws Exception {
		// The expected rows are the same as without recreation, so a tile placed twice would show
		// up as an extra title.
		assertEquals(Arrays.asList("Weather, Entertainment, -, News", "Starter pack, -, Radio", "Popular, -, News",
				"News Reader, Popular, -, Starter pack, Music", "Starter pack, -"), tabletRows(recreated(), 5));
	}

	@Test
	public void aRecreatedPhoneGridShowsEachTileOnceAndEveryBannerKeepsItsLink() throws Exception {
		MainActivity main = recreated();
		ViewGroup tiles = (ViewGroup) main.findViewById(R.id.ContentTiles);
		// The wait accepts more than 13 children, so a duplicated grid fails on the exact count
		// below rather than timing out.
		TestSupport.await(() -> tiles.getChildCount() >= 13 && tiles.getChildAt(0).getVisibility() == View.VISIBLE);
		assertEquals(13, tiles.getChildCount());
		// The manager's list includes the banner fragments restored from saved state. Each one
		// must still start an activity when its icon is clicked.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) // the restored ones too
			if (fragment instanceof GridHeroBannerFragment) {
				fragment.getView().findViewById(R.id.BannerIcon).performClick();
				assertNotNull(shadowOf(app).getNextStartedActivity());
			}
	}

	@Test
	public void theSlidersCloseTheirApplicationCursors() throws Exception {
		MainActivity main = TestSupport.launch(new Intent(app, MainActivity.class));
		TestSupport.await(() -> ((ViewGroup) main.findViewById(R.id.ContentTiles)).getChildCount() == 13);
		// ShadowCloseGuard records an error for each tracked resource that was not closed,
		// carrying the stack of where it was opened. No such stack may pass through
		// GridSliderView.
		for (Throwable open : ShadowCloseGuard.getErrors()) // each cursor still open, with where it was opened
			for (StackTraceElement frame : open.getStackTrace())
				assertNotEquals(GridSliderView.class.getName(), frame.getClassName());
	}
}
