package com.elbeza.component.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.elbeza.component.FragmentChanging;
import com.elbeza.component.entries.EntriesFactory;

import java.util.Random;

public abstract class AbstractContentFragment extends SherlockFragment {
	protected FragmentActivity context;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment is not created again after a rotation, only attached to the new
		// activity.
		context = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is cached before super.onCreate so subclasses can use context from their
		// own onCreate onward.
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
