/*
 * Checks the home screen widget: the provider's layout, the rows that WidgetService's factory
 * builds for the widget applications, their icons, and the screens their clicks open. NATIVE
 * graphics mode lets the tests read real pixel values from the icon bitmaps. Each test runs sync
 * itself and then calls the factory directly. One test plays the widget host by turning the
 * factory's RemoteViews into rows of the widget's ListView.
 */
package ge.geocell.startapp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.LoaderActivity;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.TestSupport;
import ge.geocell.startapp.application.ApplicationActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import lt.appcamp.utils.AppFileCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public TestSupport.Api api = new TestSupport.Api();

	private RemoteViewsService.RemoteViewsFactory factory() {
		// The service is created first, then asked for its factory. onCreate is called by hand, as
		// a widget host would call it, before any row is requested.
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
				.onGetViewFactory(new Intent(app, WidgetService.class));
		factory.onCreate();
		return factory;
	}

	private static int centre(View row) {
		Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.WidgetApplicationImage)).getDrawable()).getBitmap();
		// Samples one pixel near the middle of the row's icon bitmap.
		return icon.getPixel(icon.getWidth() / 2, icon.getWidth() / 2);
	}

	@Test
	public void widgetListsTheWidgetApplicationsAndOpensThem() throws Exception {
		TestSupport.sync();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget runs the provider for a new widget id, and getViewFor returns the inflated
		// widget view.
		int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
		View widget = shadowOf(manager).getViewFor(id);

		widget.findViewById(R.id.WidgetActionbar).performClick();
		// The widget's action bar opens the loader, not the home screen.
		assertEquals(LoaderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		final RemoteViewsService.RemoteViewsFactory factory = factory();
		// The factory serves three rows for the widget applications from the served data.
		assertEquals(3, factory.getCount());
		ListView list = (ListView) widget.findViewById(R.id.SliderContent);
		list.setAdapter(new BaseAdapter() { // the widget host's part: rows from the factory
			public int getCount() {
				return factory.getCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return factory.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews item = factory.getViewAt(position);
				// The flag marks the row as a collection item, as a host marks the items it shows
				// in a list.
				item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return item.apply(app, parent);
			}
		});
		// A ListView creates its child rows only after measure and layout; 480 by 800 pixels
		// leaves room for all three rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(1);
		assertEquals("News Reader", ((TextView) row.findViewById(R.id.WidgetApplicationTitle)).getText().toString());
		String info = ((TextView) row.findViewById(R.id.WidgetApplicationDescription)).getText().toString();
		// The description is cut short with an ellipsis, so it is shorter than application 2's
		// stored info.
		assertTrue(info, info.endsWith("…") && info.length() < AppDataBase.getInstance(app).getApplication(2).getInfo().length());
		Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.WidgetApplicationImage)).getDrawable()).getBitmap();
		int size = app.getResources().getDimensionPixelSize(R.dimen.application_icon_height);
		// The icon is taller than the icon dimension: with a 100 px dimension it would be 100 + 10
		// + 5 = 115 px high.
		assertEquals(size + size / 10 + 5, icon.getHeight());
		assertEquals(0xFFF44336, centre(row));

		// Clicking row 1 opens ApplicationActivity with id 2, the application shown in that row.
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ApplicationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getLongExtra("id", 0));
		ApplicationActivity application = TestSupport.launch(open);
		// Opened from the widget, back leads to MainActivity and finishes the application screen.
		application.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(application.isFinishing());
	}

	@Test
	public void aRowLeavesNoIconFileOpen() throws Exception {
		TestSupport.sync();
		RemoteViewsService.RemoteViewsFactory factory = factory();
		factory.getViewAt(0); // fetches the icon into the file cache and reads it from there
		// toRealPath resolves links, so the path can be compared with the link targets listed
		// under /proc.
		Path icon = new AppFileCache(app).getFile(AppDataBase.getInstance(app).getApplication(factory.getItemId(0)).getIcon()).toPath().toRealPath();
		// On Linux, each entry in /proc/self/fd is a symbolic link to a file this process holds
		// open.
		try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
			assertEquals(0, open.filter(fd -> linksTo(fd, icon)).count());
		}
	}

	private static boolean linksTo(Path fd, Path file) {
		try {
			// A descriptor can be closed between listing and reading, or may not be a file link;
			// either case counts as not open.
			return Files.readSymbolicLink(fd).equals(file);
		} catch (Exception gone) {
			return false;
		}
	}

	@Test
	public void anIconThatCannotBeFetchedShowsTheDefaultIcon() throws Exception {
		TestSupport.sync();
		// Application 1's icon is pointed at an address that cannot be fetched.
		ContentValues missing = new ContentValues();
		missing.put("icon", "http://api.example:3000/files/missing.png");
		AppDataBase.getInstance(app).getWritableDatabase().update("applications", missing, "id = 1", null);
		View row = factory().getViewAt(0).apply(app, new ListView(app));
		// Row 0 is application 1, and its icon's centre pixel must match the default icon's value.
		assertEquals(0xFF78909C, centre(row));

		View loading = factory().getLoadingView().apply(app, new ListView(app));
		// The loading row shows the ic_default_application resource.
		assertEquals(R.drawable.ic_default_application,
				shadowOf(((ImageView) loading.findViewById(R.id.WidgetApplicationImage)).getDrawable()).getCreatedFromResId());
	}
}
