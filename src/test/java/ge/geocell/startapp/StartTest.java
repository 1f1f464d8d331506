package ge.geocell.startapp;

import static org.junit.Assert.assertTrue;

import ge.geocell.startapp.grid.GridFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@Test
	public void loaderAndMainActivityStart() {
		Robolectric.buildActivity(LoaderActivity.class).setup();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MainContentHolder) instanceof GridFragment);
	}
}
