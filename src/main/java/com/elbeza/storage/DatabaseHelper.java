/*
 * Stores XML documents as blobs keyed by an id string in one SQLite table, reached through a
 * shared helper instance. findXml reads the row for an id. persistXml inserts or updates depending
 * on whether a row was found. Both catch their errors and report them as null or false instead of
 * throwing.
 */
package com.elbeza.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TABLE_NAME_XML = "xmls";
	private static final String DATABASE_NAME = "ts_component";
	private static final int DATABASE_VERSION = 1;

	// statements to execute
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS";

	private static DatabaseHelper INSTANCE = null;
	/**
	 * Set to the context passed to the first getInstance call that creates the instance.
	 */
	private static Context ctx;

	/**
	 * Lazily creates a single instance. A null context before creation returns null. Once an
	 * instance exists, the argument is ignored.
	 */
	public static DatabaseHelper getInstance(final Context context) {
		if (INSTANCE == null) {
			if (context != null) {
				ctx = context;
				INSTANCE = new DatabaseHelper(ctx);
			} else {
				INSTANCE = null;
			}
		}
		return INSTANCE;
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds "CREATE TABLE IF NOT EXISTS xmls (id VARCHAR(200) NOT NULL unique, value BLOB NOT
		// NULL);". Because id is unique, inserting an id that already exists fails, so persistXml
		// updates existing rows instead.
		String xmlTableStatement = CREATE_TABLE + " " + TABLE_NAME_XML + " " + "(id" + " VARCHAR(" + 200
				+ ") NOT NULL unique, " + "value BLOB" + " NOT NULL);";

		try {
			db.execSQL(xmlTableStatement);
		} catch (final SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, discarding every stored
		// document.
		db.execSQL(DROP_TABLE + " " + TABLE_NAME_XML);
		onCreate(db);
	}

	public XmlData findXml(String id) {
		XmlData result = null;
		String sql = "select * from " + TABLE_NAME_XML + " where " + "id" + "=?";
		Cursor cursor = null;
		try {
			SQLiteDatabase readableDatabase = this.getReadableDatabase();
			readableDatabase.setLockingEnabled(false);
			cursor = readableDatabase.rawQuery(sql, new String[] { id });
			// The unique id allows at most one matching row. The loop stops at the first non-null
			// blob. The result is null when nothing matches or any error occurs.
			while (cursor.moveToNext()) {
				byte[] xmlByte = cursor.getBlob(cursor.getColumnIndex("value"));
				if (xmlByte != null) {
					// Decodes with the platform default charset, the same one getBytes uses in
					// persistXml.
					result = new XmlData(id, new String(xmlByte));
					break;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public boolean persistXml(XmlData xmlData) {
		boolean result = true;

		// A null here, including one caused by a read error, leads to an insert.
		XmlData storedXmlData = findXml(xmlData.getId());
		try {
			SQLiteDatabase writableDatabase = this.getWritableDatabase();
			writableDatabase.setLockingEnabled(false);

			if (storedXmlData == null) {
				ContentValues cv = new ContentValues();
				cv.put("id", xmlData.getId());
				cv.put("value", xmlData.getXml().getBytes());
				// insert returns -1 on failure, for example when the id already exists.
				result = writableDatabase.insert(TABLE_NAME_XML, "", cv) != -1;
			} else {
				ContentValues cv = new ContentValues();
				cv.put("value", xmlData.getXml().getBytes());
				// Counts as success only when at least one row changed.
				result = writableDatabase.update(TABLE_NAME_XML, cv, "id" + "=?", new String[] { xmlData.getId() }) > 0;
			}

		} catch (Exception e) {
			// Errors such as a database that cannot be opened are reported as false.
			result = false;
		}
		return result;
	}

}
