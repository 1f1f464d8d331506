/*
 * Shows a read-only list of FAQ question and answer pairs from the local database. onCreate sets
 * up the action bar and attaches an adapter that has no cursor yet. onResume asks the loader
 * manager for loader 0, whose FaqCursorLoader queries AppDataBase.getFaq. onLoadFinished hands the
 * cursor to the adapter, which binds the "question" and "answer" columns into each row.
 */
package ge.geocell.startapp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppCursorLoader;

public class FaqActivity extends AppActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    protected static final String TAG = FaqActivity.class.getSimpleName();

    private ListView vFaqs;
    private FaqAdapter mAdapter;

    @Override
    protected String getActionbarTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getResources().getBoolean(R.bool.mobile_phone))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_faq);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayOptions(com.actionbarsherlock.app.ActionBar.DISPLAY_SHOW_HOME | com.actionbarsherlock.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setHomeButtonEnabled(true);// action bar arrow
        getSupportActionBar().setCustomView(View.inflate(this, R.layout.view_title_logo_blank, null));

        mAdapter = new FaqAdapter(getContext(), null);

        vFaqs = (ListView) findViewById(R.id.faqs);
        vFaqs.setClickable(false);
        vFaqs.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // initLoader reuses loader 0 when it already exists, so later resumes get the last cursor
        // back instead of querying again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new FaqCursorLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor closes the cursor held before, so the adapter owns each cursor it is given.
        mAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here keeps the adapter from reading one that the loader is
        // releasing.
        mAdapter.changeCursor(null);
    }

    private class FaqAdapter extends CursorAdapter {

        public FaqAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View v = View.inflate(context, R.layout.view_faq, null);

            // The typeface is set once per inflated row, and rows are reused for later positions;
            // when the shared typeface is null, the layout's font stays.
            if (MainActivity.DEFAULT_TYPEFACE != null) {
                ((TextView) v.findViewById(R.id.vFaqQuestion)).setTypeface(MainActivity.DEFAULT_TYPEFACE);
                ((TextView) v.findViewById(R.id.vFaqAnswer)).setTypeface(MainActivity.DEFAULT_TYPEFACE);
            }

            return v;

        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Only the text is set per binding, so a recycled row keeps the typeface that newView
            // gave it.
            if (view == null)
                view = View.inflate(context, R.layout.view_faq, null);

            ((TextView) view.findViewById(R.id.vFaqQuestion)).setText(AppCursor.getString(cursor, "question"));
            ((TextView) view.findViewById(R.id.vFaqAnswer)).setText(AppCursor.getString(cursor, "answer"));
        }
    }

    /**
     * Being static, it holds no implicit reference to the activity; it needs only a context to
     * reach the database.
     */
    public static class FaqCursorLoader extends AppCursorLoader {

        public FaqCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            return AppDataBase.getInstance(getContext()).getFaq();
        }
    }
}
