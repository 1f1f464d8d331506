/*
 * Abstract base for application tiles. setupView makes the view's TileClickHolder child the click
 * target. A tap records analytics and then asks MainActivity to open ContentActivity for the tile.
 * Subclasses supply the icon loading and the layout for each tile size.
 */
package ge.geocell.startapp.grid;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.ContentActivity;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

public abstract class GridApplicationView extends GridTileView implements View.OnClickListener {

	protected static final String TAG = GridApplicationView.class.getSimpleName();
	EasyTracker easyTracker = null;
	public GridApplicationView(AppFragment context, ViewGroup root, GridTileClassificator tile) {
		super(context, root, tile);
	}

	// ***********************************************
	// View.OnClickListener
	// ***********************************************

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ContentActivity.class);
		// For a GridTileClassificator this is the item column, not the row id; "type" is
		// "application" here and "category" in GridCategoryView, so ContentActivity is opened for
		// both kinds.
		intent.putExtra("id", mTile.getId());
		intent.putExtra("type", "application");

//ანალთიქს-ის ტრეკინგის ჩამატება
MainActivity act= (MainActivity) getContext();
// The cast needs the hosting context to be MainActivity; any other context throws
// ClassCastException before anything is tracked or started.
act.trackEvent("Tile Click");
EasyTracker.getInstance(act).activityStart(act); 
easyTracker = EasyTracker.getInstance(getContext());
easyTracker.send(MapBuilder
        .createEvent("Tile Click",     // Event category
                     "",  // Event action
                     "", 
                     null)            // Event value
        .build()
    );
EasyTracker.getInstance(act).activityStop(act);
		((MainActivity) getContext()).callStartActivity(intent);
	}

	@Override
	protected void setupView(View view) {
		super.setupView(view);
		view.findViewById(R.id.TileClickHolder).setOnClickListener(this);
	}
	
	
}
