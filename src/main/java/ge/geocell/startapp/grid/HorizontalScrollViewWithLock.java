/*
 * A horizontal scroller that scrolls itself from intercepted move events. On down and move it asks
 * its parent not to intercept. On each move it scrolls by the finger's change since the previous
 * move and returns false, so children keep receiving events. Any other action resets the tracking
 * and returns true.
 */
package ge.geocell.startapp.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewWithLock extends HorizontalScrollView {
	public boolean locked = true;

	public HorizontalScrollViewWithLock(Context context) {
		super(context);
	}

	public HorizontalScrollViewWithLock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollViewWithLock(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set when the next move has no earlier position to measure from; reset by every action other
	 * than down or move.
	 */
	private boolean first = true;

	private float mDownX;
	private float mDownY;

	private float mDownXPrev;
	private float mDownYPrev;
	private final float SCROLL_THRESHOLD = 10;
	private boolean isOnClick;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			Log.w("touchproblem", "ActionDown horizontalscrollview");
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.w("touchproblem", "ActionMove horizontalscrollview");
			getParent().requestDisallowInterceptTouchEvent(true);
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The first move after a reset copies the current point into the previous one, so its
			// delta is zero and the content does not jump.
			if (first) {
				mDownXPrev = mDownX;
				mDownYPrev = mDownY;
				first = false;
			}
			Log.w("touchproblem", "Current:" + mDownX + "," + mDownY + " "
					+ mDownXPrev + "," + mDownYPrev);
			// Scrolls opposite to the finger. For example, moving from x 120 to x 100 gives
			// scrollBy(20, ...) and advances the content by 20 px.
			scrollBy((int) (mDownXPrev - mDownX), (int) (mDownYPrev - mDownY));
			mDownXPrev = mDownX;
			mDownYPrev = mDownY;

			break;
		default:
			first = true;
			Log.w("touchproblem", "NoActionDetected horizontalscrollview");
			// Up, cancel and the other actions are intercepted here, so children do not receive
			// them.
			handled = true;
			break;
		}
		return handled;
	}
}
