package lt.appcamp.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads one cursor in the background; subclasses supply the query in loadInBackground. The cursor
 * is kept for redelivery and closed when it is replaced or the loader resets.
 */
public abstract class AppCursorLoader extends AsyncTaskLoader<Cursor> {

	protected Cursor mCursor;

	public AppCursorLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(Cursor cursor) {
		// After a reset nobody will receive the cursor, so it is closed here.
		if (isReset()) {
			if (cursor != null)
				cursor.close();
			return;
		}
		Cursor old = mCursor;
		mCursor = cursor;
		if (isStarted())
			super.deliverResult(cursor);
		// The old cursor is closed only after the new one went out, so the receiver never holds a
		// closed cursor; redelivering the same cursor leaves it open.
		if (old != null && old != cursor && !old.isClosed())
			old.close();
	}

	@Override
	protected void onStartLoading() {
		// Hand back the kept cursor at once, then reload only if content changed or nothing was
		// loaded yet.
		if (mCursor != null)
			deliverResult(mCursor);
		if (takeContentChanged() || mCursor == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Cancel a running load before closing the kept cursor.
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed())
			mCursor.close();
		mCursor = null;
	}
}
