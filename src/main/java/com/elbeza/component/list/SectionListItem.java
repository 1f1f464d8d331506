/*
 * Renders a section divider row that shows only its title. Its click and long click handlers are
 * cleared and long clicks are disabled, so touches on the row trigger no actions.
 */
package com.elbeza.component.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elbeza.component.R;

public class SectionListItem extends ListItem {
	
	private final String title;

	public SectionListItem(final Activity context, final String title) {
		super(context);
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	@Override
	public View renderItem(View oldContainer) {
		View container = context.getLayoutInflater().inflate(R.layout.elbeza_menu_list_item_section, null);

		container.setOnClickListener(null);		
		container.setOnLongClickListener(null);
		container.setLongClickable(false);

		// No null check here, so the section layout must contain this text view.
		TextView sectionView = (TextView) container.findViewById(R.id.list_item_section_text);
		sectionView.setText(getTitle());
		return container;
	}

}
