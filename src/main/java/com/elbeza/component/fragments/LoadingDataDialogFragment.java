/*
 * Indeterminate loading dialog that cannot be cancelled, held in a fragment that is retained
 * across rotations.
 */
package com.elbeza.component.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elbeza.component.R;

public class LoadingDataDialogFragment extends DialogFragment{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(getActivity().getResources().getString(R.string.elbeza_loading));
		dialog.setMessage(getActivity().getResources().getString(R.string.elbeza_please_wait));
		dialog.setIndeterminate(true);
		// Both flags are set because DialogFragment applies its own cancelable value to the
		// dialog, which would override the dialog's own setting.
		dialog.setCancelable(false);
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		setRetainInstance(true);
		
		return dialog;
	}
	
	@Override
	public void onDestroyView() {
	    // For a retained fragment, clearing the dismiss message stops the old dialog's teardown
	    // from dismissing the fragment on rotation.
	    if (getDialog() != null && getRetainInstance())
	        getDialog().setDismissMessage(null);
	    super.onDestroyView();
	}
	
}
