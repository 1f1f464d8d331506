/*
 * Gates both touch entry points on one flag, which starts on.
 */
package ge.geocell.startapp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; while off it ignores touch gestures.
 */
public class CustomViewPager extends ViewPager {

	protected boolean mPagingEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With paging off, && stops before super, so the pager neither scrolls nor consumes the
		// event; with it on, the superclass decides.
		return mPagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false lets child views keep the touches.
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}
}
