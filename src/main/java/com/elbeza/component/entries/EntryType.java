package com.elbeza.component.entries;

/**
 * Kinds of menu entries; the names are the link types of the content XML plus the component's own
 * menu rows.
 */
public enum EntryType {
	/**
	 * createEntryByType matches these names case-sensitively, so renaming one changes which XML
	 * types it accepts.
	 */
	customerSupport, appFeedback, appBanner, inAppHtml, newsItem, externalPage, application, homeToHostApp
}
