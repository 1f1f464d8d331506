/*
 * Abstract base for the app's screens: onCreate installs a custom action bar whose share and
 * download buttons call overridable hooks, and onResume fills the title from the subclass's
 * getActionbarTitle. A running flag, set in onResume and onNewIntent and cleared in onPause, gates
 * the alert and progress dialog helpers. The class also pins a chosen locale across configuration
 * changes, restarts itself without animation, and offers helpers for display size,
 * installed-package checks and event attributes. Subclasses must let onCreate run before onResume,
 * since the title view is looked up there.
 */
package ge.geocell.startapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Locale;

import lt.appcamp.utils.AppLog;

import org.json.JSONObject;

public abstract class AppActivity extends SherlockFragmentActivity {

    protected static final String TAG = AppActivity.class.getSimpleName();
    protected String language = "";
    protected Locale locale = null;
    /**
     * True only between onResume or onNewIntent and the next onPause; the dialog helpers read it.
     */
    private boolean isRunning = false;
    protected TextView vActionbarTitle;
    protected ImageButton vActionbarShare;
    protected ImageButton vActionbarDownload;

    public ProgressDialog mProgressDialog;

    /**
     * Created on the first showProgress and reused for every later call.
     */
    private ProgressDialog mProgress;

    /**
     * From Honeycomb on, getSize fills the point; older releases read the separate width and
     * height getters.
     */
    public Point getDisplaySize() {
        Point displaySize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.getWindowManager().getDefaultDisplay().getSize(displaySize);
        } else {
            displaySize.x = this.getWindowManager().getDefaultDisplay().getWidth();
            displaySize.y = this.getWindowManager().getDefaultDisplay().getHeight();

        }
        return displaySize;
    }

    /**
     * Does nothing before the first showProgress or while paused, so a dialog left open during a
     * pause stays up.
     */
    public void hideProgress() {
        if (this.isRunning() && this.mProgress != null) {
            this.mProgress.cancel();
        }
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same left-to-right slide as when the menu closes the screen.
        this.overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces the configuration and the default Locale back to the chosen locale, so a system
        // change does not override it. With no locale set, the new configuration is left as it is.
        if (this.locale != null) {
            newConfig.locale = this.locale;
            Locale.setDefault(this.locale);
            this.getBaseContext().getResources()
                .updateConfiguration(newConfig,
                    this.getBaseContext().getResources()
                        .getDisplayMetrics());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices whose mobile_phone resource is false are locked to landscape.
        if (!this.getResources().getBoolean(R.bool.mobile_phone)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The built-in title is blanked because the custom view carries the title text.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_back);

        final View actionbarView = View.inflate(this,
            R.layout.view_title_text,
            null);
        getSupportActionBar().setCustomView(actionbarView);

        vActionbarTitle = (TextView) actionbarView.findViewById(R.id.vActionbarTitle);
        vActionbarShare = (ImageButton) actionbarView.findViewById(R.id.share);
        vActionbarDownload = (ImageButton) actionbarView.findViewById(R.id.packageDownload);
        vActionbarShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShareButtonClick();

            }
        });
        // Share starts hidden; subclasses that support it can show it.
        vActionbarShare.setVisibility(View.GONE);
        vActionbarDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPackageDownloadClick();

            }
        });
        // Applied only when MainActivity has set a shared typeface.
        if(MainActivity.DEFAULT_TYPEFACE != null){
            vActionbarTitle.setTypeface(MainActivity.DEFAULT_TYPEFACE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setRunning(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a subclass can change its title and have it shown on
        // return.
        vActionbarTitle.setText(getActionbarTitle());
        this.setRunning(true);
    }

    @Override
    public boolean onMenuItemSelected(int featureId,
        MenuItem item) {
        boolean result = false;
        // An item of the options panel is handled as the up/back action: the activity closes with
        // the same slide animation as the back key. Any other feature returns false.
        switch (featureId) {
            case Window.FEATURE_OPTIONS_PANEL:
                this.finish();
                this.overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.setRunning(false);
    }

    public void showAlert(int textId) {
        this.showAlert(this.getText(textId)
            .toString());
    }

    public void showProgress(int textId) {
        this.showProgress(this.getText(textId)
            .toString());
    }

    public void trackEvent(String name) {
        // Starts from an empty attribute object.
        this.trackEvent(name, new JSONObject());
    }

    /**
     * Adds the installed versionName under "Market" and the application name into the given
     * object. Any failure is logged, and the remaining puts are skipped.
     */
    public void trackEvent(String name, JSONObject attribuetes) {
        try {
            attribuetes.put("Market", this.getPackageManager()
                .getPackageInfo(this.getPackageName(), 0).versionName);
            attribuetes.put("AppName", this.getString(R.string.application_name));
        } catch (Exception ex) {
            AppLog.e(AppActivity.TAG, ex);
        }
    }

    protected AppActivity getContext() {
        return this;
    }

    protected AppDataBase getDataBase() {
        return AppDataBase.getInstance(this);
    }

    protected AppWebService getWebService() {
        return AppWebService.getInstance(this);
    }

    /**
     * The argument is a package name; a NameNotFoundException from the package manager means the
     * package is not installed.
     */
    protected boolean isApplicationInstalled(String uri) {
        boolean installed;
        try {
            this.getPackageManager()
                .getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    protected void onShareButtonClick() {
        // Override this        
    }

    protected void onPackageDownloadClick() {
        // Override this        
    }
    
    /**
     * Restarts this screen with its own intent. The no-animation flag and the zero transitions
     * around finish keep the swap from showing any slide.
     */
    protected void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    protected abstract String getActionbarTitle();

    protected void showAlert(String text) {
        // Skipped while not running, so no dialog is attached to a paused activity. The close
        // button has no listener and just dismisses the dialog.
        if (this.isRunning()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(text);
            alertDialogBuilder.setPositiveButton(this.getResources()
                .getString(R.string.dialog_close),
                null);
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
    }

    protected void showProgress(String text) {
        if (this.isRunning()) {
            // Cancelable, so the back key can dismiss it; the message is replaced on each call.
            if (this.mProgress == null) {
                this.mProgress = new ProgressDialog(this);
                this.mProgress.setCancelable(true);
            }
            this.mProgress.setMessage(text);
            this.mProgress.show();
        }
    }
}
