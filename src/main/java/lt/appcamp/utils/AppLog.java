package lt.appcamp.utils;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

/**
 * Logging helpers: plain messages, the current row of a cursor, and exceptions.
 */
public class AppLog {

	public static void d(String tag, String message) {
		// String.valueOf turns a null message into "null", since Log does not take a null message.
		Log.d(tag, String.valueOf(message));
	}

	public static void d(String tag, Cursor cursor) {
		Log.d(tag, DatabaseUtils.dumpCurrentRowToString(cursor));
	}

	public static void e(String tag, Throwable error) {
		// getMessage is often null, hence the String.valueOf.
		Log.e(tag, String.valueOf(error.getMessage()), error);
	}
}
