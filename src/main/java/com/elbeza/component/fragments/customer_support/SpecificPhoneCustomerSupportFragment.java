/*
 * Shows one support contact: a description and two buttons, labelled with the home and roaming
 * numbers. Each button starts a call intent for its own number. Arguments are read under the four
 * key constants, which PhoneCustomerSupportFragment fills. onCreateView finds the views first,
 * then reads the arguments, then binds text and listeners. The stored title is returned as the
 * action bar title.
 */
package com.elbeza.component.fragments.customer_support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elbeza.component.R;
import com.elbeza.component.fragments.AbstractContentFragment;

public class SpecificPhoneCustomerSupportFragment extends AbstractContentFragment {

    public static final String TITLE = "TITLE";
    public static final String DESCRIPTION = "DESCRIPTION";
    /**
     * The stored key strings differ from the constant names. Sender and receiver both refer to the
     * constants, so only the constants have to match.
     */
    public static final String PHONE_NUMBER_HOME = "PHONE_NUMBER_1";
    public static final String PHONE_NUMBER_ROAMING = "PHONE_NUMBER_2";

    private TextView descriptionTextView;
    private Button phoneNumberHomeButton;
    private Button phoneNumberRoamingButton;

    private String description;
    private String phoneNumberHome;
    private String phoneNumberRoaming;
    private String title;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elbeza_customer_support_specific_phone_fragment, null);

        initUiComponents(view);

        // getArguments() is used without a null check, so this fragment has to be created with
        // setArguments already called, as PhoneCustomerSupportFragment does.
        Bundle args = getArguments();
        initInputArgs(args);

        descriptionTextView.setText(description);
        phoneNumberHomeButton.setText(phoneNumberHome);
        phoneNumberRoamingButton.setText(phoneNumberRoaming);

        phoneNumberHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(phoneNumberHome);
            }
        });
        phoneNumberRoamingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(phoneNumberRoaming);
            }
        });

        return view;
    }

    /**
     * Builds the URI by plain concatenation: for example, 12345 becomes tel:12345. ACTION_CALL
     * places the call directly instead of opening the dialer, which on Android requires the
     * CALL_PHONE permission.
     */
    private void call(String callNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + callNumber));
        startActivity(callIntent);
    }

    private void initUiComponents(View root) {
        descriptionTextView = (TextView) root.findViewById(R.id.elbeza_customer_support_description_text_view);
        phoneNumberHomeButton = (Button) root.findViewById(R.id.elbeza_customer_support_number_home_button);
        phoneNumberRoamingButton = (Button) root.findViewById(R.id.elbeza_customer_support_number_roaming_button);
    }

    /**
     * Any missing key becomes an empty string, so the views and getActionBarTitle see empty
     * strings, not null, once this has run. An empty number still yields a call intent whose URI
     * is just tel:.
     */
    private void initInputArgs(Bundle args) {
        String title = args.getString(SpecificPhoneCustomerSupportFragment.TITLE);
        String description = args.getString(SpecificPhoneCustomerSupportFragment.DESCRIPTION);
        String phoneNumberHome = args.getString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_HOME);
        String phoneNumberRoaming = args.getString(SpecificPhoneCustomerSupportFragment.PHONE_NUMBER_ROAMING);
        if (description == null) {
            description = "";
        }
        this.description = description;

        if (phoneNumberHome == null) {
            phoneNumberHome = "";
        }
        this.phoneNumberHome = phoneNumberHome;

        if (phoneNumberRoaming == null) {
            phoneNumberRoaming = "";
        }
        this.phoneNumberRoaming = phoneNumberRoaming;

        if (title == null) {
            title = "";
        }
        this.title = title;
    }

    @Override
    public String getActionBarTitle() {
        return title;
    }
}
