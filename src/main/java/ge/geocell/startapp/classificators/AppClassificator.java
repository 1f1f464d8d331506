/*
 * Base for rows read from a database cursor: the constructor copies the id, title and info columns
 * of the cursor's current row once, and the getters return those stored values.
 */
package ge.geocell.startapp.classificators;

import android.database.Cursor;

import lt.appcamp.utils.AppCursor;

public abstract class AppClassificator {

	protected static final String TAG = AppClassificator.class.getSimpleName();

	protected long		mId;
	protected String	mTitle;
	protected String	mInfo;

	public AppClassificator(Cursor cursor) {
		mId = AppCursor.getLong(cursor, "id");
		mTitle = AppCursor.getString(cursor, "title");
		mInfo = AppCursor.getString(cursor, "info");
	}
	
	public long getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getInfo() {
		return mInfo;
	}
}
