/*
 * Renders a header row with a title, a summary line and a drawable resource shown behind the image
 * view. The row gets no click handler.
 */
package com.elbeza.component.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeza.component.R;

public class HeaderListItem extends ListItem {

	public final String title;
	public final String subtitle;
	/**
	 * Used as a background resource, so it must be a drawable resource id, not a URL.
	 */
	public int iconResId;

	public HeaderListItem(final Activity context, final String title, final String summary, int iconResId) {
		super(context);
		this.title = title;
		this.subtitle = summary;
		this.iconResId = iconResId;
	}

	@Override
	public View renderItem(View oldContainer) {
		View container = context.getLayoutInflater().inflate(R.layout.elbeza_menu_list_item_header, null);

		TextView titleTextView = (TextView) container.findViewById(R.id.list_item_header_title);
		TextView subtitleTextView = (TextView) container.findViewById(R.id.list_item_header_summary);
		ImageView imageView = (ImageView) container.findViewById(R.id.list_item_header_drawable);

		// Unlike the text views, the image view is not null-checked, so the header layout must
		// contain it.
		imageView.setBackgroundResource(iconResId);

		if (titleTextView != null) {
			titleTextView.setText(title);
		}
		if (subtitleTextView != null) {
			subtitleTextView.setText(this.subtitle);
		}

		container.setOnClickListener(null);
		return container;
	}

}
