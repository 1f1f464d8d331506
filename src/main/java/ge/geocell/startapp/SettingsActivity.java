/*
 * Settings screen with a single toggle that stores whether push is enabled in the app's config
 * through the database helper. The stored value is reloaded into the toggle each time the screen
 * resumes. Devices whose mobile_phone resource is false are locked to landscape, and the action
 * bar shows a back icon and a custom logo view instead of a text title.
 */
package ge.geocell.startapp;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

public class SettingsActivity extends AppActivity
{
    protected static final String   TAG = SettingsActivity.class.getSimpleName();
    
    private CompoundButton vPushToggle;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //
        // Check hardware
        //
        
        if(!getResources().getBoolean(R.bool.mobile_phone))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        setContentView(R.layout.activity_settings);
        
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        getSupportActionBar().setIcon(R.drawable.ic_back);
        
        getSupportActionBar().setCustomView(View.inflate(this, R.layout.view_title_logo_blank, null));
        
        vPushToggle = (CompoundButton) findViewById(R.id.push_enabled);
        vPushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                final ContentValues cv = new ContentValues();
                // Stored as 1 or 0 under the push_enabled key of the config.
                cv.put("push_enabled", isChecked ? 1 : 0);
                getDataBase().updateConfig(cv);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // setChecked fires the listener when the state actually changes, which writes the value
        // just read back to the config.
        vPushToggle.setChecked(getDataBase().getConfig().isPushEnabled());
    }

    @Override
    protected String getActionbarTitle()
    {
        return null;
    }

}
