/*
 * Builds a screen with a fixed description text above a list whose rows come from the subclass.
 * onCreateView inflates the layout, looks up both views and sets the description string. It then
 * calls fillData, which wraps generateEntryItems() in a CustomArrayAdapter.
 */
package com.elbeza.component.fragments.customer_support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elbeza.component.R;
import com.elbeza.component.adapters.CustomArrayAdapter;
import com.elbeza.component.fragments.AbstractContentFragment;
import com.elbeza.component.list.ListItem;

import java.util.ArrayList;

public abstract class AbstractCustomerSupportActionsFragment extends AbstractContentFragment {

    private TextView descriptionTextView;
    private ListView listView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elbeza_customer_support_fragment, null);

        descriptionTextView = (TextView) view.findViewById(R.id.elbeza_customer_support_description_text_view);
        listView = (ListView) view.findViewById(R.id.elbeza_customer_support_list_view);

        descriptionTextView.setText(getActivity().getResources().getString(R.string.elbeza_customer_support_description));

        // fillData must run after the findViewById lookups, because it attaches the adapter to
        // listView. The subclass is asked for fresh items every time the view is created.
        fillData();
        return view;
    }

    private void fillData() {
        CustomArrayAdapter adapter = new CustomArrayAdapter(context, generateEntryItems());
        listView.setAdapter(adapter);
    }

    protected abstract ArrayList<ListItem> generateEntryItems();
}
