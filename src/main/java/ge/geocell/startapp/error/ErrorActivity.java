package ge.geocell.startapp.error;

import android.app.Activity;
import android.os.Bundle;

import ge.geocell.startapp.R;

/**
 * Full-screen message; subclasses put their text into the view with id error.
 */
public abstract class ErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view with id error exists only after this, so subclasses fill it after
		// super.onCreate.
		setContentView(R.layout.activity_error);
	}
}
