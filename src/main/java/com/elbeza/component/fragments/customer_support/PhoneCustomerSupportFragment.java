/*
 * Lists up to four phone support contacts read from the ApplicationConfig singleton, in slot order
 * 1 to 4. A slot appears only when its title, description, home number and roaming number are all
 * non-null and non-empty; otherwise it is left out without notice. Each row shows the slot title
 * with its description view hidden. Tapping a row builds a SpecificPhoneCustomerSupportFragment
 * whose arguments carry that slot's four strings and passes it to replaceCurrentFragment. The four
 * putNumberNItem methods differ only in which slot's getters they call.
 */
package com.elbeza.component.fragments.customer_support;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.elbeza.component.R;
import com.elbeza.component.list.CustomerSupportActionListItem;
import com.elbeza.component.list.ListItem;
import com.elbeza.web.config.ApplicationConfig;

import java.util.ArrayList;

public class PhoneCustomerSupportFragment extends AbstractCustomerSupportActionsFragment {

    @Override
    protected ArrayList<ListItem> generateEntryItems() {
        ArrayList<ListItem> entriesList = new ArrayList<ListItem>();

        putServerItems(entriesList);

        return entriesList;
    }

    /**
     * A null config yields an empty list. Each slot is checked on its own: for example, if slots 1
     * and 3 are complete and slot 2 lacks a roaming number, the list has two rows, slot 1 then
     * slot 3.
     */
    private void putServerItems(final ArrayList<ListItem> entriesList) {
        final ApplicationConfig config = ApplicationConfig.getInstance();
        if (config != null) {
            if (isCanBeNumberUsed(config, 1)) {
                putNumber1Item(config, entriesList);
            }

            if (isCanBeNumberUsed(config, 2)) {
                putNumber2Item(config, entriesList);
            }

            if (isCanBeNumberUsed(config, 3)) {
                putNumber3Item(config, entriesList);
            }

            if (isCanBeNumberUsed(config, 4)) {
                putNumber4Item(config, entriesList);
            }

        }
    }

