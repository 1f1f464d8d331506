/*
 * Abstract application tile without a click handler: unlike GridApplicationView, its setupView
 * only passes the view to the base class, so tapping it neither opens content nor sends analytics.
 */
package ge.geocell.startapp.grid;

import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.classificators.GridTileClassificator;

public abstract class GridApplicationEmptyView extends GridTileView {

	protected static final String TAG = GridApplicationEmptyView.class.getSimpleName();
	EasyTracker easyTracker = null;
	public GridApplicationEmptyView(AppFragment context, ViewGroup root, GridTileClassificator tile) {
		super(context, root, tile);
	}

	@Override
	protected void setupView(View view) {
		super.setupView(view);
	}	
}
