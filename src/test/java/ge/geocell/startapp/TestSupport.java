package ge.geocell.startapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import apistub.ApiServer;

import com.elbeza.component.ElbeZaWorkFlow;
import com.elbeza.component.analytics.ElbeZaMixpanelAnalytics;
import com.elbeza.storage.DatabaseHelper;
import com.elbeza.web.config.ApplicationConfig;
import com.elbeza.web.location.Locations;
import com.nostra13.universalimageloader.core.ImageLoader;

import ge.geocell.startapp.application.ApplicationActivity;
import ge.geocell.startapp.application.ApplicationFragment;
import ge.geocell.startapp.application.ApplicationScreenshotView;
import ge.geocell.startapp.category.CategoryApplicationFragment;
import ge.geocell.startapp.category.PackageView;
import ge.geocell.startapp.grid.GridHeroBannerFragment;
import ge.geocell.startapp.grid.GridSliderApplicationView;
import ge.geocell.startapp.grid.GridTileView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: fresh singletons, waiting on background work, following activities. */
public class TestSupport {

	/**
	 * Relative path, so it resolves against the working directory that the tests run in.
	 */
	public static final File DATA = new File("stubs/data");

	/**
	 * Classes whose static, non-final reference fields are nulled before each test. A class that
	 * keeps an instance holding a context must be listed here, or the next test sees the previous
	 * test's application and data.
	 */
	private static final Class<?>[] SINGLETON_HOLDERS = {
		AppDataBase.class, AppWebService.class, GridTileView.class, GridSliderApplicationView.class,
		GridHeroBannerFragment.class, ApplicationActivity.class, ApplicationFragment.class,
		ApplicationScreenshotView.class, CategoryApplicationFragment.class, PackageView.class,
		DatabaseHelper.class, ElbeZaWorkFlow.class, ElbeZaMixpanelAnalytics.class};

	/** For each test: fresh singletons and the API stand-in serving DATA, until stop() or the end. */
	public static class Api extends ExternalResource {

		private ApiServer server;

		@Override
		protected void before() throws Exception {
			resetSingletons();
			serve(DATA);
		}

		@Override
		protected void after() {
			stop();
		}

		public void serve(File data) throws IOException {
			stop();
			server = new ApiServer(data);
		}

		/**
		 * Safe to call twice. Afterwards requests to the API fail, which the error-path tests rely
		 * on.
		 */
		public void stop() {
			if (server != null)
				server.stop();
			server = null;
		}

		public String lastQuery() {
			// Throws NullPointerException after stop().
			return server.lastQuery();
		}
	}

	/** Drops the singletons that an earlier test left behind with its context. */
	public static void resetSingletons() throws Exception {
		// Final fields cannot be reset this way, and primitive fields cannot hold null, so both
		// are skipped.
		for (Class<?> holder : SINGLETON_HOLDERS)
			for (Field field : holder.getDeclaredFields())
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
		// ApplicationConfig gets a fresh instance through its private no-argument constructor
		// rather than null.
		Constructor<ApplicationConfig> config = ApplicationConfig.class.getDeclaredConstructor();
		config.setAccessible(true);
		ApplicationConfig.updateInstance(config.newInstance());
		Locations.INSTANCE = null;
		// Calls destroy only when the loader was initialised.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper while background work goes on, until the condition holds. */
	public static void await(BooleanSupplier condition) {
		// Wall-clock limit of 15 s, checked about every 10 ms.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper runs the callbacks that background work has posted, so the
			// condition sees their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Waits for the next activity that the app starts and returns its intent. */
	public static Intent awaitStarted() {
		// getNextStartedActivity removes the intent it returns, so the non-null one must be kept
		// here; the array lets the lambda store it.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs LoaderActivity's sync and returns the class name of the activity that it opens. */
	public static String sync() {
		// setup() takes the activity through create, start and resume. The started activity is
		// consumed here, so later checks see only what the test itself starts.
		Robolectric.buildActivity(LoaderActivity.class).setup();
		return awaitStarted().getComponent().getClassName();
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		// Unchecked: a class name that is not an Activity fails with ClassCastException when the
		// result is used.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A copy of the stand-in's data that a test may change. */
	public static File copyData(File to) throws IOException {
		// Files.walk must be closed, hence try-with-resources. It yields a directory before its
		// contents, so each directory exists before its files are copied. The first path is DATA
		// itself, which maps to the target root.
		try (Stream<Path> files = Files.walk(DATA.toPath())) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path target = to.toPath().resolve(DATA.toPath().relativize(from).toString());
				if (Files.isDirectory(from))
					Files.createDirectories(target);
				else
					Files.copy(from, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return to;
	}
}
