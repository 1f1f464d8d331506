package com.elbeza.component.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.elbeza.component.FragmentChanging;
import com.elbeza.component.entries.EntriesFactory;

import java.util.Random;

public abstract class AbstractContentFragment extends SherlockFragment {
	protected FragmentActivity context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is cached before super.onCreate so subclasses can use context from their
		// own onCreate onward; it stays null until this runs.
		context = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// The title is pushed only when the host implements FragmentChanging; other hosts keep
		// their own title.
		if (context instanceof FragmentChanging) {
			((FragmentChanging)context).setActionBarTitle(getActionBarTitle());
		}
	}
	
	protected void replaceCurrentFragment(SherlockFragment fragment) {
		if (context instanceof FragmentChanging) {
			((FragmentChanging)context).switchContent(fragment, EntriesFactory.HierarchyLevel.customer_support, "Random tag: " + (new Random()).nextInt());
		}
	}
	protected abstract String getActionBarTitle();
}
