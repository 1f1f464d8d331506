/*
 * Parses a configuration XML document, held as a static string, into the shared ApplicationConfig.
 * A caller first stores the text with setInputString and then calls parseApplicationConfig. That
 * method maps each expected element path to an android.sax text listener, which copies the element
 * body into the matching setter, and then runs the parse over the stored string. getInputStream
 * exposes the same stored text as UTF-8 bytes. parseExcludeString is a separate helper that splits
 * a ";"-separated value into tokens.
 */
package com.elbeza.web.converters;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.elbeza.web.config.ApplicationConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * Has only static members, so every call shares the single stored input string.
 */
public final class ConfigurationConverter {

	/*
	 * Helper strings for XML config file
	 */
	private static final String VERSION = "version";
	/**
	 * These names must match the XML tags exactly, including case, because android.sax matches
	 * listeners by full element path, such as configuration/meta/version.
	 */
	private static final String CONFIGURATION = "configuration";
	private static final String META = "meta";
	private static final String BRAND = "brand";
	private static final String APPLICATION = "application";
	private static final String SUPPORT_TITLE_1 = "supportTitle1";
	private static final String SUPPORT_TITLE_2 = "supportTitle2";
	private static final String SUPPORT_TITLE_3 = "supportTitle3";
	private static final String SUPPORT_TITLE_4 = "supportTitle4";
	private static final String SUPPORT_DESCRIPTION_1 = "supportDescription1";
	private static final String SUPPORT_DESCRIPTION_2 = "supportDescription2";
	private static final String SUPPORT_DESCRIPTION_3 = "supportDescription3";
	private static final String SUPPORT_DESCRIPTION_4 = "supportDescription4";
	private static final String SUPPORT_NUMBER_HOME_1 = "supportNumberHome1";
	private static final String SUPPORT_NUMBER_HOME_2 = "supportNumberHome2";
	private static final String SUPPORT_NUMBER_HOME_3 = "supportNumberHome3";
	private static final String SUPPORT_NUMBER_HOME_4 = "supportNumberHome4";
	private static final String SUPPORT_NUMBER_ROAMING_1 = "supportNumberRoaming1";
	private static final String SUPPORT_NUMBER_ROAMING_2 = "supportNumberRoaming2";
	private static final String SUPPORT_NUMBER_ROAMING_3 = "supportNumberRoaming3";
	private static final String SUPPORT_NUMBER_ROAMING_4 = "supportNumberRoaming4";
	private static final String FEEDBACK_OPTIONS = "feedbackOptions";
	
	/**
	 * Shared by getInputStream, parseApplicationConfig and getInputString. It stays null until
	 * setInputString is called and keeps its value across parses.
	 */
	private static String input = null;
	
	/**
	 * Method returns stored XML String as input stream.  
	 * 
	 * @return InputStream
	 */
	protected static InputStream getInputStream() {
		// This local shadows the static input field, which is why the field is read through the
		// class name below.
		InputStream input = null;
		try {
			// If setInputString has not been called, the field is null and getBytes throws
			// NullPointerException, which the catch below does not handle. Each call builds a new
			// stream that starts at the first byte.
			input = new ByteArrayInputStream(ConfigurationConverter.input.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return input;
	}
	
	/**
	 * Method for filling the ApplicationConfig object from the stored XML String.
	 * @return ApplicationConfig object
	 */
	public static ApplicationConfig parseApplicationConfig() {
		// Fills the currently installed instance in place instead of a new object. Elements
		// missing from the XML therefore keep earlier values, and the returned reference is the
		// one getInstance gives at this point.
		final ApplicationConfig applicationConfig = ApplicationConfig.getInstance();
		
		// Listeners fire only at these paths: version and brand under configuration/meta, and the
		// support and feedback fields under configuration/application. Same-named elements
		// elsewhere are ignored.
		RootElement root = new RootElement(CONFIGURATION);
		Element metaItem = root.getChild(META);
		Element applicationItem = root.getChild(APPLICATION);
		
		// Each end-text listener receives the element's text body when its closing tag is read. If
		// an element appears twice, the later body overwrites the earlier one through the setter.
		metaItem.getChild(VERSION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setVersion(body);
			}
		});
		
		metaItem.getChild(BRAND).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setBrand(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_TITLE_1).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportTitle1(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_TITLE_2).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportTitle2(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_TITLE_3).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportTitle3(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_TITLE_4).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportTitle4(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_DESCRIPTION_1).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportDescription1(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_DESCRIPTION_2).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportDescription2(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_DESCRIPTION_3).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportDescription3(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_DESCRIPTION_4).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportDescription4(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_NUMBER_HOME_1).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportNumberHome1(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_NUMBER_HOME_2).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportNumberHome2(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_NUMBER_HOME_3).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportNumberHome3(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_NUMBER_HOME_4).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportNumberHome4(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_NUMBER_ROAMING_1).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportNumberRoaming1(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_NUMBER_ROAMING_2).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportNumberRoaming2(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_NUMBER_ROAMING_3).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportNumberRoaming3(body);
			}
		});
		
		applicationItem.getChild(SUPPORT_NUMBER_ROAMING_4).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setSupportNumberRoaming4(body);
			}
		});
		
		// Stored as the whole element text, without splitting.
		applicationItem.getChild(FEEDBACK_OPTIONS).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				applicationConfig.setFeedbackOptions(body);
			}
		});
		
		try {
			// Parses the static string directly rather than getInputStream. Any exception is
			// printed and swallowed, so malformed XML still returns the config. It then holds the
			// fields set by listeners that ran before the failure, plus older values for the rest.
			Xml.parse(ConfigurationConverter.input, root.getContentHandler());
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return applicationConfig;
	}
	
	/**
	 * Utility method for splitting a ";"-separated "excludeFromSubscriptions" String
	 * @param input
	 * @return list of tokens, or null if input is null
	 */
	protected static List<String> parseExcludeString(String input) {
		// StringTokenizer skips empty tokens between adjacent separators, so "a;;b;" gives [a, b],
		// and "" gives an empty list. Tokens are not trimmed, so "a; b" yields "a" and " b". A
		// null input returns null rather than an empty list.
		List<String> list = null;
		if (input != null) {
			StringTokenizer st = new StringTokenizer(input, ";");
			list = new ArrayList<String>();
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		}
		return list;
	}
	
	/**
	 * Set local XML String value
	 * 
	 * @param input XML String
	 */
	public static void setInputString(String input) {
		// Replaces the text used by the next parse or getInputStream call. The already filled
		// config stays unchanged until parseApplicationConfig runs again.
		ConfigurationConverter.input = input;
	}
	
	/**
	 * Returns stored XML String value
	 * 
	 * @return XML String
	 */
	public static String getInputString() {
		return input;
	}
}
