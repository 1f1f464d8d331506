/*
 * Feedback form where the user picks a category, writes a message and may give a star rating; the
 * send button reports these as an analytics event. Categories come from a semicolon-separated
 * string in the application config. Sending needs a category and a non-empty message. After the
 * tracker confirms the event, a success toast is shown and the form is reset. initUiComponents
 * must run before the adapter is set, since it assigns the spinner.
 */
package com.elbeza.component.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.elbeza.component.R;
import com.elbeza.component.ElbeZaToasts;
import com.elbeza.component.analytics.ElbeZaAnalytics;
import com.elbeza.component.analytics.ElbeZaAnalyticsHelper;
import com.elbeza.component.analytics.ElbeZaMixpanelAnalytics;
import com.elbeza.web.config.ApplicationConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class AppFeedbackFragment extends AbstractContentFragment {
	private Spinner feedbackCategorySpinner;
	private EditText feedbackMessageEditText;
	private RatingBar feedbackRatingBar;
	
	private Button sendButton;
	private Toast toast;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.elbeza_app_feedback_fragment, null);
		initUiComponents(root);
		ArrayList<String> feedbackCategories = getFeedbackCategories();
		// context is the activity cached by the base class in onAttach, which runs before
		// onCreateView.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.elbeza_app_feedback_category_list_item, feedbackCategories);
		feedbackCategorySpinner.setAdapter(adapter);
		return root;
	}

	private ArrayList<String> getFeedbackCategories() {
		String feedbackOptions = ApplicationConfig.getInstance().getFeedbackOptions();
		if (feedbackOptions != null) {
			// Example: "Bug;Idea" gives two items; split drops trailing empty entries, so
			// "Bug;Idea;" also gives two.
			return new ArrayList<String>(Arrays.asList(feedbackOptions.split(";")));
		}
		// With no config value the spinner is empty, nothing can be selected, and every send is
		// rejected as incomplete.
		return new ArrayList<String>();
	}
	
	@SuppressLint("ShowToast")
	private void initUiComponents(View root) {
		// The same toast object is passed to both showToast calls in the send listener.
		toast = new Toast(context);
		feedbackCategorySpinner = (Spinner)root.findViewById(R.id.elbeza_app_feedback_category_spinner);
		feedbackMessageEditText = (EditText)root.findViewById(R.id.elbeza_app_feedback_your_feedback_edit_text);
		feedbackRatingBar = (RatingBar)root.findViewById(R.id.elbeza_app_feedback_rating_bar);
		sendButton = (Button)root.findViewById(R.id.elbeza_app_feedback_send_button);
		sendButton.setOnClickListener(sendButtonClickListener);
	}

	private View.OnClickListener sendButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String topic = "";
			if (feedbackCategorySpinner.getSelectedItem() != null) {
				topic = feedbackCategorySpinner.getSelectedItem().toString();
			}
			String message = feedbackMessageEditText.getText().toString();
			float rating = feedbackRatingBar.getRating();
			// The rating is not checked, so a rating of 0 is sent as is.
			if (topic == null || topic.equals("") || message == null || message.equals("")) {
				ElbeZaToasts.showToast(getActivity(), toast, context.getResources().getString(R.string.elbeza_please_fill_required_fields), ElbeZaToasts.ToastStyle.default_);
			} else {
				ElbeZaMixpanelAnalytics.getInstance(context).trackEvent(ElbeZaAnalytics.EventType.APP_FEEDBACK, 
						ElbeZaAnalyticsHelper.PropertiesHelper.getAppFeedbackEventProperties(context, topic, rating, message), 
						new ElbeZaAnalytics.OnTrackedListener() {
							@Override
							public void onTracked() {
								ElbeZaToasts.showToast(getActivity(), toast, context.getResources().getString(R.string.elbeza_feedback_sent), ElbeZaToasts.ToastStyle.success);
								// Resetting selects the first category, not an empty one.
								feedbackCategorySpinner.setSelection(0);
								feedbackMessageEditText.setText("");
								feedbackRatingBar.setRating(0);
							}
						});
			}
			
		}
	};
	
	@Override
	protected String getActionBarTitle() {
		return context.getResources().getString(R.string.elbeza_app_feedback);
	}

}
