/*
 * Base for grid tiles. The constructor inflates the layout a subclass names into the given root,
 * takes the root's last child as the new tile, and binds the tile's title and icon from the
 * classificator. Subclasses supply the layout through getLayoutResource and may override loadIcon
 * to pass a fallback drawable. One image loader is shared by all tiles and is created lazily.
 */
package ge.geocell.startapp.grid;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.AppView;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

import lt.appcamp.utils.AppImageLoader;

public abstract class GridTileView extends AppView
{
    protected static final String TAG = GridTileView.class.getSimpleName();
    /**
     * Static, so every tile shares it; the first tile built creates it with its own context.
     */
    protected static AppImageLoader sImageLoader = null;
    protected GridTileClassificator mTile = null;
    protected TextView vTileTitle = null;
    protected ImageView vGridTileImage = null;
    protected AppFragment mContext = null;

    public GridTileView(AppFragment context, ViewGroup root, GridTileClassificator tile)
    {
        super(context.getContext());

        if (sImageLoader == null)
            sImageLoader = new AppImageLoader(getContext());

        mContext = context;
        mTile = tile;

        // View.inflate with a non-null root attaches the layout and returns the root, so the cast
        // is really on root's type and the last child is the tile just added. Tablets need a
        // LinearLayout root and phones need a GridLayout root.
        if (!getResources().getBoolean(R.bool.mobile_phone))
        {
            LinearLayout lin_view  = (LinearLayout) View.inflate(getContext(), getLayoutResource(), root);
            setupView(lin_view.getChildAt(lin_view.getChildCount() - 1));
        }
        else
        {
            GridLayout grid_view = (GridLayout) View.inflate(getContext(), getLayoutResource(), root);
            setupView(grid_view.getChildAt(grid_view.getChildCount() - 1));
        }
    }

    protected FragmentManager getSupportFragmentManager()
    {
        return mContext.getSherlockActivity().getSupportFragmentManager();
    }

    protected void setupView(View view)
    {
        // A layout may leave out TileTitle or GridTileImage; each binding below is skipped when
        // its view is absent.
        vTileTitle = (TextView)view.findViewById(R.id.TileTitle);

        if (vTileTitle != null)
        {
            vTileTitle.setTextColor(mTile.getTitleColor());
            vTileTitle.setVisibility(mTile.isTitleVisible() ? View.VISIBLE : View.GONE);
            vTileTitle.setText(mTile.getTitle());
            // Resource 0 clears the background.
            vTileTitle.setBackgroundResource(mTile.isTitleBackgroundVisible() ? R.color.grid_tile_title : 0);
        }

        vGridTileImage = (ImageView)view.findViewById(R.id.GridTileImage);

        if (vGridTileImage != null)
            loadIcon();

        if (MainActivity.DEFAULT_TYPEFACE != null && vTileTitle != null)
            vTileTitle.setTypeface(MainActivity.DEFAULT_TYPEFACE);
    }

    protected void loadIcon()
    {
        // No fallback drawable here; the triple-tile subclasses override this to pass one.
        sImageLoader.displayImage(mTile.getIcon(), vGridTileImage);
    }

    /**
     * Called from this class's constructor, before subclass fields are set, so implementations
     * must not depend on subclass state.
     */
    protected abstract int getLayoutResource();
}
