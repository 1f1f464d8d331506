/*
 * Abstract base for category tiles. setupView binds the TileClickHolder child to this listener. A
 * tap logs a Tile Click event through MainActivity and EasyTracker, then starts ContentActivity
 * with the tile id and type "category". Subclasses supply the icon and layout.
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

public abstract class GridCategoryView extends GridTileView implements View.OnClickListener {

	protected static final String TAG = GridCategoryView.class.getSimpleName();

	EasyTracker easyTracker = null;
	public GridCategoryView(AppFragment context, ViewGroup root, GridTileClassificator tile) {
		super(context, root, tile);
	}

	// ***********************************************
	// View.OnClickListener
	// ***********************************************

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ContentActivity.class);
		intent.putExtra("id", mTile.getId());
		intent.putExtra("type", "category");
//ანალთიქს-ის ტრეკინგის ჩამატება
MainActivity act= (MainActivity) getContext();
		act.trackEvent("Tile Click");
		// activityStart and activityStop bracket the send on the same activity; the event passes
		// the class and method names as its action and label.
		EasyTracker.getInstance(act).activityStart(act); 
		easyTracker = EasyTracker.getInstance(getContext());
		easyTracker.send(MapBuilder
		        .createEvent("Tile Click",     // Event category
		                     "GridCategoryView",  // Event action
		                     "onClick", 
		                     null)            // Event value
		        .build()
		    );
		EasyTracker.getInstance(act).activityStop(act);
		((MainActivity) getContext()).callStartActivity(intent);
	}

	@Override
	protected void setupView(View view) {
		super.setupView(view);
		// The listener is bound to this child, not to the whole tile view; if the layout lacks the
		// id, findViewById returns null and this line throws NullPointerException.
		view.findViewById(R.id.TileClickHolder).setOnClickListener(this);
	}
}
