/*
 * Base RelativeLayout for custom views, forwarding startActivity to the view's context and
 * exposing the shared database and web service instances.
 */
package ge.geocell.startapp;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public abstract class AppView extends RelativeLayout {
	
	final protected static String TAG = AppView.class.getSimpleName();
	
	public AppView(Context context) {
		super(context);
	}
	
	protected void startActivity(Intent intent) {
		getContext().startActivity(intent);
	}
	
	protected AppDataBase getDataBase() {
		return AppDataBase.getInstance(getContext());
	}
	
	protected AppWebService getWebService() {
		return AppWebService.getInstance(getContext());
	}
}
