/*
 * Holds one configuration row taken from the cursor's current row: a timestamp, the mcc and mnc
 * values and a push flag, each exposed through a getter.
 */
package ge.geocell.startapp.classificators;

import android.database.Cursor;

import lt.appcamp.utils.AppCursor;

public class ConfigClassificator {

	protected static final String TAG = AppClassificator.class.getSimpleName();

	protected long		mTimestamp;
	protected int		mMcc;
	protected int		mMnc;
	protected boolean	mPushEnabled;

	public ConfigClassificator(Cursor cursor) {
		mTimestamp = AppCursor.getLong(cursor, "timestamp");
		mMcc = AppCursor.getInt(cursor, "mcc");
		mMnc = AppCursor.getInt(cursor, "mnc");
		// Only a stored 1 enables push; 0, 2 or any other number gives false.
		mPushEnabled = AppCursor.getInt(cursor, "push_enabled") == 1 ? true : false;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public int getMcc() {
		return mMcc;
	}

	public int getMnc() {
		return mMnc;
	}

	public boolean isPushEnabled() {
		return mPushEnabled;
	}
}
