/*
 * Ties an entry to a fragment class and builds a fresh instance of it on every click.
 */
package com.elbeza.component.entries;

import android.app.Activity;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.elbeza.component.fragments.ServerDataFragment;
import com.elbeza.web.location.ItemData;
import com.elbeza.web.location.Link;

/**
 * Entry that opens one of the component's screens; a click creates the screen, hands it its Link
 * and passes it to the host.
 */
public class NativeContentEntry extends Entry {

	public enum ContentShowingType {
		internalHostApp
	}

	private final Class<? extends SherlockFragment> fragmentClass;

	public NativeContentEntry(ItemData data, EntriesFactory.HierarchyLevel level, Class<? extends SherlockFragment> fragmentClass) {
		super(data, level);
		this.fragmentClass = fragmentClass;
	}

	@Override
	public View.OnClickListener getClickBehavior(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SherlockFragment fragment;
				try {
					// newInstance needs a public no-argument constructor; any failure is rethrown
					// unchecked, so a bad class fails at the click.
					fragment = fragmentClass.newInstance();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				// Only screens that read server data get the Link, and only when this entry's data
				// is one.
				if (fragment instanceof ServerDataFragment && data instanceof Link) {
					((ServerDataFragment) fragment).setLink((Link) data);
				}
				switchContent(activity, fragment);
			}
		};
	}
}
