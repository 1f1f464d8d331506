/*
 * Stand-in for gridlayout-v7's GridLayout, which no registry here serves: the platform's
 * android.widget.GridLayout does the layout work under the support class name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Real class extends ViewGroup directly.
 */
public class GridLayout extends android.widget.GridLayout {

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
