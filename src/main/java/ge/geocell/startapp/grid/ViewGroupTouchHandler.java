/*
 * A LinearLayout that tells a tap from a drag while intercepting touches. Down records the start
 * point and assumes a click. A move beyond the threshold on either axis clears the click, lets the
 * parent intercept again and takes over the gesture. Every other path keeps the parent from
 * intercepting and lets the children handle the event.
 */
package ge.geocell.startapp.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ViewGroupTouchHandler extends LinearLayout {

	public ViewGroupTouchHandler(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ViewGroupTouchHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewGroupTouchHandler(Context context) {
		super(context);
	}

	private float mDownX;
	private float mDownY;
	/**
	 * Pixels on either axis. A down at (10,10) followed by a move to (16,10) gives 6 > 5 and
	 * counts as a drag.
	 */
	private final float SCROLL_THRESHOLD = 5;
	private boolean isOnClick;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.w("touchproblem", "onDown viewgrouptouchhandler ");
			mDownX = ev.getX();
			mDownY = ev.getY();
			isOnClick = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The end of the method makes the same request again for this case.
			if (isOnClick) {
				Log.w("touchproblem", "onClick ");
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isOnClick
					&& (Math.abs(mDownX - ev.getX()) > SCROLL_THRESHOLD || Math
							.abs(mDownY - ev.getY()) > SCROLL_THRESHOLD)) {
				Log.w("touchproblem",
						"movement detected" + this.getParent());
				isOnClick = false;
				// Returning true intercepts the gesture, so children get ACTION_CANCEL and later
				// events come to this view's onTouchEvent.
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			}
			break;
		default:
			break;
		}
		Log.w("touchproblem", "viewGroupTouchHandler returns false");
		// Reached on every path except a detected drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		return false;

	}
}
