/*
 * Checks how AppUrl turns a url into an intent and the defaults that two classificators fall back
 * to. MatrixCursor rows stand in for database rows, so the classificators are tested without a
 * database.
 */
package ge.geocell.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;

import ge.geocell.startapp.application.ApplicationActivity;
import ge.geocell.startapp.category.CategoryActivity;
import ge.geocell.startapp.classificators.ConfigClassificator;
import ge.geocell.startapp.classificators.GridTileClassificator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Turns an explicit intent into its class name and id extra, and any other intent into its
	 * action and data, so each case is a single string comparison; a missing id extra reads as 0.
	 */
	private String open(String url) {
		Intent intent = new AppUrl(url).getIntent(app);
		return intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString()
				: intent.getComponent().getClassName() + " " + intent.getLongExtra("id", 0);
	}

	@Test
	public void appUrlsOpenTheirScreensAndAnythingElseIsAWebAddress() {
		assertEquals(ApplicationActivity.class.getName() + " 7", open("tslauncher://app/7"));
		assertEquals(CategoryActivity.class.getName() + " 12", open("tslauncher://cat/12"));
		assertEquals("android.intent.action.VIEW http://www.example.com/a", open("http://www.example.com/a"));
		// An empty host, an unknown host such as news, and a trailing slash all fall back to a
		// VIEW intent carrying the url as given.
		assertEquals("android.intent.action.VIEW tslauncher://", open("tslauncher://"));
		assertEquals("android.intent.action.VIEW tslauncher://news/3", open("tslauncher://news/3"));
		// The scheme and host match regardless of case.
		assertEquals(ApplicationActivity.class.getName() + " 7", open("TSLAUNCHER://App/7"));
		assertEquals("android.intent.action.VIEW tslauncher://cat/12/", open("tslauncher://cat/12/"));
	}

	@Test
	public void classificatorsFallBackToTheirDefaults() {
		// The cursor has the columns that the classificators read.
		String[] columns = {"id", "title", "info", "type", "item", "icon", "size", "show_title", "show_title_background", "title_color", "theme", "weight"};
		MatrixCursor tiles = new MatrixCursor(columns);
		tiles.addRow(new Object[] {1, "A", "", 2, 11, "", 1, 1, 2, "FF0000", 1, 1});
		tiles.addRow(new Object[] {2, "B", "", 2, 12, "", 1, 2, 1, "not-a-colour", 1, 2});
		tiles.moveToFirst();
		GridTileClassificator red = new GridTileClassificator(tiles);
		// getId reads the item column, giving 11 here, not the row's id of 1.
		assertEquals(11, red.getId());
		// Six hex digits gain a full alpha byte: FF0000 becomes 0xFFFF0000.
		assertEquals(0xFFFF0000, red.getTitleColor());
		assertTrue(red.isTitleVisible());
		// The flags use 1 for true and 2 for false: show_title 1 is visible, and
		// show_title_background 2 is not.
		assertFalse(red.isTitleBackgroundVisible());
		tiles.moveToNext();
		GridTileClassificator invalid = new GridTileClassificator(tiles);
		// A colour that cannot be parsed falls back to opaque white, 0xFFFFFFFF.
		assertEquals(0xFFFFFFFF, invalid.getTitleColor());
		assertFalse(invalid.isTitleVisible());

		MatrixCursor config = new MatrixCursor(new String[] {"timestamp", "mcc", "mnc", "push_enabled"});
		config.addRow(new Object[] {5, 282, 1, 2});
		config.addRow(new Object[] {5, 282, 1, 1});
		config.moveToFirst();
		// push_enabled follows the same encoding: 2 reads as off and 1 as on.
		assertFalse(new ConfigClassificator(config).isPushEnabled());
		config.moveToNext();
		assertTrue(new ConfigClassificator(config).isPushEnabled());
	}
}
