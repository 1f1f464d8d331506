/*
 * Drives ExampleHostActivity under Robolectric as a user would, then reads the shown fragment,
 * action bar title, started intents, toasts and log lines. Helpers idle the main looper before
 * reading, because fragment transactions and posted runnables run only then.
 */
package com.elbeza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elbeza.component.example.ExampleHostActivity;
import com.elbeza.component.fragments.AppBannerFragment;
import com.elbeza.component.fragments.AppFeedbackFragment;
import com.elbeza.component.fragments.InAppHtmlFragment;
import com.elbeza.component.fragments.LoadingDataDialogFragment;
import com.elbeza.component.fragments.MenuListFragment;
import com.elbeza.component.fragments.NewsItemFragment;
import com.elbeza.component.fragments.customer_support.CustomerSupportFragment;
import com.elbeza.web.config.ApplicationConfig;
import com.elbeza.web.converters.CategoryPageEnum;
import com.elbeza.web.converters.CategoryPositionEnum;
import com.elbeza.web.location.Link;
import com.elbeza.web.location.Location;
import com.elbeza.web.location.Locations;

import ge.geocell.startapp.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the component does, driven through the example host as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

	/**
	 * serve points it at another data folder, as the menu test does with an edited copy.
	 */
	@Rule
	public TestSupport.Api api = new TestSupport.Api();
	/**
	 * Holds that edited copy; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<ExampleHostActivity> controller;
	private ExampleHostActivity host;

	@Before
	public void setUp() throws Exception {
		// setup drives the activity to resumed, so the menu is added and loading; the test then
		// waits until the menu has its adapter.
		controller = Robolectric.buildActivity(ExampleHostActivity.class).setup();
		host = controller.get();
		TestSupport.await(() -> menu().getListAdapter() != null);
	}

	private MenuListFragment menu() {
		return (MenuListFragment) shown();
	}

	private Fragment shown() {
		// Idling runs pending fragment transactions and main-thread posts first, so the fragment
		// read is the one now shown.
		shadowOf(Looper.getMainLooper()).idle();
		return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private String title() {
		return String.valueOf(host.getSupportActionBar().getTitle());
	}

	private Intent started() {
		// Takes the next started intent off the queue, or null when none was started.
		return shadowOf(host).getNextStartedActivity();
	}

	private void back() {
		// Pops the entry that switchContent pushed; the idle lets the pop run.
		host.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts under a view, in order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden subtrees, GONE or INVISIBLE, add nothing, so hidden parts of a layout leave no
		// text.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		// Buttons and edit texts count too, as they extend TextView; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Each row is built fresh with a null convertView and its texts joined by |, so the header
		// reads "Example host|Signed in as guest" and the image-only banner reads "".
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
		return rows;
	}

	/** Clicks the list's row that shows the text ("" is the banner). */
	private void click(ListView list, String text) {
		// The first row with exactly that text; the assertion names the text when no row matches.
		int row = rows(list).indexOf(text);
		assertTrue(text, row >= 0);
		// The click goes to the built row's own listener, not to the list's item-click path.
		list.getAdapter().getView(row, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clickMenu(String text) {
		click(menu().getListView(), text);
	}

	private void click(int id) {
		shown().getView().findViewById(id).performClick();
	}

	@Test
	public void configAndContentArePublished() {
		ApplicationConfig config = ApplicationConfig.getInstance();
		assertEquals("1.2", config.getVersion());
		assertEquals("Example Mobile", config.getBrand());
		assertEquals("Bug;Idea;Praise", config.getFeedbackOptions());
		assertEquals("+995322100003", config.getSupportNumberRoaming3());
		assertNull(config.getSupportNumberRoaming4());

		List<Location> locations = Locations.INSTANCE.getLocations();
		assertEquals(3, locations.size());
		assertEquals(CategoryPageEnum.SUPPORT, locations.get(2).getPage());
		assertEquals(CategoryPositionEnum.APPBANNER, locations.get(1).getPosition());
		Link music = locations.get(0).getLinks().get(3);
		assertEquals("application", music.getType());
		assertEquals("examplemusic://open", music.getApplicationUrl());
		assertEquals("market://details?id=com.example.music", music.getAppstoreUrl());
		Link weather = locations.get(1).getLinks().get(0);
		assertEquals("Forecasts for the week", weather.getShortDescription());
		assertEquals("Hourly forecasts and storm alerts.", weather.getNewsDesctiption());
		assertEquals("http://www.example.com/weather", weather.getNewsUrl());
	}

	@Test
	public void menuShowsHeaderFixedRowsStartSectionsAndOneRandomBanner() throws Exception {
		// Header title and subtitle share one row, then the fixed rows, the sections, and last the
		// banner with no text: 13 rows.
		assertEquals(Arrays.asList("Example host|Signed in as guest", "Return to Start App", "Menu", "Customer support",
				"App feedback", "Services", "Tariffs", "Faster network", "Our website", "Music", "News feed", "Offers", ""),
				rows(menu().getListView()));
		assertEquals(View.GONE, menu().getView().findViewById(R.id.loadingProgressBar).getVisibility());

		ListAdapter adapter = menu().getListAdapter();
		Set<Object> banners = new HashSet<Object>();
		// refreshList keeps the same adapter and row count but picks the banner anew; within 50
		// refreshes both banner links must appear at row 12.
		for (int i = 0; i < 50; i++) {
			menu().refreshList();
			banners.add(adapter.getItem(12));
		}
		assertEquals(2, banners.size());
		assertEquals(13, adapter.getCount());

		// Updated with content whose banner location is now an ordinary one: no banner slot is left.
		File data = TestSupport.copyData(folder.getRoot());
		File content = new File(data, "elbeza/content.xml");
		Files.write(content.toPath(), new String(Files.readAllBytes(content.toPath()), "UTF-8").replace("APPBANNER", "MAIN").getBytes("UTF-8"));
		api.serve(data);
		menu().update(host, new Handler(), () -> {});
		// A new adapter marks the reload as done, since refreshList alone keeps the old one.
		TestSupport.await(() -> menu().getListAdapter() != adapter);
		menu().refreshList();
		// Rows 11 to 13 are now Offers and the two former banner links as plain rows.
		assertEquals(Arrays.asList("Offers", "Weather", "Chat"), rows(menu().getListView()).subList(11, 14));
	}

	@Test
	public void eachRowOpensWhatItsTypeNames() {
		// Each triple is the row text, the fragment class it must open and a title pattern;
		// "Weather|Chat" accepts either banner link, because the banner is random.
		String[][] screens = {{"Customer support", CustomerSupportFragment.class.getName(), "Customer support"},
				{"App feedback", AppFeedbackFragment.class.getName(), "App feedback"},
				{"Tariffs", InAppHtmlFragment.class.getName(), "Tariffs"},
				{"Faster network", NewsItemFragment.class.getName(), "Faster network"},
				{"", AppBannerFragment.class.getName(), "Weather|Chat"},
				{"Return to Start App", ExampleHostActivity.MainFragment.class.getName(), "Weather|Chat"}};
		for (String[] screen : screens) {
			clickMenu(screen[0]);
			assertEquals(screen[1], shown().getClass().getName());
			// For Return to Start App neither the host nor MainFragment sets a title, so the one
			// left from the banner step remains.
			assertTrue(title(), title().matches(screen[2]));
			back();
		}

		clickMenu("Our website");
		Intent page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.example.com/", page.getDataString());
		clickMenu("Music");
		// Nothing in the test environment handles the music app's own address, so the click falls
		// back to the store page.
		assertEquals("market://details?id=com.example.music", started().getDataString());
		clickMenu("News feed");
		// A row whose type has no screen has no click behaviour: nothing starts and the menu
		// stays.
		assertNull(started());
		assertTrue(shown() instanceof MenuListFragment);
	}

	@Test
	public void aShownScreenFollowsARotationAndIsRestoredAfterItsProcessDied() {
		clickMenu("Faster network");
		// Entry.switchContent uses the entry's title as tag, which finds the screen again after
		// the restore.
		String tag = shown().getTag();
		// The lock that ElbeZaWorkFlow.getInstance takes keeps the new host's menu from loading and
		// setting its own title meanwhile.
		synchronized (ElbeZaWorkFlow.class) {
			// recreate rebuilds the activity with its fragments, and the restored news screen's
			// title must show.
			host = controller.recreate().get();
			assertEquals("Faster network", title());
		}

		ExampleHostActivity recreated = host;
		Bundle state = new Bundle();
		// Writing the saved bundle to a Parcel and reading it back leaves only what could be
		// parcelled, as after the process died.
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The test class loader lets readBundle rebuild the app's classes inside it.
		host = Robolectric.buildActivity(ExampleHostActivity.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
		parcel.recycle();
		Fragment news = host.getSupportFragmentManager().findFragmentByTag(tag);
		assertEquals(Arrays.asList("The new network now covers every city.", "Read more"), texts(news.getView()));
		// Each new host loads its own menu on a thread; the test ends once both loads have.
		for (ExampleHostActivity each : Arrays.asList(recreated, host))
			TestSupport.await(() -> ((MenuListFragment) each.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListAdapter() != null);
	}

	@Test
	public void customerSupportListsSupportLinksAndCompletePhoneSlotsThatCall() {
		clickMenu("Customer support");
		ListView list = shown().getView().findViewById(R.id.elbeza_customer_support_list_view);
		assertEquals(Arrays.asList("Questions and answers|Answers to common questions", "Find a shop|Shops near you on a map",
				"Call us|Talk to customer support by phone"), rows(list));

		click(list, "Call us|Talk to customer support by phone");
		assertEquals("Call us", title());
		list = shown().getView().findViewById(R.id.elbeza_customer_support_list_view);
		// Three slots are listed; the config test shows the fourth slot's roaming number as null.
		assertEquals(Arrays.asList("Private customers", "Business customers", "Lost or stolen phone"), rows(list));

		click(list, "Business customers");
		assertEquals("Business customers", title());
		assertEquals(Arrays.asList("Plans and devices for companies.", "+995322000002", "+995322100002"), texts(shown().getView()));
		click(R.id.elbeza_customer_support_number_home_button);
		Intent call = started();
		// The buttons use ACTION_CALL with a tel: URI, placing the call rather than opening the
		// dial pad.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+995322000002", call.getDataString());
		click(R.id.elbeza_customer_support_number_roaming_button);
		assertEquals("tel:+995322100002", started().getDataString());
	}

	@Test
	public void feedbackNeedsTopicAndMessageThenIsTrackedAndTheFormResets() {
		clickMenu("App feedback");
		View form = shown().getView();
		Spinner topics = form.findViewById(R.id.elbeza_app_feedback_category_spinner);
		EditText message = form.findViewById(R.id.elbeza_app_feedback_your_feedback_edit_text);
		RatingBar rating = form.findViewById(R.id.elbeza_app_feedback_rating_bar);
		// The three topics come from the config's semicolon-separated feedback options, in order.
		assertEquals(3, topics.getCount());
		assertEquals("Praise", topics.getItemAtPosition(2));

		// Sending the untouched form only toasts the required-fields text and tracks nothing.
		click(R.id.elbeza_app_feedback_send_button);
		assertEquals(host.getString(R.string.elbeza_please_fill_required_fields), toast());
		assertTrue(ShadowLog.getLogsForTag("MixpanelAPI").isEmpty());

		// Position 1 is Idea, which the tracked properties must carry.
		topics.setSelection(1);
		message.setText("Works well");
		rating.setRating(4);
		click(R.id.elbeza_app_feedback_send_button);
		// The tracked event is read from the first log line under the MixpanelAPI tag.
		String tracked = ShadowLog.getLogsForTag("MixpanelAPI").get(0).msg;
		// The float rating 4 is put as a double and written as 4, with no fraction.
		assertTrue(tracked, tracked.startsWith("track APP_FEEDBACK ") && tracked.contains("\"Topic\":\"Idea\"")
				&& tracked.contains("\"Message\":\"Works well\"") && tracked.contains("\"Rating\":4"));
		assertEquals(host.getString(R.string.elbeza_feedback_sent), toast());
		// After tracking, the form is back to its first topic, an empty message and no rating.
		assertEquals(0, topics.getSelectedItemPosition());
		assertEquals("", message.getText().toString());
		assertEquals(0f, rating.getRating(), 0f);
	}

	private static String toast() {
		// The cast holds because ElbeZaToasts puts a TextView in every toast it shows.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void pagesShowTheirLinkAndTheLoadingDialogShows() {
		clickMenu("Tariffs");
		assertEquals("http://www.example.com/tariffs", shadowOf((WebView) shown().getView().findViewById(R.id.elbeza_inapphtml_webView)).getLastLoadedUrl());
		back();

		clickMenu("Faster network");
		assertEquals(Arrays.asList("The new network now covers every city.", "Read more"), texts(shown().getView()));
		assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.elbeza_newsitem_banner_image).getVisibility());
		click(R.id.elbeza_newsitem_open_link_button);
		assertEquals("http://www.example.com/news/network", started().getDataString());
		back();

		Set<Object> banners = new HashSet<Object>();
		// Refreshes until both banner links were opened, at most 50 tries; the refresh in the
		// update clause also runs after continue.
		for (int i = 0; i < 50 && banners.size() < 2; i++, menu().refreshList()) {
			// A banner already seen is skipped without opening it.
			if (!banners.add(menu().getListAdapter().getItem(12)))
				continue;
			clickMenu("");
			List<String> texts = texts(shown().getView());
			if (texts.get(0).equals("Weather")) {
				// Only the Weather banner shows an Open button; the Chat banner's texts have none.
				assertEquals(Arrays.asList("Weather", "Forecasts for the week", "Hourly forecasts and storm alerts.", "Open"), texts);
				click(R.id.elbeza_app_banner_open_link_button);
				assertEquals("http://www.example.com/weather", started().getDataString());
			} else {
				assertEquals(Arrays.asList("Chat", "Free messages to friends", "Send messages and photos for free."), texts);
			}
			back();
		}
		assertEquals(2, banners.size());

		new LoadingDataDialogFragment().show(host.getSupportFragmentManager(), "loading");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Loading", "Please wait…")));
		// Back leaves the dialog showing, so the user cannot cancel it.
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
	}
}
