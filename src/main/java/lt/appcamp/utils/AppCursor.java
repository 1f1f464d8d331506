package lt.appcamp.utils;

import android.database.Cursor;

/**
 * Reads the current row of a cursor by column name. A missing column or a NULL value reads as ""
 * for text and 0 for numbers.
 */
public class AppCursor {

	public static String getString(Cursor cursor, String column) {
		// getColumnIndex gives -1 for an unknown column. Reads the current row; the caller
		// positions the cursor first.
		int index = cursor.getColumnIndex(column);
		return (index < 0 || cursor.isNull(index)) ? "" : cursor.getString(index);
	}

	public static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return (index < 0 || cursor.isNull(index)) ? 0 : cursor.getInt(index);
	}

	public static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return (index < 0 || cursor.isNull(index)) ? 0 : cursor.getLong(index);
	}
}
