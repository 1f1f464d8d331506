/*
 * Details screen for one application record from the local database. onResume reads the "id" and
 * "widget" extras, fills the title, developer, description and icon, and shows either an open
 * button or an install button depending on whether the package is installed. A cursor loader fills
 * the screenshot strip in the background. Installing either downloads an APK with a progress
 * dialog and hands it to the system installer, or opens a market page or a plain URL. Screen
 * views, start and stop, and downloads are reported to analytics.
 */
package ge.geocell.startapp.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ge.geocell.startapp.AppActivity;
import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.ApplicationClassificator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppCursorLoader;
import lt.appcamp.utils.AppImageLoader;
import lt.appcamp.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationActivity extends AppActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
    protected static final String TAG = ApplicationActivity.class.getSimpleName();
    private EasyTracker easyTracker = null;

    /**
     * Outcome passed from the APK download task to onDownloadComplete; a cancelled task is also
     * reported as ERROR.
     */
    protected enum DownloadTaskResult
    {
        SUCCESS,
        ERROR
    }

    protected LinearLayout vApplicationScreenshots;
    protected ImageView vApplicationIcon;
    protected TextView vApplicationTitle;
    protected TextView vApplicationDeveloper;
    protected TextView vApplicationDescription;
    protected Button vApplicationDownloadButton;
    protected Button vApplicationInstalledButton;

    /**
     * Static, so the first activity instance creates it in onCreate and every later instance
     * reuses it.
     */
    static protected AppImageLoader sImageLoader;

    /**
     * Set from the "id" extra in onResume, and 0 when the extra is absent.
     */
    protected long mApplicationId = 0;

    // if activity is called from widget
    protected boolean isFromWidget = false;

    /**
     * Null when the database has no row for the id. The view filling in onResume is skipped in
     * that case, but the install, open and share handlers read it directly.
     */
    protected ApplicationClassificator mApplication = null;

    // ****************************
    // * Application life cycle methods
    // ****************************
    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);

        setContentView(getContentViewResource());

        //
        // Check hardware
        //
        getResources().getDisplayMetrics();
        
        // Devices whose mobile_phone resource is false are locked to landscape.
        if(!getResources().getBoolean(R.bool.mobile_phone))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        easyTracker = EasyTracker.getInstance(this);
        // Sends one app-view hit each time the activity is created.
        easyTracker.send(MapBuilder.createAppView().build());

        if(sImageLoader == null)
        {
            sImageLoader = new AppImageLoader(getContext());
        }

        vApplicationScreenshots = (LinearLayout) findViewById(R.id.ApplicationScreenshots);

        vApplicationIcon = (ImageView) findViewById(R.id.ApplicationIcon);
        vApplicationTitle = (TextView) findViewById(R.id.ApplicationTitle);
        vApplicationDeveloper = (TextView) findViewById(R.id.ApplicationDeveloper);
        vApplicationDescription = (TextView) findViewById(R.id.ApplicationDescription);

        vApplicationDownloadButton = (Button) findViewById(R.id.ApplicationDownloadButton);
        vApplicationDownloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                installApplication();
            }
        });

        vApplicationInstalledButton = (Button) findViewById(R.id.ApplicationInstalledButton);
        vApplicationInstalledButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity. The NullPointerException that follows is caught and logged, so the
                    // click does nothing.
                    Intent i = getPackageManager().getLaunchIntentForPackage(mApplication.getUid());
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(i);
                }
                catch(Exception e)
                {
                    AppLog.e(ApplicationActivity.TAG, e);
                }
            }
        });

        // The shared typeface is applied only when MainActivity has loaded one.
        if(MainActivity.DEFAULT_TYPEFACE != null)
        {
            vApplicationTitle.setTypeface(MainActivity.DEFAULT_TYPEFACE);
            vApplicationDeveloper.setTypeface(MainActivity.DEFAULT_TYPEFACE);
            vApplicationDescription.setTypeface(MainActivity.DEFAULT_TYPEFACE);
            vApplicationDownloadButton.setTypeface(MainActivity.DEFAULT_TYPEFACE);
            vApplicationInstalledButton.setTypeface(MainActivity.DEFAULT_TYPEFACE);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // activityStart here and activityStop in onStop bracket the visible period for analytics.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The extras are read on every resume, so the screen refreshes from the database each time
        // it returns to the foreground.
        mApplicationId = getIntent().getLongExtra("id", 0);
        isFromWidget = getIntent().getBooleanExtra("widget", false);

        mApplication = getDataBase().getApplication(mApplicationId);

        if(mApplication != null)
        {
            vApplicationTitle.setText(mApplication.getTitle());
            vApplicationDeveloper.setText(mApplication.getDeveloper());
            // The HTML-formatted label from resources is prepended to the plain info text.
            vApplicationDescription.setText(TextUtils.concat(Html.fromHtml(getString(R.string.application_description)), mApplication.getInfo()));
            sImageLoader.displayImage(mApplication.getIcon(), vApplicationIcon, R.drawable.ic_default_application);

            boolean installed = isApplicationInstalled(mApplication.getUid());

            // Exactly one of the two buttons is visible: the open button for an installed package,
            // the download button otherwise.
            vApplicationInstalledButton.setVisibility(installed ? View.VISIBLE : View.GONE);
            vApplicationDownloadButton.setVisibility(installed ? View.GONE : View.VISIBLE);
        }

        // initLoader reuses the existing loader with id 0 on later resumes. onCreateLoader, and so
        // the id captured by the screenshot query, runs only the first time.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onBackPressed()
    {
        // When opened from the widget, there may be no MainActivity underneath, so one is started
        // before this activity finishes. The slide-back transition is applied on both paths.
        if(isFromWidget)
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
        {
            super.onBackPressed();
        }

        overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
    }

    // ****************************
    // * ActionBar
    // ****************************
    @Override
    protected String getActionbarTitle()
    {
        return(String)getText(R.string.application_title);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        // The switch is on the panel, not the item, so any options-panel item, including
        // home-as-up, closes the screen.
        switch(featureId)
        {
            case Window.FEATURE_OPTIONS_PANEL:

                if(isFromWidget)
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    finish();
                }

                overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
                return true;
        }

        return false;
    }

    @Override
    protected void onShareButtonClick()
    {
        // The subject, body and chooser title replace #title# with the app title, and the body
        // also replaces #body# with its info text.
        String bodyText = getString(R.string.application_share_body) + " " + mApplication.getTitle() + " "
                          + getString(R.string.application_share_body2_ka) + "\n"
                          + getString(R.string.application_share_body3_ka);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.application_share_subject).replace("#title#", mApplication.getTitle()));
        intent.putExtra(Intent.EXTRA_TEXT,
                        bodyText.replace("#title#", mApplication.getTitle()).replace("#body#", mApplication.getInfo()));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.application_share_title).replace("#title#", mApplication.getTitle())));
    }

    // ****************************
    // * Application screenshots
    // ****************************
    // Loader functions

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Captures the current mApplicationId, so onResume must have set it before initLoader
        // runs.
        return new ScreenshotCursorLoader(getContext(), mApplicationId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // The strip is hidden when the query returns no rows and cleared before rows are added, so
        // a reload does not duplicate screenshots. Each view is constructed with the strip as its
        // parent and receives the row's "url".
        vApplicationScreenshots.setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
        vApplicationScreenshots.removeAllViews();

        for(boolean loop = data.moveToFirst(); loop; loop = data.moveToNext())
        {
            new ApplicationScreenshotView(this, vApplicationScreenshots, AppCursor.getString(data,
                                          "url"));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // When the cursor is released, the strip is emptied and hidden so no view keeps pointing
        // at old data.
        vApplicationScreenshots.setVisibility(View.GONE);
        vApplicationScreenshots.removeAllViews();
    }

    // Loader class

    public static class ScreenshotCursorLoader extends AppCursorLoader
    {
        /**
         * The application id to query, fixed when the loader is built.
         */
        protected long mId = 0;

        public ScreenshotCursorLoader(Context context, long id)
        {
            super(context);
            mId = id;
        }

        @Override
        public Cursor loadInBackground()
        {
            // Runs off the main thread and goes through the database singleton, so it does not
            // depend on the activity.
            return AppDataBase.getInstance(getContext()).getApplicationScreenshots(mId);
        }
    }

    // ****************************
    // * Extension methods
    // ****************************
    protected int getContentViewResource()
    {
        return R.layout.activity_application;
    }

    // ****************************
    // * Install application
    // ****************************
    protected void installApplication()
    {
        // The UID goes into a JSON property map for trackEvent. A JSONException is only logged,
        // and the event is still sent with whatever the map holds.
        JSONObject properties = new JSONObject();

        try
        {
            properties.put("UID", mApplication.getUid());
        }
        catch(JSONException e)
        {
            AppLog.e(TAG, e);
        }

        trackEvent("Application Download", properties);
        // The same download is also sent as an analytics event, with the UID as the label and no
        // value.
        easyTracker.send(MapBuilder
                         .createEvent("Application Download", // Event category (required)
                                      "UID", // Event action (required)
                                      mApplication.getUid(), // Event label
                                      null) // Event value

                         .build());

        if((mApplication.getDownload().length() > 0) && !mApplication.getDownload().equalsIgnoreCase("null"))
        {
            new ApkDownloadTask().execute(mApplication.getDownload());
        }
        else if(mApplication.getUid().length() > 0)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mApplication.getUid())));
        }
        else
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApplication.getDownloadURL())));
        }
    }

    // APK download

    private class ApkDownloadTask extends AsyncTask<String, Void, ApplicationActivity.DownloadTaskResult>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The dialog is non-cancelable and horizontal, with a maximum of 100, so progress is
            // shown as a percentage.
            mProgressDialog = new ProgressDialog(ApplicationActivity.this);
            mProgressDialog.setTitle(R.string.application_install_progress);
            mProgressDialog.setMessage("იტვირთება, გთხოვთ დაიცადოთ");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected DownloadTaskResult doInBackground(String... params)
        {
            try
            {
                // params[0] is the download value chosen in installApplication.
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                // getContentLength returns -1 when the server sends no length; in that case the
                // bar never advances.
                int file_size = connection.getContentLength();

                Log.w("unkillable progressbar", "" + file_size);

                // World readable so the package installer can open the file
                FileOutputStream fos = openFileOutput("app.apk", Context.MODE_WORLD_READABLE);
                InputStream is = connection.getInputStream();

                // Reads in 1 KB chunks. The percent is computed in long, so total * 100 cannot
                // overflow for large files; for example, 51200 of 102400 bytes gives 50.
                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;

                while((len1 = is.read(buffer)) != -1)
                {
                    total += len1;
                    // Progress is only known when the server reports a length.
                    if(file_size > 0)
                        publishProgress((int)(((total * 100) / file_size)));
                    fos.write(buffer, 0, len1);
                }

                fos.close();
                is.close();
            }
            catch(Exception e)
            {
                AppLog.e(TAG, e);
                // Any failure in connecting, reading or writing ends the task as ERROR.
                return DownloadTaskResult.ERROR;
            }

            return DownloadTaskResult.SUCCESS;
        }

        /**
         * This overload sets the dialog directly instead of going through AsyncTask's varargs
         * publishProgress and onProgressUpdate.
         */
        protected void publishProgress(int value)
        {
            mProgressDialog.setProgress(value);
        }

        @Override
        protected void onPostExecute(DownloadTaskResult result)
        {
            // Runs on the main thread with the result returned by doInBackground.
            onDownloadComplete(result);
        }

        @Override
        protected void onCancelled(DownloadTaskResult result)
        {
            // A cancelled download is treated as a failure.
            onDownloadComplete(DownloadTaskResult.ERROR);
        }
    }

    protected void onDownloadComplete(DownloadTaskResult result)
    {
        // The dialog is closed before the isRunning check, so it goes away even when no alert or
        // installer follows.
        if(mProgressDialog != null)
        {
            mProgressDialog.cancel();
        }

        // When isRunning returns false, neither the error alert nor the installer is shown.
        if(!isRunning())
        {
            return;
        }

        switch(result)
        {
            case ERROR:
                showAlert(R.string.application_install_error);
                break;

            case SUCCESS:
                // getFileStreamPath resolves to the same app.apk that openFileOutput wrote. The
                // file is then opened with the package-archive MIME type, which starts the system
                // installer.
                File realFilePath = getFileStreamPath("app.apk");
                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                promptInstall.setDataAndType(Uri.fromFile(realFilePath), "application/vnd.android.package-archive");
                startActivity(promptInstall);
                break;
        }
    }

}
