/*
 * Stores favourite channels in one SQLite table. SQLiteOpenHelper runs onCreate when the first
 * getReadableDatabase or getWritableDatabase call finds no database, so any method here may be
 * called first.
 */
package lk.cipher.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store of the favourite channels.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "radio.db";
	private static final String TABLE = "favorites";

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// desc is quoted because DESC is an SQL keyword. AUTOINCREMENT keeps the ids of deleted
		// rows from being reused.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " title TEXT, url TEXT, \"desc\" TEXT, logo_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Creates the schema on first use.
	public void createDataBase() {
		getWritableDatabase();
	}

	public void openDataBase() {
		getWritableDatabase();
	}

	// All favourites; columns in order: id, title, url, desc, logo_url.
	public Cursor display() {
		// Ordered by id, so rows come back in the order they were added.
		return getReadableDatabase().query(TABLE, new String[] { "id", "title", "url", "\"desc\"", "logo_url" },
				null, null, null, null, "id");
	}

	public long insertChannle(String title, String url, String desc, String logo_url) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("\"desc\"", desc);
		values.put("logo_url", logo_url);
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert(TABLE, null, values);
	}

	public int RemoveFavorite(int id) {
		// Returns how many rows were deleted, which is 0 for an unknown id.
		return getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}
}
