/*
 * Renders one customer support action row from a title, an icon path, a description and a click
 * listener, taken either from an Entry or passed in directly. Each renderItem call inflates a new
 * view from one of two layouts. Calling setDescriptionViewGone before rendering selects the layout
 * that has no description.
 */
package com.elbeza.component.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeza.component.R;
import com.elbeza.component.entries.Entry;
import com.elbeza.web.location.Link;

public class CustomerSupportActionListItem extends ListItem {

	private String title;
	private String iconPath;
	private View.OnClickListener clickListener;
	private final String descripton;

	/**
	 * Read only when a view is rendered, so it affects views rendered after setDescriptionViewGone
	 * is called.
	 */
	private boolean descriptionGone = false;

	public CustomerSupportActionListItem(final Activity context, final Entry entry) {
		super(context);
		this.title = entry.getData().getTitle();
		this.iconPath = entry.getData().getIconUrl();
		this.clickListener = entry.getClickBehavior(context);
		// The entry's data must be a Link; any other data type makes this cast throw
		// ClassCastException.
		this.descripton = ((Link) entry.getData()).getShortDescription();
	}

	public CustomerSupportActionListItem(final Activity context, final String title, final String descripton, final String iconPath, final View.OnClickListener clickListener) {
		super(context);
		this.title = title;
		this.descripton = descripton;
		this.iconPath = iconPath;
		this.clickListener = clickListener;
	}

	public void setDescriptionViewGone() {
		descriptionGone  = true;
	}

	@Override
	public View renderItem(View oldContainer) {
		View container;
		if (descriptionGone) {
			container = context.getLayoutInflater().inflate(R.layout.elbeza_customer_support_without_description_list_item, null);
		} else {
			container = context.getLayoutInflater().inflate(R.layout.elbeza_customer_support_list_item, null);
			TextView descriptionTextView = (TextView) container.findViewById(R.id.elbeza_list_item_customer_support_action_description);
			descriptionTextView.setText(descripton);
		}
		// setIcon does nothing when iconPath is null or the inflated layout has no view with this
		// id.
		ImageView imageView = (ImageView) container.findViewById(R.id.elbeza_list_item_customer_support_action_drawable);
		setIcon(imageView, iconPath);

		TextView titleTextView = (TextView) container.findViewById(R.id.elbeza_list_item_customer_support_action_title);
		// The null check lets a layout leave out the title view.
		if (titleTextView != null) {
			titleTextView.setText(title);
		}

		// The second constructor may pass a null listener, which clears any click handler on the
		// row.
		container.setOnClickListener(clickListener);

		return container;
	}

}
