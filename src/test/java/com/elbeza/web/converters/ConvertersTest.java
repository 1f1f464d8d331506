/*
 * Checks how ContentConverter and ConfigurationConverter turn XML text into objects. Input is set
 * through the static setInputString and then read by a static parse method, so every case sets its
 * input right before parsing.
 */
package com.elbeza.web.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elbeza.web.config.ApplicationConfig;
import com.elbeza.web.location.LinkPriorityEnum;
import com.elbeza.web.location.Location;

import ge.geocell.startapp.TestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the converters read enum values and empty elements. */
@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

	@Before
	public void setUp() throws Exception {
		// The converters are used through static state, so shared singletons are reset before each
		// test.
		TestSupport.resetSingletons();
	}

	/**
	 * Builds one location with a single link, putting the three values in as given, so empty
	 * strings give empty elements.
	 */
	private static String location(String page, String position, String priority) {
		return "<location><title>T</title><page>" + page + "</page><position>" + position + "</position>"
				+ "<link><title>L</title><priority>" + priority + "</priority></link></location>";
	}

	@Test
	public void knownValuesInAnyCaseMatchUnknownOnesFallBackAndEmptyOnesAreNull() {
		// The first location shows that matching ignores case and surrounding spaces: " appBanner
		// " gives APPBANNER. The second shows that unknown page and position give UNKNOWN while an
		// unknown priority gives NORMAL. The third shows that empty elements give null.
		ContentConverter.setInputString("<content><locations>" + location("support", " appBanner ", "alert")
				+ location("home", "sidebar", "urgent") + location("", "", "") + "</locations></content>");
		List<Location> locations = ContentConverter.parseLocations();
		assertEquals(3, locations.size());
		assertEquals(Arrays.asList(CategoryPageEnum.SUPPORT, CategoryPageEnum.UNKNOWN, null),
				Arrays.asList(locations.get(0).getPage(), locations.get(1).getPage(), locations.get(2).getPage()));
		assertEquals(Arrays.asList(CategoryPositionEnum.APPBANNER, CategoryPositionEnum.UNKNOWN, null),
				Arrays.asList(locations.get(0).getPosition(), locations.get(1).getPosition(), locations.get(2).getPosition()));
		assertEquals(Arrays.asList(LinkPriorityEnum.ALERT, LinkPriorityEnum.NORMAL, null),
				Arrays.asList(locations.get(0).getLinks().get(0).getPriority(), locations.get(1).getLinks().get(0).getPriority(),
						locations.get(2).getLinks().get(0).getPriority()));

		// The closing tags are missing; parseLocations then returns null rather than throwing.
		ContentConverter.setInputString("<content><locations>" + location("start", "main", "new"));
		assertNull(ContentConverter.parseLocations());
	}

	@Test
	public void anEmptyConfigElementIsEmptyAndAMissingOneNull() {
		// The version comes from the meta element as the string "2", an empty supportTitle1 reads
		// as the empty string, and the absent brand element reads as null.
		ConfigurationConverter.setInputString("<configuration><meta><version>2</version></meta>"
				+ "<application><supportTitle1></supportTitle1></application></configuration>");
		ApplicationConfig config = ConfigurationConverter.parseApplicationConfig();
		assertEquals("2", config.getVersion());
		assertEquals("", config.getSupportTitle1());
		assertNull(config.getBrand());
	}
}
