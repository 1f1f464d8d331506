/*
 * Checks the XML cache under Robolectric, against a local API server that the TestSupport.Api rule
 * runs and can stop or point at another data folder. The first test stores a fetched configuration
 * body. It then checks that an empty body, a 404 and a stopped server each either get the stored
 * copy or raise NoInternetException. The second test switches the shadow ConnectivityManager
 * between online and offline around the work flow's load. The third holds DatabaseHelper writes on
 * a latch to show what XmlDaoImpl returns while a write is pending.
 */
package com.elbeza.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.elbeza.component.ElbeZaWorkFlow;
import com.elbeza.component.R;
import com.elbeza.storage.DatabaseHelper;
import com.elbeza.storage.StorageService;
import com.elbeza.storage.XmlDaoImpl;
import com.elbeza.storage.XmlData;
import com.elbeza.web.config.ApplicationConfig;
import com.elbeza.web.location.Locations;

import ge.geocell.startapp.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The XML cache: what AMConnector stores and falls back to, and XmlDaoImpl's pending writes. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Every connector built by fetch gets this same manager, so changing its shadow's network info
	 * changes what the connector sees.
	 */
	private final ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Rule
	public TestSupport.Api api = new TestSupport.Api();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A new connector per call keeps connector state from carrying over between steps, while the
	 * StorageService passed in is shared by all fetches of a test.
	 */
	private WebResponse<String> fetch(String url, StorageService storage) throws NoInternetException {
		AMConnector connector = new AMConnector();
		connector.setConnectivityManager(network);
		return connector.getRawXml(url, null, storage);
	}

	/**
	 * The stored row can appear after the fetch returns, so this polls the database until a row
	 * for the url exists.
	 */
	private void awaitStored(String url) {
		TestSupport.await(() -> DatabaseHelper.getInstance(app).findXml(url) != null);
	}

	@Test
	public void aFetchedBodyIsStoredAndAFailedRequestGetsTheStoredOneOrThrows() throws Exception {
		StorageService storage = new StorageService(app);
		String url = app.getString(R.string.config_url);
		// These are the exact bytes the server sends for config_url, decoded as UTF-8, so the
		// later checks compare whole bodies.
		String served = new String(Files.readAllBytes(new File(TestSupport.DATA, "elbeza/config.xml").toPath()), "UTF-8");
		assertEquals(served, fetch(url, storage).getData());
		// The failure cases below rely on this stored copy, so it must be in the database first.
		awaitStored(url);

		// An empty body gets the stored copy, which it leaves in place.
		File data = TestSupport.copyData(folder.getRoot());
		// The empty body is written to a temporary copy of the data, and the server is then
		// pointed at it, so the shared data folder stays unchanged.
		Files.write(new File(data, "elbeza/config.xml").toPath(), new byte[0]);
		api.serve(data);
		assertEquals(served, fetch(url, storage).getData());
		TestSupport.await(() -> served.equals(storage.getRawXML(url)));

		try {
			// Neither the server nor the storage has this url, so no fallback exists; the message
			// is compared exactly as the connector produces it.
			fetch("http://api.example:3000/elbeza/missing.xml", storage);
			fail("a 404 without a stored copy");
		} catch (NoInternetException e) {
			assertEquals("SERVICE_UNAVALIABLE", e.getMessage());
		}

		api.stop();
		WebResponse<String> stored = fetch(url, storage);
		// A body taken from storage after the server stops still counts as a successful response.
		assertTrue(stored.isSuccessful());
		assertEquals(served, stored.getData());
	}

	@Test
	public void offlineTheWorkFlowPublishesTheStoredConfigAndContent() throws Exception {
		// Kept so the real connection can be restored later in the test.
		NetworkInfo online = network.getActiveNetworkInfo();
		NetworkInfo offline = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.DISCONNECTED);
		shadowOf(network).setActiveNetworkInfo(offline);
		ElbeZaWorkFlow.getInstance().loadConfigurationAndContent(app);
		// Offline and with nothing stored yet, the load publishes no locations.
		assertNull(Locations.INSTANCE);

		shadowOf(network).setActiveNetworkInfo(online);
		ElbeZaWorkFlow.getInstance().loadConfigurationAndContent(app);
		// Both the configuration and the content must be stored before the offline steps that
		// depend on them.
		awaitStored(app.getString(R.string.config_url));
		awaitStored(app.getString(R.string.content_url));

		// Offline on a wifi-only tablet, which has no mobile network info.
		TestSupport.resetSingletons();
		// With the singletons reset and the server stopped, the brand and locations checked below
		// can only come from the copies stored above.
		api.stop();
		shadowOf(network).setActiveNetworkInfo(offline);
		// A null mobile entry, together with a disconnected wifi entry, leaves no connected
		// network of either type.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, State.DISCONNECTED));
		ElbeZaWorkFlow.getInstance().loadConfigurationAndContent(app);
		assertEquals("Example Mobile", ApplicationConfig.getInstance().getBrand());
		assertEquals(3, Locations.INSTANCE.getLocations().size());
	}

	@Test
	public void aPendingWriteIsReadBeforeItReachesTheDatabaseAndALaterOneReplacesIt() throws Exception {
		// One count blocks every persistXml call on the helper below until countDown, which holds
		// the write in the pending state.
		CountDownLatch write = new CountDownLatch(1);
		DatabaseHelper db = new DatabaseHelper(app) {
			@Override
			public boolean persistXml(XmlData xmlData) {
				try {
					write.await();
				} catch (InterruptedException e) {
					// The override declares no checked exception, so an interrupt is rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
				return super.persistXml(xmlData);
			}
		};
		XmlDaoImpl dao = new XmlDaoImpl(db);
		XmlData first = new XmlData("url", "<first/>");
		dao.persist(first);
		// While the write is blocked, find returns the very instance that was persisted (identity,
		// not equality), although the database has no row.
		TestSupport.await(() -> dao.find("url") == first);
		assertNull(db.findXml("url"));

		write.countDown();
		// Once the write completes, find stops returning the pending instance and yields a
		// different object.
		TestSupport.await(() -> dao.find("url") != first);
		assertEquals("<first/>", db.findXml("url").getXml());
		// The latch is already at zero, so this write goes through; the DAO must then return the
		// newer body, not the first one.
		dao.persist(new XmlData("url", "<second/>"));
		TestSupport.await(() -> "<second/>".equals(db.findXml("url").getXml()));
		assertEquals("<second/>", dao.find("url").getXml());
	}
}
