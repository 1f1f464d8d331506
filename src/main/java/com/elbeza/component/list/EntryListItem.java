/*
 * Renders an Entry as a menu row whose layout depends on the chosen EntryListItemType, which
 * defaults to Typical. setEntryListItemType must be called before renderItem to take effect. Each
 * render inflates a new view and asks the entry for its click behaviour again.
 */
package com.elbeza.component.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeza.component.R;
import com.elbeza.component.entries.Entry;
import com.elbeza.web.location.Link;

public class EntryListItem extends ListItem {

	private String title;
	private String iconPath;
	private Entry entry;
	private EntryListItemType type = EntryListItemType.Typical;

	public EntryListItem(final Activity context, final Entry entry) {
		super(context);
		this.title = entry.getData().getTitle();
		this.iconPath = entry.getData().getIconUrl();
		this.entry = entry;
	}

	@Override
	public View renderItem(View oldContainer) {
		View container;
		if (type == EntryListItemType.LargeBlack) {
			container = context.getLayoutInflater().inflate(R.layout.elbeza_menu_list_item_entry_large_black, null);
		} else if (type == EntryListItemType.FullSizePicture) {
			container = context.getLayoutInflater().inflate(R.layout.elbeza_menu_list_item_entry_full_size_picture, null);
			// This overwrites the field, so the news picture URL stays as the icon for later
			// renders of any type. The entry's data must be a Link, or this cast throws.
			this.iconPath = ((Link)entry.getData()).getNewsPictureUrl();
		} else {
			container = context.getLayoutInflater().inflate(R.layout.elbeza_menu_list_item_entry, null);

		}
		// The same view ids are looked up whichever of the three layouts was inflated.
		ImageView imageView = (ImageView) container.findViewById(R.id.list_item_entry_drawable);
		setIcon(imageView, iconPath);

		TextView titleTextView = (TextView) container.findViewById(R.id.list_item_entry_title);
		if (titleTextView != null) {
			titleTextView.setText(title);
		}

		// Fetched from the entry on every render rather than stored in the constructor.
		container.setOnClickListener(entry.getClickBehavior(context));

		return container;
	}

	public void setEntryListItemType(EntryListItemType type) {
		this.type = type;
	}

	public enum EntryListItemType {LargeBlack, Typical, FullSizePicture};
}
