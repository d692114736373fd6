/*
 * Stores browser history in one SQLite table of url, title and visit time through a single
 * writable handle that the constructor opens and close releases. visitHistoryItem appends a row
 * and then trims the table to the MAX_CNT newest rows by visit time. The list readers walk their
 * cursors from the last row backwards and return empty lists or false when a query throws. Writers
 * are synchronized on the instance, but the readers are not. Any schema version change drops the
 * table and recreates it.
 */
package com.syvora.adq.browser.history;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvora.adq.R;
import com.syvora.adq.browser.search.BrowserSearchItemObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "Recycle" })
public class HistoryDBManager extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "historyManager";
	private static final int DATABASE_VERSION = 2;
	// onCreate sets the column order id, url, title, createDate, and the SELECT * readers rely on
	// it when they read indexes 1, 2 and 3.
	private static final String TABLE_HISTORY = "history";
	private static final String KEY_ID = "id";
	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_CREATEDATE = "createDate";

	// Each instance keeps its own handle, so closing one manager leaves the others open.
	private SQLiteDatabase mDatabase;
	// Caps both the rows that visitHistoryItem keeps and the entries that getLastHundredItems
	// returns.
	private static final int MAX_CNT = 2000;

	public HistoryDBManager(Context context) {
		super(context.getApplicationContext(), DATABASE_NAME, null,
				DATABASE_VERSION);
		// Opening here runs onCreate or onUpgrade on first use, so every method after construction
		// can use mDatabase directly.
		mDatabase = getWritableDatabase();
	}

	private synchronized void deleteHistoryItem(String token) {
		try {
			mDatabase.delete(TABLE_HISTORY, KEY_ID + " = ?",
					new String[] { String.valueOf(token) });
		} catch (Exception e) {
		}
	}

	// Returns the id of the first row whose url matches, as text, or null when nothing matches.
	private String getHistoryItem(String url) {
		String token = null;
		Cursor c = null;
		try {
			c = mDatabase.query(TABLE_HISTORY, new String[] { KEY_ID, KEY_URL,
					KEY_TITLE }, KEY_URL + "=?", new String[] { url }, null,
					null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					// Index 0 is KEY_ID because of the projection order; only the first match is
					// used even when the url was visited several times.
					token = c.getString(0);
				}
				c.close();
			}
		} catch (Exception e) {
		}
		return token;
	}

	@Override
	public synchronized void close() {
		if (mDatabase != null) {
			mDatabase.close();
		}
		super.close();
	}

	// Removes one row per call, the first whose url matches, so other visits to the same url
	// remain; errors in either helper are swallowed silently.
	public synchronized void delete(String url) {
		try {
			String item = this.getHistoryItem(url);
			if (item != null) {
				this.deleteHistoryItem(item);
			}
		} catch (Exception e) {
		}
	}

	public synchronized boolean deleteAllHistory() {
		try {
			// True only when at least one row went away, so an already empty table also reports
			// false.
			if (mDatabase.delete(TABLE_HISTORY, null, null) > 0) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public List<BrowserSearchItemObject> findItemsContaining(String pattern) {
		List<BrowserSearchItemObject> list = new ArrayList<BrowserSearchItemObject>();
		try {
			String selectQuery = "SELECT * FROM " + TABLE_HISTORY + " WHERE "
					+ KEY_TITLE + " LIKE ? OR " + KEY_URL
					+ " LIKE ? GROUP BY " + KEY_URL;
			// A pattern such as "news" becomes "%news%"; any % or _ inside pattern also acts as a
			// LIKE wildcard, and GROUP BY yields one row per url.
			String likePattern = "%" + pattern + "%";
			Cursor cursor = mDatabase.rawQuery(selectQuery, new String[] {
					likePattern, likePattern });
			// Reads backwards from the last row; idx counts only the items built without error, so
			// the loop stops after five successes or at the first row.
			if (cursor.moveToLast()) {
				int idx = 0;
				do {
					try {
						BrowserSearchItemObject item = new BrowserSearchItemObject();
						item.setKeyword(cursor.getString(1));
						item.setCreateDate(cursor.getLong(3));
						item.setIcon(R.drawable.browser_history_icon);
						list.add(item);
						++idx;
					} catch (Exception e) {
					}
				} while (cursor.moveToPrevious() && idx < 5);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}

	public List<HistoryItemObject> getLastHundredItems() {
		List<HistoryItemObject> list = new ArrayList<HistoryItemObject>();
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;
			Cursor cursor = mDatabase.rawQuery(selectQuery, null);
			int idx = 0;
			// Unlike findItemsContaining, idx rises even when building an item fails, so at most
			// MAX_CNT rows are visited.
			if (cursor.moveToLast()) {
				do {
					try {
						HistoryItemObject item = new HistoryItemObject();
						item.setUrl(cursor.getString(1));
						item.setTitle(cursor.getString(2));
						item.setCreateDate(cursor.getLong(3));
						list.add(item);
					} catch (Exception e) {
					}
					++idx;
				} while (cursor.moveToPrevious() && idx < MAX_CNT);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}

	public boolean isDeleteHistory() {
		try {
			String selectQuery = "SELECT COUNT(*) AS cnt " + " FROM "
					+ TABLE_HISTORY;
			Cursor cursor = mDatabase.rawQuery(selectQuery, null);
			try {
				// True when the table holds at least one row; an error also yields false.
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					return true;
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return false;
	}

	// Deletes one row stored for the url at that visit time and reports whether a row was actually
	// removed.
	public synchronized boolean isDeleteHistoryItem(String url, long createDate) {
		try {
			// The LIMIT 1 subquery picks a single id, so when rows repeat the same url and time,
			// only one is removed per call.
			if (mDatabase.delete(TABLE_HISTORY, KEY_ID + " IN (SELECT " + KEY_ID + " FROM "
					+ TABLE_HISTORY + " WHERE " + KEY_URL + " = ? AND " + KEY_CREATEDATE
					+ " = ? LIMIT 1)", new String[] { url, String.valueOf(createDate) }) > 0) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isOpen() {
		if (mDatabase != null) {
			return mDatabase.isOpen();
		}
		return false;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id INTEGER PRIMARY KEY becomes the rowid and is assigned on insert; SQLite gives LONG
		// numeric affinity, so the long visit times stay integers.
		String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_URL + " TEXT,"
				+ KEY_TITLE + " TEXT," + KEY_CREATEDATE + " LONG" + ")";
		db.execSQL(CREATE_HISTORY_TABLE);
	}

	// Existing history is discarded on a version change, not migrated.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);

		// Create tables again
		onCreate(db);
	}

	public synchronized void visitHistoryItem(String url, String title,
			long nowTime) {
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_URL, url);
			values.put(KEY_TITLE, title);
			values.put(KEY_CREATEDATE, nowTime);
			mDatabase.insert(TABLE_HISTORY, null, values);

			// Rows missing from the subquery of the MAX_CNT newest by createDate have a null TB.id
			// after the left join and are deleted; with 2001 rows, the one with the oldest
			// createDate goes.
			mDatabase.execSQL("DELETE FROM "
					+ TABLE_HISTORY
					+ " WHERE id IN ( SELECT TA.id "
					+ "    FROM "
					+ TABLE_HISTORY
					+ " AS TA "
					+ "  LEFT OUTER JOIN  "
					+ " (SELECT id FROM "
					+ TABLE_HISTORY
					+ "    ORDER BY createDate DESC LIMIT "
					+ MAX_CNT
					+ ") AS TB "
					+ "  ON TA.id=TB.id    WHERE TB.id IS NULL )");
		} catch (Exception e) {
		}
	}
}
