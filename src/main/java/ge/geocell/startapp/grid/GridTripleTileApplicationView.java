/*
 * Triple-size application tile that keeps GridApplicationView's behaviour but uses its own layout.
 */
package ge.geocell.startapp.grid;

import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

public class GridTripleTileApplicationView extends GridApplicationView
{
    protected static final String TAG = GridTripleTileApplicationView.class.getSimpleName();

    public GridTripleTileApplicationView(AppFragment context, ViewGroup root, GridTileClassificator tile)
    {
        super(context, root, tile);
    }

    @Override
    protected void loadIcon()
    {
        // The extra argument hands the loader ic_default_tile3 along with the icon path.
        sImageLoader.displayImage(mTile.getIcon(), vGridTileImage, R.drawable.ic_default_tile3);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.view_grid_triple_tile_application;
    }
}
