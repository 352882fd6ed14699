/*
 * Produces suggestion cursors with search-manager columns. Each getSuggestions call clears the
 * in-memory index and rebuilds it from the stored history, keyed by every lowercase prefix of each
 * query. findMatches then gathers the entries whose key contains the constraint, and buildCursor
 * sorts them newest first and appends remote suggestions when the country suffix is non-empty. The
 * index is shared state: any call rebuilds it, and matching writes merged lists back into it.
 */
package pl.zallavan.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.provider.BaseColumns;

import com.pazaruvaj.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import pl.ixdavia.barcode.BarcodeDatabase;
import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.search.SearchSuggestionDao;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ServiceException;
import pl.zallavan.api.SuggestionsTask;

public class SuggestionSource {

  private final String TAG = SuggestionSource.class.getSimpleName();

  /**
   * This column order must match the slots that toRow fills: id, text, query, icon and extra text.
   */
  private static final String[] COLUMNS = new String[] {
      BaseColumns._ID,
      SearchManager.SUGGEST_COLUMN_TEXT_1,
      SearchManager.SUGGEST_COLUMN_QUERY,
      SearchManager.SUGGEST_COLUMN_ICON_1,
      SearchManager.SUGGEST_COLUMN_TEXT_2,
  };

  /**
   * Maps a lowercase prefix to items; one item object sits in the list of each of its prefixes and
   * in the list under the empty key.
   */
  private final Map<String, List<Object>> index;
  private Context context;
  private String suffix;

  private SearchSuggestionDao suggestionDb;
  private BarcodeDatabase historyDb;

