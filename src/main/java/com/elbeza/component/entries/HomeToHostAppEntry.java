/*
 * Entry whose click asks the host to show whatever fragment was set, passing this entry's level
 * and title.
 */
package com.elbeza.component.entries;

import android.app.Activity;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.elbeza.web.location.ItemData;

/**
 * Entry that brings back the host application's main screen.
 */
public class HomeToHostAppEntry extends Entry {

	private SherlockFragment mainHostFragment;

	public HomeToHostAppEntry(ItemData data, EntriesFactory.HierarchyLevel level) {
		super(data, level);
	}

	public void setMainHostFragment(SherlockFragment mainHostFragment) {
		this.mainHostFragment = mainHostFragment;
	}

	@Override
	public View.OnClickListener getClickBehavior(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so a later setMainHostFragment still takes
				// effect.
				switchContent(activity, mainHostFragment);
			}
		};
	}
}
