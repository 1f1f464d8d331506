/*
 * Host activity that puts the component's menu into the content frame and, as FragmentChanging,
 * swaps each screen the component asks for into that same frame; as InitializeComponentInfo it
 * supplies the menu header's texts.
 */
package com.elbeza.component.example;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elbeza.component.FragmentChanging;
import com.elbeza.component.InitializeComponentInfo;
import com.elbeza.component.entries.EntriesFactory;
import com.elbeza.component.fragments.MenuListFragment;

/**
 * A short example of an app that embeds the component: it shows the menu, and each screen the
 * component opens replaces the shown one (back returns to the one before).
 */
public class ExampleHostActivity extends SherlockFragmentActivity implements FragmentChanging, InitializeComponentInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MenuListFragment menu = new MenuListFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commit();
		// The runnable given to update sets the action bar title to the header title.
		menu.update(this, new Handler(), new Runnable() {
			@Override
			public void run() {
				setActionBarTitle(getElbezaTitle());
			}
		});
	}

	@Override
	public void switchContent(SherlockFragment fragment, EntriesFactory.HierarchyLevel level, String tag) {
		// Each screen replaces the shown one and is pushed on the back stack under the entry's
		// title as tag, so back pops to the previous screen; level is not used here.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
	}

	@Override
	public void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	@Override
	public SherlockFragment getMainHostFragment() {
		// A new MainFragment on each call; nothing is kept between calls.
		return new MainFragment();
	}

	@Override
	public String getElbezaTitle() {
		return "Example host";
	}

	@Override
	public String getElbezaSubTitle() {
		return "Signed in as guest";
	}

	/**
	 * The host's own main screen.
	 */
	public static class MainFragment extends SherlockFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView text = new TextView(getActivity());
			text.setText("The host app's main screen");
			return text;
		}
	}
}
