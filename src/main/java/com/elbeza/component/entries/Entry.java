package com.elbeza.component.entries;

import android.app.Activity;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.elbeza.component.FragmentChanging;
import com.elbeza.web.location.ItemData;

/**
 * A menu row's data and what a click on it does; this base does nothing on a click.
 */
public class Entry {

	protected final ItemData data;
	protected final EntriesFactory.HierarchyLevel level;

	public Entry(ItemData data, EntriesFactory.HierarchyLevel level) {
		this.data = data;
		this.level = level;
	}

	public ItemData getData() {
		return data;
	}

	/**
	 * Null means the row has no click action; the types with no screen rely on this.
	 */
	public View.OnClickListener getClickBehavior(Activity activity) {
		return null;
	}

	/**
	 * Has the host show the fragment, when the host shows the component's screens.
	 */
	protected void switchContent(Activity activity, SherlockFragment fragment) {
		// A host that does not implement FragmentChanging gets nothing on a click. The row title
		// becomes the tag.
		if (activity instanceof FragmentChanging) {
			((FragmentChanging) activity).switchContent(fragment, level, data.getTitle());
		}
	}
}
