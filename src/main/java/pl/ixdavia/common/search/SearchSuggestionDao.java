/*
 * Stores and reads search suggestion rows in a local SQLite table through
 * SearchSuggestionDbHelper. Callers must call open before insert, queryAll or update, because
 * database is set only there, and call close afterwards to release the helper.
 */
package pl.ixdavia.common.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;

public class SearchSuggestionDao {
	private static final String TAG = SearchSuggestionDao.class.getSimpleName();

	private final Context context;
	private SQLiteDatabase database;
	private SearchSuggestionDbHelper helper;

	public SearchSuggestionDao(Context context) {
		this.context = context;
		helper = new SearchSuggestionDbHelper(this.context);
	}

	public final SearchSuggestionDao open() {
		database = helper.getWritableDatabase();
		return this;
	}

	public final void close() {
		helper.close();
	}

	/**
	 * Adds a row stamped with the current time and returns the new row id, or -1 when SQLite
	 * rejects the insert.
	 */
	public final long insert(final String text) {
		final ContentValues values = SearchSuggestionDao.toValues(text);
		return database.insert(
			SearchSuggestionDbHelper.DATABASE_TABLE,
			null,
			values
		);
	}

	/**
	 * Returns the query and date of every row, newest first by date text; the caller must close
	 * the cursor.
	 */
	public final Cursor queryAll() {
		return database.query(
			SearchSuggestionDbHelper.DATABASE_TABLE,
			new String[] {
				SearchSuggestionDbHelper.COLUMN_QUERY,
				SearchSuggestionDbHelper.COLUMN_DATE
			},
			null,
			null,
			null,
			null,
			SearchSuggestionDbHelper.SORT_DATE_DESC
		);
	}

	/**
	 * Gives a new timestamp to every row whose query exactly equals text, and returns true when at
	 * least one row changed.
	 */
	public final boolean update(final String text) {
		final ContentValues values = SearchSuggestionDao.toValues(text);
		final String sqlWhere = SearchSuggestionDbHelper.COLUMN_QUERY
			+ " = ?";
		return database.update(
			SearchSuggestionDbHelper.DATABASE_TABLE,
			values,
			sqlWhere,
			new String[] { text }
		) > 0;
	}

	/**
	 * The date is local time in Timestamp.toString form, with fields running from year down to
	 * fractions, so the descending text sort in queryAll puts the newest rows first.
	 */
	private static ContentValues toValues(final String text) {
		final Timestamp now = new Timestamp(System.currentTimeMillis());
		final ContentValues values = new ContentValues();
		values.put(SearchSuggestionDbHelper.COLUMN_QUERY, text);
		values.put(SearchSuggestionDbHelper.COLUMN_DATE, now.toString());
		return values;
	}
}