    /**
     * The row gets an empty description string, and its description view is then hidden, so only
     * the title and phone icon show. The drawable resource id is passed in its decimal string
     * form. The config getters run again inside onClick, so the arguments hold the values the
     * config returns at tap time, not at list-build time.
     */
    private void putNumber1Item(final ApplicationConfig config, final ArrayList<ListItem> entriesList) {
        CustomerSupportActionListItem item = new CustomerSupportActionListItem(context,
                config.getSupportTitle1(),
                "",
                String.valueOf(R.drawable.elbeza_icon_phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SherlockFragment fragment = new SpecificPhoneCustomerSupportFragment();

                Bundle args = new Bundle();

                args.putString(SpecificPhoneCustomerSupportFragment.TITLE, config.getSupportTitle1());
                args.putString(SpecificPhoneCustomerSupportFragment.DESCRIPTION, config.getSupportDescription1());
                args.putString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_HOME, config.getSupportNumberHome1());
                args.putString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_ROAMING, config.getSupportNumberRoaming1());

                fragment.setArguments(args);

                replaceCurrentFragment(fragment);
            }
        });
        item.setDescriptionViewGone();

        entriesList.add(item);
    }

    /**
     * Same as putNumber1Item, using the slot 2 getters for both the row title and the arguments.
     */
    private void putNumber2Item(final ApplicationConfig config, final ArrayList<ListItem> entriesList) {
        CustomerSupportActionListItem item = new CustomerSupportActionListItem(context,
                config.getSupportTitle2(),
                "",
                String.valueOf(R.drawable.elbeza_icon_phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SherlockFragment fragment = new SpecificPhoneCustomerSupportFragment();

                Bundle args = new Bundle();

                args.putString(SpecificPhoneCustomerSupportFragment.TITLE, config.getSupportTitle2());
                args.putString(SpecificPhoneCustomerSupportFragment.DESCRIPTION, config.getSupportDescription2());
                args.putString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_HOME, config.getSupportNumberHome2());
                args.putString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_ROAMING, config.getSupportNumberRoaming2());

                fragment.setArguments(args);

                replaceCurrentFragment(fragment);
            }
        });
        item.setDescriptionViewGone();

        entriesList.add(item);
    }

    /**
     * Same as putNumber1Item, using the slot 3 getters for both the row title and the arguments.
     */
    private void putNumber3Item(final ApplicationConfig config, final ArrayList<ListItem> entriesList) {
        CustomerSupportActionListItem item = new CustomerSupportActionListItem(context,
                config.getSupportTitle3(),
                "",
                String.valueOf(R.drawable.elbeza_icon_phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SherlockFragment fragment = new SpecificPhoneCustomerSupportFragment();

                Bundle args = new Bundle();

                args.putString(SpecificPhoneCustomerSupportFragment.TITLE, config.getSupportTitle3());
                args.putString(SpecificPhoneCustomerSupportFragment.DESCRIPTION, config.getSupportDescription3());
                args.putString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_HOME, config.getSupportNumberHome3());
                args.putString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_ROAMING, config.getSupportNumberRoaming3());

                fragment.setArguments(args);

                replaceCurrentFragment(fragment);
            }
        });
        item.setDescriptionViewGone();

        entriesList.add(item);
    }

    /**
     * Same as putNumber1Item, using the slot 4 getters for both the row title and the arguments.
     */
    private void putNumber4Item(final ApplicationConfig config, final ArrayList<ListItem> entriesList) {
        CustomerSupportActionListItem item = new CustomerSupportActionListItem(context,
                config.getSupportTitle4(),
                "",
                String.valueOf(R.drawable.elbeza_icon_phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SherlockFragment fragment = new SpecificPhoneCustomerSupportFragment();

                Bundle args = new Bundle();

                args.putString(SpecificPhoneCustomerSupportFragment.TITLE, config.getSupportTitle4());
                args.putString(SpecificPhoneCustomerSupportFragment.DESCRIPTION, config.getSupportDescription4());
                args.putString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_HOME, config.getSupportNumberHome4());
                args.putString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_ROAMING, config.getSupportNumberRoaming4());

                fragment.setArguments(args);

                replaceCurrentFragment(fragment);
            }
        });
        item.setDescriptionViewGone();

        entriesList.add(item);
    }

    /**
     * Returns false for any numberId outside 1 to 4. Adding a slot therefore needs a branch here,
     * its own put method and a call in putServerItems. Each chain stops at the first unusable
     * string.
     */
    private boolean isCanBeNumberUsed(ApplicationConfig config, int numberId) {
        boolean returnValue = false;

        if (numberId == 1) {
            returnValue = isCanBeStringUsed(config.getSupportTitle1())
                    && isCanBeStringUsed(config.getSupportDescription1())
                    && isCanBeStringUsed(config.getSupportNumberHome1())
                    && isCanBeStringUsed(config.getSupportNumberRoaming1());
        } else if (numberId == 2) {
            returnValue = isCanBeStringUsed(config.getSupportTitle2())
                    && isCanBeStringUsed(config.getSupportDescription2())
                    && isCanBeStringUsed(config.getSupportNumberHome2())
                    && isCanBeStringUsed(config.getSupportNumberRoaming2());
        } else if (numberId == 3) {
            returnValue = isCanBeStringUsed(config.getSupportTitle3())
                    && isCanBeStringUsed(config.getSupportDescription3())
                    && isCanBeStringUsed(config.getSupportNumberHome3())
                    && isCanBeStringUsed(config.getSupportNumberRoaming3());
        } else if (numberId == 4) {
            returnValue = isCanBeStringUsed(config.getSupportTitle4())
                    && isCanBeStringUsed(config.getSupportDescription4())
                    && isCanBeStringUsed(config.getSupportNumberHome4())
                    && isCanBeStringUsed(config.getSupportNumberRoaming4());
        }

        return returnValue;
    }

    /**
     * Only null and the exact empty string are rejected. A whitespace-only value such as " "
     * counts as usable and would produce a row.
     */
    private boolean isCanBeStringUsed(String value) {
        boolean returnValue = true;
        if (value == null || value.equals("")) {
            returnValue = false;
        }
        return returnValue;
    }

    @Override
    public String getActionBarTitle() {
        // Uses the same string resource that CustomerSupportFragment uses as its phone row label,
        // so the title matches the row the user tapped.
        return context.getResources().getString(R.string.elbeza_customer_support_action_phone);
    }
}
