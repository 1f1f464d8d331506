package com.elbeza.component.entries;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elbeza.component.fragments.AppBannerFragment;
import com.elbeza.component.fragments.AppFeedbackFragment;
import com.elbeza.component.fragments.InAppHtmlFragment;
import com.elbeza.component.fragments.NewsItemFragment;
import com.elbeza.component.fragments.customer_support.CustomerSupportFragment;
import com.elbeza.web.location.ItemData;
import com.elbeza.web.location.Link;

/**
 * Makes the entry for a type name: the component's screens, an external page, an application,
 * or the host's main screen. A type with no screen (feed, service) gives an entry that does
 * nothing on a click.
 */
public class EntriesFactory {

	/**
	 * Where in the component the entry is shown.
	 */
	public enum HierarchyLevel {
		menu, customer_support
	}

	public static Entry createEntryByType(String type, final ItemData data, HierarchyLevel level) {
		EntryType entryType;
		try {
			// valueOf matches names exactly; an unknown type throws IllegalArgumentException and a
			// null one NullPointerException, and both give a row with no click action.
			entryType = EntryType.valueOf(type);
		} catch (RuntimeException e) {
			return new Entry(data, level);
		}

		switch (entryType) {
		case customerSupport:
			return new NativeContentEntry(data, level, CustomerSupportFragment.class);
		case appFeedback:
			return new NativeContentEntry(data, level, AppFeedbackFragment.class);
		case appBanner:
			return new NativeContentEntry(data, level, AppBannerFragment.class);
		case inAppHtml:
			return new NativeContentEntry(data, level, InAppHtmlFragment.class);
		case newsItem:
			return new NativeContentEntry(data, level, NewsItemFragment.class);
		case homeToHostApp:
			return new HomeToHostAppEntry(data, level);
		case externalPage:
			return new Entry(data, level) {
				@Override
				public View.OnClickListener getClickBehavior(final Activity activity) {
					return new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cast needs a Link; any other data throws ClassCastException on
							// the click.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Link) data).getPageUrl())));
						}
					};
				}
			};
		default: // application: its own address when something opens it, else its store page
			return new Entry(data, level) {
				@Override
				public View.OnClickListener getClickBehavior(final Activity activity) {
					return new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Link link = (Link) data;
							// String.valueOf keeps Uri.parse from getting null; the null check
							// below then switches to the store address.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(link.getApplicationUrl())));
							if (link.getApplicationUrl() == null || activity.getPackageManager().resolveActivity(intent, 0) == null) {
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getAppstoreUrl()));
							}
							activity.startActivity(intent);
						}
					};
				}
			};
		}
	}
}
