package com.elbeza.component.entries;

import android.app.Activity;
import android.view.View;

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

	public View.OnClickListener getClickBehavior(Activity activity) {
		return null;
	}
}