  public SuggestionSource(Context context, String suffix) {
    this.context = context;
    this.suffix = suffix;
    index = new ConcurrentHashMap<String, List<Object>>();

    // A failure here is only printed, and the source is still built.
    try {
      suggestionDb = new SearchSuggestionDao(context);
      suggestionDb.open();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    try {
      historyDb = new BarcodeDatabase(context);
      historyDb.open();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public final Cursor getSuggestions(final String constraint) {
    // The whole index is rebuilt on each call, so queries added to the history show up on the next
    // lookup.
    index.clear();

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    try {
      Date date = null;
      int dateIdx = 0;
      int queryIdx = 0;
      Cursor cursor = suggestionDb.queryAll();
      cursor.moveToFirst();

      if (cursor.getCount() > 0) {
        queryIdx = cursor.getColumnIndex("query");
        dateIdx = cursor.getColumnIndex("date");
        do {
          try {
            // Dates are stored as text; one that does not parse counts as now, which places it
            // first.
            date = sdf.parse(cursor.getString(dateIdx));
          } catch (ParseException e) {
            date = new Date();
          }

          // History queries are trimmed, and the same string is passed as both text and query.
          addEntry(cursor.getString(queryIdx).trim(), cursor.getString(queryIdx).trim(), date,
              SuggestionType.HISTORY);
        } while (cursor.moveToNext());
      }

      cursor.close();

    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return buildCursor(constraint);
  }

  private void addEntry(String text, String intentQuery, Date date, int type) {
    // The query string serves as both shown text and query; the text argument only supplies the
    // prefixes.
    final HistoryItem item = new HistoryItem(this, intentQuery, intentQuery, date, type, "");

    int len = text.length();

    // Index the entry under every prefix of its text.
    for (int i = 0; i < len; i++) {
      try {
        // Example: "Shoe" is indexed under "shoe", "sho", "sh" and "s", longest first.
        String subword = text.substring(0, len - i).toLowerCase();
        indexEntry(subword, item);
      } catch (OutOfMemoryError e) {
        // Running out of memory stops indexing of the shorter prefixes, but the empty key below is
        // still added.
        e.getLocalizedMessage();
        break;
      }
    }

    // The empty key collects every item, so an empty constraint lists them all.
    indexEntry("", item);
  }

  private void indexEntry(String term, Object entry) {
    List<Object> entries = index.get(term);
    if (entries == null) {
      entries = new ArrayList<Object>();
      index.put(term, entries);
    }
    entries.add(entry);
  }

  private List<Object> findMatches(String term) {
    Pattern p = null;
    try {
      // The term is used as a regex and the bracket classes may match nothing, so find() succeeds
      // whenever a key contains the term: "ho" matches "shoe", "sho" and "ho". A term that is not
      // a valid pattern yields no matches.
      p = Pattern.compile("[.\\s]*" + term + "[.\\s]*");
    } catch (PatternSyntaxException pe) {
      pe.printStackTrace();
      return Collections.emptyList();
    }
    Iterator<String> it = index.keySet().iterator();
    // Starts from the exact-key list and extends it in place, so merged results stay in the index
    // until the next rebuild.
    List<Object> wordEntries = index.get(term.toLowerCase());

    while (it.hasNext()) {
      String key = it.next();
      String lowercaseKey = key.toLowerCase();
      Matcher m = p.matcher(lowercaseKey);

      if (m.find()) {
        List<Object> subWordEntries = index.get(lowercaseKey);
        // put word if not found
        if (wordEntries == null) {
          wordEntries = new ArrayList<Object>();
          // A ConcurrentHashMap allows this put while its keys are being iterated.
          index.put(term, wordEntries);
        }
        for (int i = 0; i < subWordEntries.size(); i++) {
          // add only if not found so we avoid duplicates
          if(!wordEntries.contains(subWordEntries.get(i)))
            wordEntries.add(subWordEntries.get(i));
        }
      }
    }

    // When no key matched, an immutable empty list is returned.
    if (wordEntries == null) wordEntries = Collections.emptyList();
    return wordEntries;
  }

  private Cursor buildCursor(String constraint) {

    // Lowercased to match the index keys; null counts as empty.
    if (constraint == null)
      constraint = "";
    else
      constraint = constraint.toLowerCase();

    MatrixCursor matrix = new MatrixCursor(COLUMNS);
    // Row ids keep counting across local and remote rows, so they stay unique within the cursor.
    long i = 0;

    List<Object> suggestions = findMatches(constraint);
    // Sorts the index's own list in place.
    Collections.sort(suggestions, new RecentFirstComparator(this));

    for (Object e : suggestions) {
      matrix.addRow(toRow(i++, e));
    }

    // An empty country suffix turns remote suggestions off.
    if (suffix.length() > 0) {
      List<Object> remoteSuggestions = null;
      // Remote suggestions are optional; any failure leaves only the local ones.
      try {
        remoteSuggestions = fetchRemoteSuggestions(constraint);
      } catch (IOException e) {
      } catch (HttpException e) {
      } catch (RuntimeException re) {
      }

      if (remoteSuggestions != null)
        for (Object j : remoteSuggestions) {
          matrix.addRow(toRow(i++, j));
        }
    }

    return matrix;
  }

  private static Object[] toRow(long id, Object item) {
    // The icon code comes from IconTypeMap; code 2 (remote) or 0 leaves the icon null.
    HistoryItem historyItem = (HistoryItem) item;
    Object[] row = new Object[5];
    row[0] = id;
    row[1] = historyItem.text;
    row[2] = historyItem.intentQuery;
    Integer icon = null;
    switch (IconTypeMap.TYPE_TO_ICON_MAP[historyItem.type - 1]) {
      case 1:
        icon = R.drawable.icon_historydark;
        break;
      case 2:
        break;
      case 3:
        icon = R.drawable.ic_btn_barcode;
        break;
    }
    row[3] = icon;
    row[4] = historyItem.extraInfo;
    return row;
  }

  private List<Object> fetchRemoteSuggestions(String input) throws IOException,
      HttpException {
    List<Object> data = new ArrayList<Object>();

    /* Not fetching remote suggestions with queries < 1 */
    if (input == null || input.length() <= 0)
      return data;

    final SuggestionsTask suggestions = new SuggestionsTask(MainMenuActivity.getCountryConfig(context), input, context);

    try {
      suggestions.execute();
      // Each remote title becomes the shown text, the typed input stays as its query, and the
      // current time dates it.
      for (String title : suggestions.getSuggestions())
        data.add(new HistoryItem(this, input, title, new Date(), SuggestionType.REMOTE, ""));
    } catch (ServiceException | InterruptedException e) {
      // These failures only drop remote rows, and whatever was added is still returned.
      e.printStackTrace();
    }
    return data;
  }

  public final void close() {
    historyDb.close();
    suggestionDb.close();
  }
}
