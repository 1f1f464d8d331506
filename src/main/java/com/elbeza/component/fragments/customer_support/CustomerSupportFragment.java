/*
 * Supplies the top-level support list. It builds one row for each link of each SUPPORT-page
 * location held by Locations.INSTANCE, followed by one fixed phone row. Each Link becomes an entry
 * through EntriesFactory at the customer_support hierarchy level. Tapping the phone row hands a
 * new PhoneCustomerSupportFragment to replaceCurrentFragment.
 */
package com.elbeza.component.fragments.customer_support;

import android.content.res.Resources;
import android.view.View;

import com.elbeza.component.R;
import com.elbeza.component.entries.EntriesFactory;
import com.elbeza.component.list.CustomerSupportActionListItem;
import com.elbeza.component.list.ListItem;
import com.elbeza.web.converters.CategoryPageEnum;
import com.elbeza.web.location.Link;
import com.elbeza.web.location.Location;
import com.elbeza.web.location.Locations;

import java.util.ArrayList;

public class CustomerSupportFragment extends AbstractCustomerSupportActionsFragment {

    /**
     * Creates a fresh PhoneCustomerSupportFragment on every tap, so no state carries over between
     * visits.
     */
    private View.OnClickListener phoneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            replaceCurrentFragment(new PhoneCustomerSupportFragment());
        }
    };

    @Override
    protected ArrayList<ListItem> generateEntryItems() {
        ArrayList<ListItem> entriesList = new ArrayList<ListItem>();
        Resources res = getActivity().getResources();

        // Server rows are added first, so the fixed phone row is always the last entry.
        putServerItems(entriesList);

        entriesList.add(new CustomerSupportActionListItem(context, res.getString(
                R.string.elbeza_customer_support_action_phone),
                res.getString(R.string.elbeza_customer_support_action_description),
                String.valueOf(R.drawable.elbeza_icon_phone),
                phoneOnClickListener));
        return entriesList;
    }

    private void putServerItems(ArrayList<ListItem> entriesList) {
        Locations locations = Locations.INSTANCE;
        // A null singleton or a null location list gives a list with only the phone row instead of
        // throwing.
        if (locations != null && locations.getLocations() != null) {
            for (Location location : locations.getLocations()) {
                // Locations for any other page are skipped. A SUPPORT location adds one row per
                // link, in link order.
                if (location.getPage() == CategoryPageEnum.SUPPORT) {
                    for (Link link : location.getLinks()) {
                        entriesList.add(new CustomerSupportActionListItem(context, EntriesFactory.createEntryByType(link.getType(), link, EntriesFactory.HierarchyLevel.customer_support)));
                    }
                }
            }
        }
    }

    @Override
    public String getActionBarTitle() {
        return context.getResources().getString(R.string.elbeza_customer_support);
    }
}
