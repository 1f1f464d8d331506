/*
 * Parses a content XML document, held as a static string, into a list of Location objects, each
 * carrying its Link children. parseLocations registers android.sax listeners along
 * content/locations/location/link. Start listeners create a fresh Location or Link in static
 * fields, and child end-text listeners copy text into them. End listeners then append each Link to
 * the current Location and each Location to the result list. Page, position and priority text goes
 * through private converters that map it to enum constants with fallbacks. setInputString must be
 * called before parsing.
 */
package com.elbeza.web.converters;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.elbeza.web.location.Link;
import com.elbeza.web.location.LinkPriorityEnum;
import com.elbeza.web.location.Location;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ContentConverter {

	/*
	 * Helper strings for XML location file
	 */
	private static final String LINK = "link";
	private static final String LOCATIONS = "locations";
	private static final String LOCATION = "location";
	private static final String PAGE = "page";
	private static final String POSITION = "position";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";
	private static final String TYPE = "type";
	private static final String SHORT_DESCRIPTION = "shortDescription";
	private static final String ICON_URL = "iconUrl";
	private static final String EXCLUDE_FROM_SUBSCRIPTIONS = "excludeFromSubscriptions";
	private static final String PRIORITY = "priority";
	private static final String PAGE_URL = "pageUrl";
	private static final String NEWS_DESCRIPTION = "newsDescription";
	private static final String NEWS_URL = "newsUrl";
	private static final String NEWS_PICTURE_URL = "newsPictureUrl";
	private static final String APPSTORE_URL = "appstoreUrl";
	private static final String APP_URL = "applicationUrl";
	
	/**
	 * The Location and Link under construction, shared between the listener callbacks of one
	 * parse. Being static, they outlive each call and still point at the last parsed objects
	 * afterwards.
	 */
	private static Location location;
	private static Link link;
	
	/**
	 * Null until setInputString is called; read by getInputStream and parseLocations.
	 */
	private static String input = null;
	
	/**
	 * Method returns string as input stream.  
	 * 
	 * @return InputStream
	 */
	protected static InputStream getInputStream() {
		InputStream input = null;
		try {
			// Throws NullPointerException when no input string has been set; the catch covers only
			// the encoding exception.
			input = new ByteArrayInputStream(ContentConverter.input.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return input;
	}
	
	/**
	 * Set local XML String value
	 * 
	 * @param input XML String
	 */
	public static void setInputString(String input) {
		ContentConverter.input = input;
	}
	
	/**
	 * Returns stored XML String value
	 * 
	 * @return XML String
	 */
	public static String getInputString() {
		return input;
	}
	
	/**
	 * Method for creating locations list from the stored XML String
	 * @return List of Location objects, or null if parsing failed
	 */
	public static List<Location> parseLocations() {
		// Starts empty, so a valid document with no location elements returns an empty list, not
		// null.
		List<Location> locations = new ArrayList<Location>();
		RootElement root = new RootElement(CONTENT);
		
		Element locationsItem =  root.getChild(LOCATIONS);
		Element locationItem = locationsItem.getChild(LOCATION);
		Element linkItem = locationItem.getChild(LINK);
		
		// Location item
		locationItem.setStartElementListener(new StartElementListener() {
			// Runs at each opening location tag, so every location gets its own object before any
			// title, page, position or link child is handled.
			@Override
			public void start(Attributes attributes) {
				location = new Location();
			}
		});
		
		// Matches content/locations/location/title only; a title inside a link goes to the
		// separate link listener below.
		locationItem.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				location.setTitle(body);
			}
		});
		
		locationItem.getChild(PAGE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				location.setPage(getPageValue(body));
			}
		});
		
		locationItem.getChild(POSITION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				location.setPosition(getPositionValue(body));
			}
		});
		
		// This effectively final alias is needed because the anonymous listener cannot capture
		// locations, which the catch blocks reassign.
		final List<Location> list = locations;
		locationItem.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				list.add(location);
			}
		});
		
		// Link item
		
		linkItem.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes atrributes) {
				link = new Link();
			}
		});
		
		// Link listeners are registered only under location, so each link closes inside a location
		// whose start listener has already set the location field. addLink therefore targets the
		// enclosing location.
		linkItem.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				location.addLink(link);
			}
		});
		
		linkItem.getChild(TYPE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setType(body);
			}
		});
		
		linkItem.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setTitle(body);
			}
		});
		
		linkItem.getChild(SHORT_DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setShortDescription(body);
			}
		});
		
		linkItem.getChild(ICON_URL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setIconUrl(body);
			}
		});
		
		
		// The element text is not used: each excludeFromSubscriptions element sets the link's
		// excluded subscriptions to null.
		linkItem.getChild(EXCLUDE_FROM_SUBSCRIPTIONS).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setExcludedSubscriptions(null);
			}
		});
		
		linkItem.getChild(PRIORITY).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setPriority(getPriorityValue(body));
			}
		});
		
		linkItem.getChild(PAGE_URL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setPageUrl(body);
			}
		});
		
		linkItem.getChild(NEWS_DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setNewsDesctiption(body);
			}
		});
		
		linkItem.getChild(NEWS_URL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setNewsUrl(body);
			}
		});
	
		linkItem.getChild(NEWS_PICTURE_URL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setNewsPictureUrl(body);
			}
		});
		
		linkItem.getChild(APPSTORE_URL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setAppstoreUrl(body);
			}
		});
		
		linkItem.getChild(APP_URL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				link.setApplicationUrl(body);
			}
		});
		try {
			// On any exception, the whole list is dropped, including locations added before the
			// failure, and null is returned. Callers must tell null apart from an empty list.
			Xml.parse(input, root.getContentHandler());
		} catch (SAXException e) {
			e.printStackTrace();
			locations = null;
		} catch (Exception e) {
			e.printStackTrace();
			locations = null;
		}
		return locations;
	}
	
	/**
	 * Method for getting enum of category position from String
	 * @param property
	 * @return CategoryPositionEnum position value 
	 */
	private static CategoryPositionEnum getPositionValue(String property) {
		CategoryPositionEnum cpe;
		// Null or empty text yields null. Otherwise the text is trimmed and upper-cased before
		// lookup, so " news " gives NEWS. An unknown word such as "banner", or whitespace-only
		// text (which trims to ""), makes valueOf throw, and the result is UNKNOWN.
		if (property != null && !property.equals("")) {
			try {
				// Enum constant names are upper case
				cpe = CategoryPositionEnum.fromValue(property.trim().toUpperCase());
			} catch (IllegalArgumentException | NullPointerException e) {
				cpe = CategoryPositionEnum.UNKNOWN;
			}
		} else {
			cpe = null;
		}
		return cpe;
	}
	
	/**
	 * Method for getting enum of category page from String
	 * @param property
	 * @return
	 */
	private static CategoryPageEnum getPageValue(String property) {
		CategoryPageEnum cpe;
		// Unlike getPositionValue, the text is not trimmed. "start" gives START, but " start"
		// becomes " START", matches no constant and yields UNKNOWN. Null or empty text yields
		// null.
		if (property != null && !property.equals("")) {
			try {
				// Enum constant names are upper case
				cpe = CategoryPageEnum.fromValue(property.toUpperCase());
			} catch (IllegalArgumentException | NullPointerException e) {
				cpe = CategoryPageEnum.UNKNOWN;
			}
		} else {
			cpe = null;
		}
		return cpe;
	}
	
	/**
	 * Method for getting enum of link priority from String
	 * @param property
	 * @return
	 */
	private static LinkPriorityEnum getPriorityValue(String property) {
		LinkPriorityEnum lpe;
		if (property != null && !property.equals("")) {
			try {
				// The text is upper-cased without trimming. If fromValue rejects it with
				// IllegalArgumentException or NullPointerException, the link falls back to NORMAL;
				// null or empty text still yields null.
				lpe = LinkPriorityEnum.fromValue(property.toUpperCase());
			} catch (IllegalArgumentException | NullPointerException e) {
				lpe = LinkPriorityEnum.NORMAL;
			}
		} else {
			lpe = null;
		}
		return lpe;
	}
}
