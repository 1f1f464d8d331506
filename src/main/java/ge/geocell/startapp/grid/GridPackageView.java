/*
 * Shared base for package tiles; setupView attaches onClick to the layout's TileClickHolder after
 * the base setup. onClick starts ContentActivity with the tile id and type "package" through the
 * hosting MainActivity. Subclasses supply the layout and icon loading.
 */
package ge.geocell.startapp.grid;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.ContentActivity;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

/**
 * Base for package tiles; a click opens ContentActivity's package screen for this tile's id.
 */
public abstract class GridPackageView extends GridTileView implements View.OnClickListener
{
	protected static final String TAG = GridPackageView.class.getSimpleName();
	

	public GridPackageView(AppFragment context, ViewGroup root, GridTileClassificator tile)
	{
		super(context, root, tile);
	}
	
	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(getContext(), ContentActivity.class);

		intent.putExtra("id", mTile.getId());
		intent.putExtra("type", "package");
        // The cast needs the view's context to be a MainActivity; any other context throws
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) getContext();
        mainActivity.callStartActivity(intent);
		
	}
	
	@Override
	protected void setupView(View view)
	{
		super.setupView(view);
		
		// Every subclass layout must contain a TileClickHolder view, or findViewById returns null
		// here.
		view.findViewById(R.id.TileClickHolder).setOnClickListener(this);
	}
}
