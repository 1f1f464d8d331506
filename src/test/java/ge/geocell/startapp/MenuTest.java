/*
 * Opens the FAQ and Settings screens from MainActivity's options menu. Each test first syncs the
 * database against the API rule's server, then launches the activity that a menu click starts and
 * checks what it shows or saves.
 */
package ge.geocell.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public TestSupport.Api api = new TestSupport.Api();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The sync fills the database before MainActivity starts, so the FAQ screen has stored
		// rows to show.
		TestSupport.sync();
		main = TestSupport.launch(new Intent(app, MainActivity.class));
	}

	/**
	 * The caller's assignment fixes T; if the started activity is of another type, the unchecked
	 * cast fails there with a ClassCastException.
	 */
	private <T extends android.app.Activity> T openFromMenu(int item) throws Exception {
		shadowOf(main).clickMenuItem(item);
		// Launches the intent that the menu click just started.
		return TestSupport.launch(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void faqShowsTheStoredQuestionsAndAnswers() throws Exception {
		FaqActivity faq = openFromMenu(R.id.menu_faq);
		ListView list = (ListView) faq.findViewById(R.id.faqs);
		// The list fills after the activity starts, so this polls until the three stored FAQ
		// entries are laid out.
		TestSupport.await(() -> list.getChildCount() == 3);
		assertEquals("Does downloading cost money?", ((TextView) list.getChildAt(1).findViewById(R.id.vFaqQuestion)).getText().toString());
		assertEquals("Open the menu and choose Update.", ((TextView) list.getChildAt(2).findViewById(R.id.vFaqAnswer)).getText().toString());
	}

	@Test
	public void settingsSavesThePushToggleAndReadsItBack() throws Exception {
		SettingsActivity settings = openFromMenu(R.id.menu_settings);
		CompoundButton push = (CompoundButton) settings.findViewById(R.id.push_enabled);
		// The toggle starts off; a single click must already write true to the config that
		// AppDataBase stores.
		assertFalse(push.isChecked());
		push.performClick();
		assertTrue(AppDataBase.getInstance(app).getConfig().isPushEnabled());

		// A second, fresh settings screen must read the saved value back rather than the default.
		SettingsActivity again = openFromMenu(R.id.menu_settings);
		assertTrue(((CompoundButton) again.findViewById(R.id.push_enabled)).isChecked());
	}
}
