package com.elbeza.component;

import com.actionbarsherlock.app.SherlockFragment;
import com.elbeza.component.entries.EntriesFactory;

/**
 * Implemented by the host activity that embeds the component: it shows the component's screens
 * and titles, and names its own main screen.
 */
public interface FragmentChanging {

	/**
	 * The tag is the entry's title; the example host uses it as the fragment tag and the
	 * back-stack name.
	 */
	public void switchContent(SherlockFragment fragment, EntriesFactory.HierarchyLevel level, String tag);

	public void setActionBarTitle(String title);

	public SherlockFragment getMainHostFragment();
}
