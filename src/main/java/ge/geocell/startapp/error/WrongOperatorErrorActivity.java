/*
 * Error screen for an unsupported country: each time it resumes, it sets the error text view to
 * the HTML-rendered unsupported-country message.
 */
package ge.geocell.startapp.error;

import android.text.Html;
import android.widget.TextView;

import ge.geocell.startapp.R;

public class WrongOperatorErrorActivity extends ErrorActivity {

	protected static final String TAG = WrongOperatorErrorActivity.class.getSimpleName();
	
    @Override
	protected void onResume() {
    	super.onResume();
    	((TextView) findViewById(R.id.error)).setText(Html.fromHtml(getString(R.string.error_unsupported_country)));
	}
}
