/*
 * Opens or creates the search_suggestions.db SQLite file and defines its single table: an
 * autoincrement id, the query text and the date text written by SearchSuggestionDao.
 */
package pl.ixdavia.common.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SearchSuggestionDbHelper extends SQLiteOpenHelper {
	static final String DATABASE_TABLE = "searchSuggestions";
	private static final String DB_NAME = "search_suggestions.db";
	private static final int DB_VERSION = 1;

	static final String COLUMN_ID = "_id";
	static final String COLUMN_QUERY = "query";
	static final String COLUMN_DATE = "date";

	/**
	 * Sorts by the date column as text, newest first.
	 */
	static final String SORT_DATE_DESC = COLUMN_DATE + " DESC";

	private static final String CREATE_TABLE_COMMAND =
		"create table "
		+ DATABASE_TABLE + " ("
		+ COLUMN_ID + " integer primary key autoincrement,"
		+ COLUMN_QUERY + " varchar,"
		+ COLUMN_DATE + " current_timestamp"
		+ ");";

	public SearchSuggestionDbHelper(final Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public final void onCreate(final SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_COMMAND);
	}

	@Override
	public final void onUpgrade(
		final SQLiteDatabase database,
		final int oldVersion,
		final int newVersion) {
		// An upgrade from any old version other than 1 drops the table and its saved suggestions
		// and then recreates it; from version 1 the table is kept as it is.
		if (oldVersion != 1) {
			database.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(database);
		}
	}
}
