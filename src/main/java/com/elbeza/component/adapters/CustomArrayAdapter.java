/*
 * Each row is rendered by its own ListItem; the adapter only finds the item by position and passes
 * on the recycled view.
 */
package com.elbeza.component.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elbeza.component.list.ListItem;

import java.util.List;

/**
 * List adapter whose rows render themselves.
 */
public class CustomArrayAdapter extends ArrayAdapter<ListItem> {

	public CustomArrayAdapter(Context context, List<ListItem> items) {
		// Id 0 is never inflated, because getView is overridden.
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).renderItem(convertView);
	}
}
