/*
 * Describes one grid tile from a cursor row: the base id, title and info, plus type, item, icon,
 * size, title and background styling, theme and weight. GridFragment's addGridTile reads getType,
 * then getSize (or getTheme for sliders), to choose which tile view to build, and the tile views
 * read the rest. The GRID_ constants are the values those switches compare against.
 */
package ge.geocell.startapp.classificators;

import android.database.Cursor;
import android.graphics.Color;

import lt.appcamp.utils.AppCursor;

public class GridTileClassificator extends AppClassificator {

	protected static final String TAG = AppClassificator.class.getSimpleName();
	
	public static final int GRID_TYPE_APPLICATION = 1;
	public static final int GRID_TYPE_CATEGORY = 2;
	public static final int GRID_TYPE_PACKAGE = 3;
	public static final int GRID_TYPE_SLIDER = 4;

	public static final int GRID_SIZE_SINGLE = 1;
	public static final int GRID_SIZE_DOUBLE = 2;
	public static final int GRID_SIZE_TRIPLE = 3;
	public static final int GRID_SIZE_QUAD = 4;

	protected int		mType;
	protected int		mItem;
	protected String	mIcon;
	protected int		mSize;
	protected boolean	mShowTitle;
	protected boolean	mShowTitleBackground;
	protected String	mTitleColor;
	protected int		mTheme;
	protected String	mBackgroundColor;
	protected int		mWeight;

	public GridTileClassificator(Cursor cursor) {
		super(cursor);
		mType = AppCursor.getInt(cursor, "type");
		mItem = AppCursor.getInt(cursor, "item");
		mIcon = AppCursor.getString(cursor, "icon");
		mSize = AppCursor.getInt(cursor, "size");
		// Only 1 counts as true for both title flags; 0 or 2 give false.
		mShowTitle = (AppCursor.getInt(cursor, "show_title") == 1) ? true : false;
		mShowTitleBackground = (AppCursor.getInt(cursor, "show_title_background") == 1) ? true : false;
		mTitleColor = AppCursor.getString(cursor, "title_color");
		mTheme = AppCursor.getInt(cursor, "theme");
		mBackgroundColor = AppCursor.getString(cursor, "background_color");
		mWeight = AppCursor.getInt(cursor, "weight");
	}

	/**
	 * Returns the item column instead of the id column the base class read, so callers that pass
	 * getId on, as the click handlers do, send the item number.
	 */
	@Override
	public long getId() {
		return mItem;
	}
	
	public int getType() {
		return mType;
	}

	public int getItem() {
		return mItem;
	}

	public String getIcon() {
		return mIcon;
	}

	public int getSize() {
		return mSize;
	}

	public boolean isTitleVisible() {
		return mShowTitle;
	}

	public boolean isTitleBackgroundVisible() {
		return mShowTitleBackground;
	}

	/**
	 * Prefixes "#" before Color.parseColor, so the column holds hex digits without the hash:
	 * "FF0000" gives opaque red and "80000000" half-transparent black. A null, empty or malformed
	 * value throws inside the try and the result stays opaque white.
	 */
	public int getTitleColor() {
		int color = 0xFFFFFFFF;
		try {
			color = Color.parseColor("#" + mTitleColor);
		} catch (Exception e) {
		}
		return color;
	}

	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	public int getTheme() {
		return mTheme;
	}

	public int getWeight() {
		return mWeight;
	}
}
