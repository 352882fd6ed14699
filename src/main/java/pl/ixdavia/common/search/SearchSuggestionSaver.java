/*
 * Records a search query in the suggestion table unless it contains the localized code string, is
 * empty, or is already known to the barcode database. A query that is already in the table gets
 * its date refreshed instead of a second row. SQL errors are printed rather than thrown.
 */
package pl.ixdavia.common.search;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.pazaruvaj.R;

import pl.ixdavia.barcode.BarcodeDatabase;

public final class SearchSuggestionSaver {
	public static void saveSearch(final Context context, final String query) {
		SQLException ex = null;
		final boolean isCode = query.contains(context.getString(R.string.code));
		final boolean isNewQuery = !isCode && isNewQuery(context, query);
		// Empty text is never saved.
		final boolean isValidQuery = isNewQuery && query != null && !query.equals("");

		if (isValidQuery) {
			Cursor c = null;
			final SearchSuggestionDao dao = new SearchSuggestionDao(context);
			try {
				dao.open();
				// Scans every stored row for an exact match, because the DAO offers no lookup by
				// text.
				c = dao.queryAll();
				if (c.getCount() > 0) {
					c.moveToFirst();
					final int columnIndex = c.getColumnIndex(
						SearchSuggestionDbHelper.COLUMN_QUERY
					);
					do {
						String current = c.getString(columnIndex);
						if (current.equals(query)) {
							dao.update(query);
							// Returning from inside try still runs finally, so the cursor and the
							// DAO are closed.
							return;
						}
					} while (c.moveToNext());
				}
				dao.insert(query);

			} catch (SQLException e) {
				ex = e;
			} finally {
				if (c != null) {
					c.close();
				}
				try {
					dao.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (ex != null) {
			ex.printStackTrace();
		}
	}

	/**
	 * True only when the barcode database lookup returns no rows; on SQLException it stays false,
	 * so the query is not saved.
	 */
	private static boolean isNewQuery(
		final Context context,
		final String query) {
		Cursor c = null;
		boolean ret = false;
		SQLException ex = null;
		final BarcodeDatabase database = new BarcodeDatabase(context);
		try {
			database.open();
			c = database.findByQuery(query);
			ret = c.getCount() <= 0;
		} catch (SQLException e) {
			ex = e;
		} finally {
			if (c != null) {
				c.close();
			}
			try {
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ex != null) {
			ex.printStackTrace();
		}
		return ret;
	}
}
