/*
 * Shows one content screen chosen by the launching intent's "type" extra. onCreate sets the shared
 * layout, fixes orientation by device class and, before Ice Cream Sandwich, loads the fallback
 * typeface. onResume then swaps the matching fragment into the main content holder.
 */
package ge.geocell.startapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;

import ge.geocell.startapp.application.ApplicationFragment;
import ge.geocell.startapp.category.CategoryFragment;
import ge.geocell.startapp.category.PackageFragment;

import java.util.ArrayList;

public class ContentActivity extends AppActivity {			
	
	protected static final String TAG = ContentActivity.class.getSimpleName();
	
	protected static final int APPLICATION_CONTENT_HOLDER = R.id.MainContentHolder;
	
	protected SherlockFragment mMainFragment = null;
	
	protected ArrayList<Long> mApps = new ArrayList<Long>();
	
	protected String getActionbarTitle() {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		
		// Devices whose mobile_phone resource is false are locked to landscape, and phones to
		// portrait.
		if(!(getResources().getBoolean(R.bool.mobile_phone)))
		{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		
		// This writes the static MainActivity.DEFAULT_TYPEFACE, which FaqActivity's rows also
		// read; on newer releases this line leaves it untouched.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			MainActivity.DEFAULT_TYPEFACE = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		SherlockFragment mainFragmentReplacer;
		Intent intent;	
		
		// The fragment is replaced on every resume, so coming back rebuilds it. A missing "type"
		// extra makes the first equalsIgnoreCase throw; the catch logs a warning and leaves the
		// holder unchanged, as does a type that no branch matches.
		try{
			intent = this.getIntent();					
			if (intent.getStringExtra("type").equalsIgnoreCase("application")) {
				mainFragmentReplacer = new ApplicationFragment();
				getSupportFragmentManager().beginTransaction().replace(APPLICATION_CONTENT_HOLDER, mainFragmentReplacer).commit();

			}else if (intent.getStringExtra("type").equalsIgnoreCase("category")) {
				mainFragmentReplacer = new CategoryFragment();
				getSupportFragmentManager().beginTransaction().replace(APPLICATION_CONTENT_HOLDER, mainFragmentReplacer).commit();
				
			}else if (intent.getStringExtra("type").equalsIgnoreCase("package")) {
				mainFragmentReplacer = new PackageFragment();
				getSupportFragmentManager().beginTransaction().replace(APPLICATION_CONTENT_HOLDER, mainFragmentReplacer).commit();
				
			}else if (intent.getStringExtra("type").equalsIgnoreCase("toCategory")) {
				
				// "toCategory" opens the same CategoryFragment as "category", but with the boolean
				// argument "package" set to true.
				Bundle mArgs = new Bundle();
		        mArgs.putBoolean("package", true);
		        mainFragmentReplacer = new CategoryFragment();
		        mainFragmentReplacer.setArguments(mArgs);
		        getSupportFragmentManager().beginTransaction().replace(APPLICATION_CONTENT_HOLDER, mainFragmentReplacer).commit();
				
			}
			else if (intent.getStringExtra("type").equalsIgnoreCase("aftenbladet")) {
				mainFragmentReplacer = new ApplicationFragment();
				getSupportFragmentManager().beginTransaction().replace(APPLICATION_CONTENT_HOLDER, mainFragmentReplacer).commit();
			}
		   }catch(Exception e){
			        Log.w(TAG, "onResume->getIntent provides null");  
			   }
	}

}
