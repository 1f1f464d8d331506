/*
 * Error screen for a missing connection: on every resume it fills the error text view with the
 * HTML-formatted no-internet message.
 */
package ge.geocell.startapp.error;

import android.text.Html;
import android.widget.TextView;

import ge.geocell.startapp.R;

public class NoInternetErrorActivity extends ErrorActivity {

	protected static final String TAG = NoInternetErrorActivity.class.getSimpleName();
	
    @Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.error)).setText(Html.fromHtml(getString(R.string.error_no_internet)));
	}
}
