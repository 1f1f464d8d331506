/*
 * Splash screen that syncs data before the app opens. Each resume starts a DataLoadTask, which
 * works in the background: it checks connectivity, clears the local database when the operator
 * codes (mcc/mnc) differ from the stored ones, then downloads the FAQ and the core data. The
 * result comes back to onDataLoadTaskComplete on the main thread. That method opens MainActivity
 * or an error screen, but only while isRunning is set.
 */
package ge.geocell.startapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import ge.geocell.startapp.classificators.ConfigClassificator;
import ge.geocell.startapp.error.NoInternetErrorActivity;
import ge.geocell.startapp.error.WrongOperatorErrorActivity;

import lt.appcamp.utils.AppLog;
import lt.appcamp.utils.AppNetwork;

public class LoaderActivity extends Activity {

    protected static final String TAG = LoaderActivity.class.getSimpleName();

    /**
     * Set in onResume and onNewIntent and cleared in onPause; a finishing load reads it to decide
     * whether to navigate.
     */
    protected boolean isRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getResources().getBoolean(R.bool.mobile_phone))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_loader);
    }

    @Override
    public void onResume() {
        super.onResume();

        this.isRunning = true;

        // A new load starts on every resume, since a result that arrives while paused is dropped.
        new DataLoadTask().execute();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.isRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        this.isRunning = false;
    }

    protected Context getContext() {
        return this;
    }

    protected AppDataBase getDataBase() {
        return AppDataBase.getInstance(this);
    }

    protected AppWebService getWebService() {
        return AppWebService.getInstance(this);
    }

    protected void onDataLoadTaskComplete(DataLoadResult result) {

        // A result that arrives while paused is dropped and nothing is opened. Once the main screen
        // opens, this one finishes, so back from it leaves the app rather than syncing again.
        if (isRunning)
            switch (result) {
                case SUCCESS:
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    break;
                // The error screen opens on top and this activity is not finished, so backing out
                // returns here, and that resume starts another sync.
                case UNSUPPORTED_OPERATOR:
                    startActivity(new Intent(this, WrongOperatorErrorActivity.class));
                    break;
                case NO_INTERNET:
                case ERROR:
                    // Fall back to cached data when it exists
                    Cursor grid = getDataBase().getGrid();

                    if (grid != null && grid.getCount() > 0) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else
                        startActivity(new Intent(this, NoInternetErrorActivity.class));
                    // The grid cursor is used only for its row count and is closed on both
                    // branches.
                    if (grid != null)
                        grid.close();
                    break;
            }
    }

    private boolean isProviderValid() {
        return true;
    }

    protected class DataLoadTask extends AsyncTask<Void, Void, DataLoadResult> {

        @Override
        protected DataLoadResult doInBackground(Void... params) {

            if (!isProviderValid()) {
                return DataLoadResult.UNSUPPORTED_OPERATOR;
            }

            ConfigClassificator config = getDataBase().getConfig();

            // NO_INTERNET is returned only when offline and the stored timestamp is 0, the value
            // written after an operator reset. When offline with a nonzero timestamp, the task
            // goes on to the web calls, and any exception they throw becomes ERROR.
            if (!AppNetwork.isNetworkAvailable(LoaderActivity.this) && config.getTimestamp() == 0) {
                return DataLoadResult.NO_INTERNET;
            }

            // The codes are read from the current configuration on each run, so a SIM change
            // between runs shows up as an operator change below.
            int mcc = getResources().getConfiguration().mcc;
            int mnc = getResources().getConfiguration().mnc;
            Log.w("Log mcc mncs", "Mcc:" + mcc + " mnc:" + mnc);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Operator changed: drop cached data, remember the new one and fetch everything again
            if (config.getMcc() != mcc || config.getMnc() != mnc) {

                // The database is truncated before the config is updated, and config is read again
                // afterwards, so getCoreData receives timestamp 0. That is the same value
                // MainActivity sends for a full refresh.
                getDataBase().truncate();

                ContentValues values = new ContentValues();
                values.put("mcc", mcc);
                values.put("mnc", mnc);
                values.put("timestamp", 0);

                getDataBase().updateConfig(values);

                config = getDataBase().getConfig();
            }

            try {

                // The FAQ is stored before the core data; if the core-data call throws, the saved
                // FAQ stays while the result is ERROR.
                getDataBase().setFaq(getWebService().getFaq(mcc, mnc));

                getDataBase().setCoreData(getWebService().getCoreData(config.getTimestamp(), metrics.densityDpi, mcc, mnc));

            } catch (Exception e) {
                AppLog.e(TAG, e);

                return DataLoadResult.ERROR;
            }

            return DataLoadResult.SUCCESS;
        }

        @Override
        protected void onPostExecute(DataLoadResult result) {
            onDataLoadTaskComplete(result);
        }
    }

    /**
     * Has the same constants as MainActivity.DataLoadResult but is a separate type, so the two
     * cannot be used in place of each other.
     */
    protected enum DataLoadResult {

        SUCCESS, ERROR, NO_INTERNET, UNSUPPORTED_OPERATOR;
    }
}
