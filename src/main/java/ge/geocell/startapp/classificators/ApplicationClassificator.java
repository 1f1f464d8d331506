/*
 * Holds one application row. The base constructor reads id, title and info, then this constructor
 * reads icon, developer, uid, both download fields and rating from the same current cursor row.
 */
package ge.geocell.startapp.classificators;

import android.database.Cursor;

import lt.appcamp.utils.AppCursor;

public class ApplicationClassificator extends AppClassificator {

	protected static final String TAG = ApplicationClassificator.class.getSimpleName();

	protected String	mIcon;
	protected String	mDeveloper;
	protected String	mUID;
	protected String	mDownload;
	protected String	mDownloadURL;
	/**
	 * Declares its own mInfo, filled from the same "info" column as the base field; the getInfo
	 * override below returns this field rather than the base one.
	 */
	protected String	mInfo;
	protected int		mRating;

	public ApplicationClassificator(Cursor cursor) {
		super(cursor);
		mIcon = AppCursor.getString(cursor, "icon");
		mDeveloper = AppCursor.getString(cursor, "developer");
		mUID = AppCursor.getString(cursor, "uid");
		mDownload = AppCursor.getString(cursor, "download");
		mDownloadURL = AppCursor.getString(cursor, "download_url");
		mInfo = AppCursor.getString(cursor, "info");
		mRating = AppCursor.getInt(cursor, "rating");
	}

	public String getIcon() {
		return mIcon;
	}
	public String getDeveloper() {
		return mDeveloper;
	}
	public String getUid() {
		return mUID;
	}
	@Override
	public String getInfo() {
		return mInfo;
	}
	public String getDownload() {
		return mDownload;
	}
	public String getDownloadURL() {
		return mDownloadURL;
	}
	public int getRating() {
		return mRating;
	}
}
