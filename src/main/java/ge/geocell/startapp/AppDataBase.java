/*
 * Keeps a local SQLite copy of a catalogue (applications, their screenshots, banners, categories,
 * category links, a grid layout, FAQ entries and a config row), filled from JSON payloads and read
 * back as cursors or classificator objects. The schema and the longer queries come from SQL files
 * in the app's assets, read by getSQL and run statement by statement by importSQL. setCoreData and
 * setFaq wrap their writes in one transaction. The per-record set helpers either delete a row when
 * is_deleted is 1, or update it by key and insert it when nothing matched. One shared instance is
 * handed out by getInstance.
 */
package ge.geocell.startapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ge.geocell.startapp.classificators.ApplicationClassificator;
import ge.geocell.startapp.classificators.CategoryClassificator;
import ge.geocell.startapp.classificators.ConfigClassificator;

import java.io.IOException;
import java.io.InputStream;

import lt.appcamp.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataBase extends SQLiteOpenHelper {
	
	final protected static String TAG = AppDataBase.class.getSimpleName();
	
	/**
	 * Raising this makes onUpgrade drop and recreate every table, so all synced data and the
	 * config row, timestamp included, are lost on the next open.
	 */
	final protected static int DATABASE_VERSION = 12;
	final protected static String DATABASE_NAME = "main.db";
	
	/**
	 * These names double as the JSON keys that setCoreData and setFaq look for, so renaming one
	 * changes both the table and the expected payload key.
	 */
	final protected static String TABLE_APPLICATIONS			= "applications";
	final protected static String TABLE_APPLICATION_SCREENSHOTS	= "application_screenshots";
	final protected static String TABLE_BANNERS					= "banners";
	final protected static String TABLE_CATEGORIES				= "categories";
	final protected static String TABLE_CATEGORY_ITEMS			= "category_items";
	final protected static String TABLE_CONFIG					= "config";
	final protected static String TABLE_GRID					= "grid";
	final protected static String TABLE_FAQ						= "faq";
	
	/**
	 * Application context from getInstance; getSQL uses it to open the asset SQL files.
	 */
	protected Context mContext = null;
	protected static AppDataBase sInstance = null;	
	
	/**
	 * Passing the application context keeps the shared helper from holding on to whichever
	 * activity or fragment called first.
	 */
	public static AppDataBase getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new AppDataBase(context.getApplicationContext(),
					DATABASE_NAME,
					null,
					DATABASE_VERSION);
		}
		return sInstance;
	}
	
	protected AppDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}
	
	/**
	 * Logs the FAQ row count, then each row through the AppLog overload that takes a cursor.
	 */
	public void debug() {
		Cursor faq = getReadableDatabase().query(TABLE_FAQ, new String[]{"*"}, null, null, null, null, null);
		AppLog.d(TAG, TABLE_FAQ + " " + faq.getCount());
		for (boolean record = faq.moveToFirst(); record; record = faq.moveToNext()) 
			AppLog.d(TAG, faq);
	}
	
	/**
	 * Returns null when no row has this id. The cursor is closed before returning, so the result
	 * holds only what the ApplicationClassificator constructor read from the current row.
	 */
	public ApplicationClassificator getApplication(long id) {
		ApplicationClassificator output = null;
		Cursor cursor = getReadableDatabase().query(
			TABLE_APPLICATIONS,
			new String[]{"*"},
			"id = ?",
			new String[] {String.valueOf(id)},
			null, null, null);
		
		if (cursor.moveToFirst()) {
			output = new ApplicationClassificator(cursor);
		}
		cursor.close();
		
		return output;
	}
	
	/**
	 * The caller owns and closes the returned cursor; rows are the screenshots whose application
	 * column equals id, lowest weight first.
	 */
	public Cursor getApplicationScreenshots(long id) {
		return getReadableDatabase().query(
			TABLE_APPLICATION_SCREENSHOTS,
			new String[]{"*"},
			"application = ?",
			new String[] {String.valueOf(id)},
			null, null, "weight ASC");
	}
	
	/**
	 * id is selected a second time as _id, the column name Android's CursorAdapter requires.
	 */
	public Cursor getBanners() {
		return getReadableDatabase().query(TABLE_BANNERS, new String[]{"*", "id AS _id"}, null, null, null, null, "weight ASC");
	}
	
	/**
	 * Same pattern as getApplication: first matching row or null, cursor closed here.
	 */
	public CategoryClassificator getCategory(long id) {
		CategoryClassificator output = null;
		Cursor cursor = getReadableDatabase().query(
			TABLE_CATEGORIES,
			new String[]{"*"},
			"id = ?",
			new String[] {String.valueOf(id)},
			null, null, null);
		
		if (cursor.moveToFirst()) {
			output = new CategoryClassificator(cursor);
		}
		cursor.close();
		
		return output;
	}
	
	/**
	 * The asset query must contain exactly one ? placeholder, which is bound to the category id.
	 */
	public Cursor getCategoryApplications(long category) {
		return getReadableDatabase().rawQuery(
			getSQL("sql_get_category_applications.sql"),
			new String[]{
				String.valueOf(category)
			});
	}
	
	/**
	 * As getCategoryApplications, with its own asset query and the category id as the single bound
	 * value.
	 */
	public Cursor getCategoryCategories(long category) {
		return getReadableDatabase().rawQuery(
			getSQL("sql_get_category_categories.sql"),
			new String[]{
				String.valueOf(category)
			});		
	}
	
	/**
	 * Creates the row on first use: on a fresh database the query finds nothing, a row with id 1
	 * is inserted, and the recursive call finds and returns it.
	 */
	public ConfigClassificator getConfig() {
		ConfigClassificator output = null;
		Cursor cursor = getReadableDatabase().query(TABLE_CONFIG, new String[]{"*"}, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			output = new ConfigClassificator(cursor);
			cursor.close();
		} else {
			cursor.close();
			// No config row yet: create the single row and read it back
			ContentValues insertValues = new ContentValues();
			// Only id is set, so every other config column starts at its column default or NULL.
			insertValues.put("id", 1);
			getReadableDatabase().insert(TABLE_CONFIG, null, insertValues);
			output = getConfig();
		}
		
		return output;
	}
	
	/**
	 * No ordering is given, so entries come in SQLite's row order; _id is added for cursor
	 * adapters as in getBanners.
	 */
	public Cursor getFaq() {
		return getReadableDatabase().query(
			TABLE_FAQ,
			new String[] {"*", "id AS _id"},
			null,
			null,
			null, null, null);
	}
	
	/**
	 * A full_refresh of 1 first clears the catalogue tables through truncate, which does not touch
	 * faq or config. If the faq key is present, all FAQ rows are replaced, with carriage returns
	 * removed, so "Q\r\nA" is stored as "Q\nA". Any exception is logged and swallowed:
	 * setTransactionSuccessful is skipped and endTransaction rolls back, so the old FAQ stays, but
	 * the caller is not told.
	 */
	public void setFaq(JSONObject data) {
		try {
			// getWritableDatabase returns the same open database each time, so the repeated calls
			// below all run inside this one transaction.
			getWritableDatabase().beginTransaction();
			
			if (!data.isNull("full_refresh") && data.getInt("full_refresh") == 1)
				this.truncate();
			
			if (!data.isNull(TABLE_FAQ)) {
				getWritableDatabase().delete(TABLE_FAQ, null, null);
				
				JSONArray faq = data.getJSONArray(TABLE_FAQ);
				for (int i = 0; i < faq.length(); i++) {
					JSONObject record = faq.getJSONObject(i);
					
					ContentValues values = new ContentValues();
					values.put("question", record.getString("question").replace("\r", ""));
					values.put("answer", record.getString("answer").replace("\r", ""));
					
					getWritableDatabase().insert(TABLE_FAQ, null, values);
				}
			}
			
			getWritableDatabase().setTransactionSuccessful();
			
		} catch (Exception ex) {
			AppLog.e(TAG, ex);
		} finally {
			getWritableDatabase().endTransaction();
		}
	}
	
	/**
	 * The query is run with no bound arguments, so its asset file must have no ? placeholders.
	 */
	public Cursor getGrid() {
		return getReadableDatabase().rawQuery(getSQL("sql_get_grid_items.sql"), null);
	}
	
	/**
	 * show_in_widget holds 1 or 0 because setApplication converts the JSON boolean that way.
	 */
	public Cursor getWidgetApplications() {
		return getReadableDatabase().query(
			TABLE_APPLICATIONS, // table
			new String[]{"*"},
			"show_in_widget = 1",
			null, null, null,
			"weight ASC");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		importSQL("sql_create_database.sql", db);
	}
	
	/**
	 * Any version increase drops and rebuilds every table empty rather than migrating, so the data
	 * returns only with the next sync.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			importSQL("sql_drop_database.sql", db);
			importSQL("sql_create_database.sql", db);
		}
	}
	
	/**
	 * Each catalogue section is optional and applied record by record, so a payload can carry only
	 * changes and deletions. The grid is the exception: it is replaced wholesale because grid rows
	 * have no key. A full_refresh of 1 truncates first, so the sections that follow rebuild the
	 * tables. If timestamp or any required record field is missing, the JSONException rolls back
	 * everything from this payload.
	 */
	public void setCoreData(JSONObject data) {
		try {
			getWritableDatabase().beginTransaction();
			
			if (!data.isNull("full_refresh") && data.getInt("full_refresh") == 1)
				this.truncate();
			
			if (!data.isNull(TABLE_APPLICATIONS)) {
				JSONArray values = data.getJSONArray(TABLE_APPLICATIONS);
				for (int i = 0; i < values.length(); i++)
					setApplication(values.getJSONObject(i));
			}
			
			if (!data.isNull(TABLE_APPLICATION_SCREENSHOTS)) {
				JSONArray values = data.getJSONArray(TABLE_APPLICATION_SCREENSHOTS);
				for (int i = 0; i < values.length(); i++)
					setApplicationScreenshot(values.getJSONObject(i));
			}
			
			if (!data.isNull(TABLE_BANNERS)) {
				JSONArray values = data.getJSONArray(TABLE_BANNERS);
				for (int i = 0; i < values.length(); i++)
					setBanner(values.getJSONObject(i));
			}
			
			if (!data.isNull(TABLE_CATEGORIES)) {
				JSONArray values = data.getJSONArray(TABLE_CATEGORIES);
				for (int i = 0; i < values.length(); i++)
					setCategory(values.getJSONObject(i));
			}
			
			if (!data.isNull("category_items")) {
				JSONArray values = data.getJSONArray("category_items");
				for (int i = 0; i < values.length(); i++)
					setCategoryItem(values.getJSONObject(i));
			}
			
			if (!data.isNull(TABLE_GRID)) {
				// setGridItem inserts blindly, so the old rows are cleared first to keep the grid
				// from doubling on each sync.
				getWritableDatabase().delete(TABLE_GRID, null, null);
				
				JSONArray values = data.getJSONArray(TABLE_GRID);
				for (int i = 0; i < values.length(); i++)
					setGridItem(values.getJSONObject(i));
			}
			
			ContentValues values = new ContentValues();
			// The timestamp is stored only after every section has been applied, inside the same
			// transaction.
			values.put("timestamp", data.getLong("timestamp"));
			updateConfig(values);
			
			getWritableDatabase().setTransactionSuccessful();
			
		} catch (JSONException ex) {
			AppLog.e(TAG, ex);
			// The caller's load fails too, rather than report the rolled-back data as saved.
			throw new RuntimeException(ex);
		} finally {
			getWritableDatabase().endTransaction();
		}
	}
	
	/**
	 * Empties the six catalogue tables but leaves config and faq; inside a caller's transaction
	 * the deletions roll back with it.
	 */
	public void truncate() {
		getWritableDatabase().delete(TABLE_APPLICATIONS, null, null);
		getWritableDatabase().delete(TABLE_APPLICATION_SCREENSHOTS, null, null);
		getWritableDatabase().delete(TABLE_CATEGORIES, null, null);
		getWritableDatabase().delete(TABLE_CATEGORY_ITEMS, null, null);
		getWritableDatabase().delete(TABLE_GRID, null, null);
		getWritableDatabase().delete(TABLE_BANNERS, null, null);
	}

	public void updateConfig(ContentValues values) {
		// With no where clause every config row is updated; on an empty table nothing is written,
		// which is why getConfig is what creates the row.
		getWritableDatabase().update(TABLE_CONFIG, values, null, null);
	}
	
	/**
	 * Sizes the buffer by available() and decodes with the platform default charset, which is
	 * UTF-8 on Android; on an IOException the error is logged and an empty string is returned.
	 */
	protected String getSQL(String filename) {
		String sql = "";
		try {
			InputStream inputStream = mContext.getAssets().open(filename);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			sql = new String(buffer);
		} catch (IOException ex) {
			AppLog.e(TAG, ex);
		}

		return sql;
	}

	protected void importSQL(String filename, SQLiteDatabase db) {
		String sql = getSQL(filename);
		// Splitting on every semicolon means a script can't use one inside a string literal or
		// trigger body; "CREATE TABLE a(x); CREATE TABLE b(y)" becomes two execSQL calls.
		String[] statements = sql.split(";");
		for (String statement : statements) {
			db.execSQL(statement);
		}
	}
	
	/**
	 * Runs against the writable database, for callers outside onCreate and onUpgrade.
	 */
	protected void importSQL(String filename) {
		importSQL(filename, getWritableDatabase());
	}
	
	/**
	 * title, info, uid, icon, download, developer and facebook are required, since getString
	 * throws JSONException when one is missing. The optional fields are put only when present, so
	 * an update leaves their stored values untouched.
	 */
	private void setApplication(JSONObject data) throws JSONException {
		long id = data.getLong("id");
		if (!data.isNull("is_deleted") && data.getInt("is_deleted") == 1) {
			getWritableDatabase().delete(TABLE_APPLICATIONS, "id = ?", new String[]{String.valueOf(id)});
			
		} else {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("title", data.getString("title"));
			values.put("info", data.getString("info").replace("\r", ""));
			values.put("uid", data.getString("uid"));
			values.put("icon", data.getString("icon"));
			values.put("download", data.getString("download"));
			
			if (!data.isNull("download_url"))
				values.put("download_url", data.getString("download_url"));
			
			values.put("developer", data.getString("developer"));
			values.put("facebook", data.getString("facebook"));
			
			if (!data.isNull("rating"))
				values.put("rating", data.getInt("rating"));
			
			if (!data.isNull("show_in_widget"))
				values.put("show_in_widget", data.getBoolean("show_in_widget") ? 1 : 0);
			
			if (!data.isNull("theme"))
				values.put("theme", data.getInt("theme"));
			
			if (!data.isNull("weight"))
				values.put("weight", data.getInt("weight"));
			
			int rows = getWritableDatabase().update(TABLE_APPLICATIONS, values, "id = ?", new String[]{String.valueOf(id)});
			if (0 == rows)
				getWritableDatabase().insert(TABLE_APPLICATIONS, null, values);
		}
	}
	
	/**
	 * Same delete-or-upsert by id; application links the screenshot to its application row and is
	 * required.
	 */
	private void setApplicationScreenshot(JSONObject data) throws JSONException {
		long id = data.getLong("id");
		if (!data.isNull("is_deleted") && data.getInt("is_deleted") == 1) {
			getWritableDatabase().delete(TABLE_APPLICATION_SCREENSHOTS, "id = ?", new String[]{String.valueOf(id)});
			
		} else {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("application", data.getLong("application"));
			values.put("url", data.getString("url"));
			
			if (!data.isNull("weight"))
				values.put("weight", data.getInt("weight"));
			
			int rows = getWritableDatabase().update(TABLE_APPLICATION_SCREENSHOTS, values, "id = ?", new String[]{String.valueOf(id)});
			if (0 == rows)
				getWritableDatabase().insert(TABLE_APPLICATION_SCREENSHOTS, null, values);
		}
	}
	
	/**
	 * Same delete-or-upsert by id, with theme and weight optional.
	 */
	private void setBanner(JSONObject data) throws JSONException {
		long id = data.getLong("id");
		if (!data.isNull("is_deleted") && data.getInt("is_deleted") == 1) {
			getWritableDatabase().delete(TABLE_BANNERS, "id = ?", new String[]{String.valueOf(id)});
			
		} else {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("title", data.getString("title"));
			values.put("info", data.getString("info"));
			values.put("icon", data.getString("icon"));
			values.put("url", data.getString("url"));
			
			if (!data.isNull("theme"))
				values.put("theme", data.getInt("theme"));
			
			if (!data.isNull("weight"))
				values.put("weight", data.getInt("weight"));
			
			int rows = getWritableDatabase().update(TABLE_BANNERS, values, "id = ?", new String[]{String.valueOf(id)});
			if (0 == rows)
				getWritableDatabase().insert(TABLE_BANNERS, null, values);
		}
	}
	
	/**
	 * Same delete-or-upsert by id; unlike the other records, theme is required here and only type
	 * is optional.
	 */
	private void setCategory(JSONObject data) throws JSONException {
		long id = data.getLong("id");
		if (!data.isNull("is_deleted") && data.getInt("is_deleted") == 1) {
			getWritableDatabase().delete(TABLE_CATEGORIES, "id = ?", new String[]{String.valueOf(id)});
			
		} else {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("title", data.getString("title"));
			values.put("info", data.getString("info"));
			values.put("icon", data.getString("icon"));
			
			if (!data.isNull("type"))
				values.put("type", data.getInt("type"));
			
			values.put("theme", data.getInt("theme"));
			
			int rows = getWritableDatabase().update(TABLE_CATEGORIES, values, "id = ?", new String[]{String.valueOf(id)});
			if (0 == rows)
				getWritableDatabase().insert(TABLE_CATEGORIES, null, values);
		}
	}
	
	/**
	 * Category items have no id, so parent, item and type together form the key. type defaults to
	 * 0 and that default is matched too, so {"parent":3,"item":7} updates or deletes row (3, 7,
	 * 0).
	 */
	private void setCategoryItem(JSONObject data) throws JSONException {
		long parent = data.getLong("parent");
		long item = data.getLong("item");
		int type = 0;
		if (!data.isNull("type"))
			type = data.getInt("type");
		
		if (!data.isNull("is_deleted") && data.getInt("is_deleted") == 1) {
			getWritableDatabase().delete(
				TABLE_CATEGORY_ITEMS,
				"parent = ? AND item = ? AND type = ?", 
				new String[]{
					String.valueOf(parent),
					String.valueOf(item),
					String.valueOf(type)
				});
			
		} else {
			ContentValues values = new ContentValues();
			values.put("parent", parent);
			values.put("item", item);
			values.put("type", type);

			if (!data.isNull("weight"))
				values.put("weight", data.getInt("weight"));
			
			int rows = getWritableDatabase().update(
				TABLE_CATEGORY_ITEMS,
				values,
				"parent = ? AND item = ? AND type = ?",
				new String[]{
					String.valueOf(parent),
					String.valueOf(item),
					String.valueOf(type)
				});
			
			if (0 == rows)
				getWritableDatabase().insert(TABLE_CATEGORY_ITEMS, null, values);
		}
	}
	
	/**
	 * No key check, so this relies on setCoreData having cleared the grid table first; size
	 * defaults to 1 when missing.
	 */
	private void setGridItem(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		
		if (!data.isNull("type"))
			values.put("type", data.getInt("type"));
		
		values.put("item", data.getLong("item"));
		values.put("icon", data.getString("icon"));
		
		int size = 1;
		if (!data.isNull("size"))
			size = data.getInt("size");
		values.put("size", size);
		
		values.put("show_title", data.getBoolean("show_title"));
		values.put("show_title_background", data.getBoolean("show_title_background"));
		values.put("title_color", data.getString("title_color"));
		
		if (!data.isNull("background_color"))
			values.put("background_color", data.getString("background_color"));
		
		if (!data.isNull("theme"))
			values.put("theme", data.getInt("theme"));
		
		if (!data.isNull("weight"))
			values.put("weight", data.getInt("weight"));
		
		getWritableDatabase().insert(TABLE_GRID, null, values);
	}
}
