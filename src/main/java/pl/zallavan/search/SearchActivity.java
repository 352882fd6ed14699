/*
 * Search screen: each edit of the query box shows suggestions, either straight from a cache of
 * cursors keyed by the exact text or from a SuggestionTask run on a small thread pool, which later
 * posts its cursor back through the handler. The suggestion source, adapter, cache and executor
 * are created in onCreate and released in onDestroy. Suggestion rows report back through
 * onSuggestionClicked. The search button, the keyboard's search action or a full suggestion tap
 * end here by closing the screen and starting the search.
 */
package pl.zallavan.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pazaruvaj.R;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.categories.Category;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class SearchActivity extends SherlockFragmentActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, SuggestionListener,
    SuggestionClickListener {
  static final String TAG = SearchActivity.class.getSimpleName();

  private Button barcodeButton;
  private ImageButton searchButton;
  private ImageButton clearButton;

  private EditText searchEdit;
  private TextView orText;

  private ListView suggestionList;

  private ThreadPoolExecutor executor;

  SuggestionAdapter suggestionAdapter;

  /**
   * Time of the last edit in milliseconds; SuggestionTask waits until 250 ms have passed since it
   * before querying.
   */
  long lastInputTime;

  private SuggestionTask suggestionTask;

  /**
   * Cursors already built for a query text, shared with SuggestionTask threads; every access locks
   * on the map itself, and SuggestionTask keeps it at 10 entries or fewer.
   */
  HashMap<String, Cursor> suggestionCache;

  /**
   * Created on the UI thread, so runnables that tasks post to it run there.
   */
  Handler handler;

  SuggestionSource suggestionSource;
  private Category searchCategory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    this.setContentView(R.layout.activity_search);

    this.handler = new Handler();

    //ActionBar customization
    UiUtils.setupActionBar(this.getSupportActionBar(), this, getString(R.string.searchProduct));

    this.searchEdit = (EditText) findViewById(R.id.searchEdit);
    this.orText = (TextView) findViewById(R.id.orSearch);

    this.clearButton = (ImageButton) findViewById(R.id.clearEditButton);
    this.searchButton = (ImageButton) findViewById(R.id.searchButton);
    this.clearButton.setVisibility(View.GONE);
    this.barcodeButton = (Button) findViewById(R.id.scanBarcodeButton);
    this.suggestionList = (ListView) findViewById(R.id.searchList);

    this.searchEdit.addTextChangedListener(this);
    this.searchEdit.setOnEditorActionListener(this);
    this.clearButton.setOnClickListener(this);
    this.searchButton.setOnClickListener(this);
    this.barcodeButton.setOnClickListener(this);

    // The shared country config may still be unset, so it is built here before its suffix is read
    // below.
    if (MainMenuActivity.countryConfig == null) {
      MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
    }

    suggestionCache = new HashMap<String, Cursor>();

    Intent intent = getIntent();
    // Optional category passed on to every search started from the query box; null when the extra
    // is absent.
    searchCategory = (Category) intent.getSerializableExtra("categoryToSearch");
    StringBuilder logBuilder = new StringBuilder("onCreate(): ").append("intent.getAction()=");
    logBuilder.append(intent.getAction());

    //Search Intent
    if (intent != null && intent.getAction() != null) {
      // "SearchClick" opens the system search, while ACTION_SEARCH is handed to UiUtils and this
      // screen closes at once.
      if (intent.getAction().equals("SearchClick")) {
        this.onSearchRequested();
      } else if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
        UiUtils.handleSearchIntent(this, intent);
        finish();
      }
    }

    //Initialize suggestion database.
    suggestionSource = new SuggestionSource(this, MainMenuActivity.countryConfig.getSuffix());
    // The empty query matches every stored entry, so the list opens showing the whole history,
    // newest first, with no remote rows.
    Cursor cursor = suggestionSource.getSuggestions("");

    suggestionAdapter = new SuggestionAdapter(this, cursor, this);
    suggestionList.setAdapter(suggestionAdapter);
    // One core thread and a queue of 500: extra threads, up to 8, start only once the queue is
    // full, and idle extras end after 30 seconds.
    executor = new ThreadPoolExecutor(1, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(500));

    Typeface roboto = Fonts.getRoboto(this);

    UiUtils.applyTypeface((ViewGroup) findViewById(android.R.id.content), roboto);

    SpannableString content = new SpannableString(getString(R.string.or));
    content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    orText.setText(content);
    searchEdit.requestFocus();
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Same lazy setup as in onCreate, in case the shared config is unset when the screen resumes.
    if (MainMenuActivity.countryConfig == null) {
      MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
    }
    UiUtils.handleActivityResume(this);
  }

  @Override
  protected void onDestroy() {
    // No new tasks are accepted after this, but running ones still finish.
    executor.shutdown();
    // Unlike swapCursor, changeCursor closes the adapter's current cursor; the cached cursors are
    // then closed under the same lock the tasks use.
    suggestionAdapter.changeCursor(null);
    synchronized (suggestionCache) {
      for (Cursor cached : suggestionCache.values())
        cached.close();
    }
    suggestionSource.close();
    super.onDestroy();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable text) {
    String utext = text.toString();

    // The clear button shows only while there is text.
    clearButton.setVisibility(utext.length() > 0 ? View.VISIBLE : View.GONE);

    //Gather suggestions.
    lastInputTime = System.currentTimeMillis();
    // Cancelling the previous task stops it from caching or posting results for outdated text.
    if (suggestionTask != null)
      suggestionTask.cancel();

    synchronized (suggestionCache) {
      // A hit shows the cached cursor at once, without a task; the text must match exactly, case
      // included.
      if (suggestionCache.containsKey(utext)) {
        // swapCursor leaves the outgoing cursor open, since it may be cached too.
        suggestionAdapter.swapCursor(suggestionCache.get(utext));
        suggestionAdapter.notifyDataSetChanged();
      } else {
        suggestionTask = new SuggestionTask(this, utext);
        executor.execute(suggestionTask);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.clearEditButton:
        // Setting empty text runs afterTextChanged, which hides this button and shows suggestions
        // for the empty query.
        searchEdit.setText("");
        break;
      case R.id.searchButton:
        submitSearch(searchEdit.getEditableText().toString());
        break;
      case R.id.scanBarcodeButton:
        UiUtils.startBarcodeScan(this);
        break;
    }
  }

  private void submitSearch(String query) {
    // Empty queries are ignored; otherwise the keyboard is hidden, this screen finishes and the
    // search starts with the category from the intent.
    if (query.length() > 0) {
      InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      keyboard.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
      finish();
      UiUtils.startSearch(this, query, searchCategory);
    }
  }

  @Override
  public final void onSuggestionClicked(String suggestion, boolean textOnly) {
    if (textOnly) {
      // Fills the box without searching and moves the caret to the end; the text change fetches
      // new suggestions.
      searchEdit.setText(suggestion);
      searchEdit.setSelection(suggestion.length(), suggestion.length());
    } else {
      submitSearch(suggestion);
    }
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
    // Only the search action submits, yet returning true reports every action as handled.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      submitSearch(view.getText().toString());
    }
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // For request code 1, an OK result with data goes to UiUtils, result code 13 runs the
      // barcode error action, and any other result is ignored.
      case 1:
        if (resultCode == RESULT_OK) {
          if (data != null) {
            UiUtils.handleActivityResult(this, data, this);
          }
        } else if (resultCode == 13) {
          UiUtils.createBarcodeErrorAction(this).run();
        }
        break;
    }
  }

  @Override
  public final void onSuggestionSelected(String suggestion) {
    // Unlike submitSearch, this starts the search without the category and leaves this screen
    // open.
    UiUtils.startSearch(this, suggestion, null);
  }

}
