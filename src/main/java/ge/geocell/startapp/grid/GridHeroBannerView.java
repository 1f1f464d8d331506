/*
 * A grid tile holding a swipeable pager of hero banners, one GridHeroBannerFragment per cursor
 * row, with a circle page indicator. setupView hides the tile and wires pager, adapter and
 * indicator together. setCursor later decides visibility from the row count and hands the cursor
 * to the adapter, which builds the pages.
 */
package ge.geocell.startapp.grid;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;

public class GridHeroBannerView extends GridTileView {
	protected static final String TAG = GridHeroBannerView.class
			.getSimpleName();

	protected ViewPager vHeroBannerContent;
	protected HeroBannerAdapter mAdapter;
	protected CirclePageIndicator vPageIndicator;
	protected View mView;

	public GridHeroBannerView(AppFragment context, ViewGroup root) {
		// Passes a null tile, as this view takes no GridTileClassificator.
		super(context, root, null);
	}

	/**
	 * Uses the views set in setupView. Example: one row shows the tile but hides the indicator;
	 * two or more show both; null or zero rows hide the tile.
	 */
	public void setCursor(Cursor cursor) {
		mView.setVisibility(cursor == null || cursor.getCount() <= 0 ? View.GONE
				: View.VISIBLE);
		vPageIndicator.setVisibility(cursor == null || cursor.getCount() <= 1 ? View.GONE
				: View.VISIBLE);
		mAdapter.setCursor(cursor);
	}

	@Override
	protected void setupView(View view) {
		super.setupView(view);

		mView = view;
		// Hidden until setCursor delivers at least one row.
		mView.setVisibility(View.GONE);
		vHeroBannerContent = (ViewPager) mView
				.findViewById(R.id.HeroBannerContent);
		mAdapter = new HeroBannerAdapter(getSupportFragmentManager());
		vHeroBannerContent.setAdapter(mAdapter);

		vPageIndicator = (CirclePageIndicator) mView
				.findViewById(R.id.PageIndicator);
		vPageIndicator.setViewPager(vHeroBannerContent);
	}

	@Override
	protected int getLayoutResource() {
		return (R.layout.view_grid_hero_banner);
	}

	/**
	 * getItem moves the shared cursor to the page position and copies that row into a new fragment
	 * through setData. Each page therefore keeps its own values after the cursor moves on.
	 */
	private static class HeroBannerAdapter extends FragmentStatePagerAdapter {
		protected Cursor mCursor = null;

		public HeroBannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mCursor == null ? 0 : mCursor.getCount();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			GridHeroBannerFragment heroBanner;

			// With no cursor getCount is 0, so the pager does not ask for items.
			if (mCursor == null) {
				fragment = null;
			} else {
				mCursor.moveToPosition(position);

				heroBanner = new GridHeroBannerFragment();
				heroBanner.setData(mCursor);
				fragment = heroBanner;
			}

			return (fragment);
		}

		public void setCursor(Cursor cursor) {
			mCursor = cursor;
			// Makes the pager read getCount again and rebuild its pages for the new cursor.
			notifyDataSetChanged();
		}
	}
}
