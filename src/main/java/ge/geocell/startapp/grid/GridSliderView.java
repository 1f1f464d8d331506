/*
 * Slider tile that colours its background from the tile and fills its content row with one
 * GridSliderApplicationView per application in the tile's category. The applications are read from
 * the database on the calling thread during setupView. getLayoutResource picks the tablet
 * landscape layout or the phone layout from the mobile_phone flag.
 */
package ge.geocell.startapp.grid;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

import lt.appcamp.utils.AppCursor;

public class GridSliderView extends GridTileView
{
	protected static final String TAG = GridSliderView.class.getSimpleName();
	
	protected LinearLayout vSliderContent;
	protected LinearLayout vGridSliderBackground;
	
	public GridSliderView(AppFragment context, ViewGroup root, GridTileClassificator tile)
	{
		super(context, root, tile);
	}

	@Override
	protected void setupView(View view)
	{
		super.setupView(view);

		vSliderContent = (LinearLayout) view.findViewById(R.id.SliderContent);
		
		vGridSliderBackground = (LinearLayout) view.findViewById(R.id.GridSliderBackground);
		// The stored colour has no leading "#", so "FF0000" becomes "#FF0000". parseColor throws
		// on a value it cannot parse.
		vGridSliderBackground.setBackgroundColor(Color.parseColor("#"+mTile.getBackgroundColor()));
		
		// The cursor is read fully and closed here; a category with no applications adds no
		// entries.
		Cursor applications = getDataBase().getCategoryApplications(mTile.getId());
		boolean loop;
	
		loop = applications.moveToFirst();
		while(loop)
		{
			new GridSliderApplicationView(mContext, vSliderContent, AppCursor.getLong(applications, "id"),AppCursor.getString(applications, "icon"), AppCursor.getString(applications, "title"));
			loop = applications.moveToNext();
		}
		applications.close();
	}

	@Override
	protected int getLayoutResource()
	{
		// Devices whose mobile_phone flag is false get the landscape slider layout.
		if (!getResources().getBoolean(R.bool.mobile_phone))
		{
			return(R.layout.view_grid_slider_landscape);
		}
		else
		{
			return(R.layout.view_grid_slider);
		}
	}
}
