/*
 * Binds suggestion cursor rows to list items and turns taps into SuggestionClickListener calls.
 * Each row's text is stored as the tag of both the row layout and its insert button, so onClick
 * needs no cursor access. Tapping the row asks for a full search, while tapping the insert button
 * only fills the query box.
 */
package pl.zallavan.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public final class SuggestionAdapter extends CursorAdapter implements View.OnClickListener {

  private Typeface typeface;
  private LayoutInflater inflater;
  private SuggestionClickListener listener;

  public SuggestionAdapter(Context context, Cursor cursor, SuggestionClickListener listener) {
    super(context, cursor, 0);
    this.listener = listener;
    inflater = LayoutInflater.from(context);
    typeface = Fonts.getRoboto(context);
  }

  @Override
  public final void bindView(View view, Context context, Cursor cursor) {
    // Columns are looked up by name, so any cursor with these search-manager columns binds
    // correctly.
    int text1Index = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
    int iconIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1);

    TextView titleView = (TextView) view.findViewById(R.id.title);
    RelativeLayout rowLayout = (RelativeLayout) view.findViewById(R.id.searchSuggestionRL);
    ImageView icon = (ImageView) view.findViewById(R.id.searchSuggestIcon);

    titleView.setText(cursor.getString(text1Index));
    // The icon column holds a drawable resource id.
    icon.setImageResource(cursor.getInt(iconIndex));

    ImageButton insertButton = (ImageButton) view.findViewById(R.id.insertSuggestion);
    insertButton.setTag(cursor.getString(text1Index));
    insertButton.setOnClickListener(this);

    rowLayout.setTag(cursor.getString(text1Index));
    rowLayout.setOnClickListener(this);
  }

  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_search, parent, false);
    // The row is bound as soon as it is inflated, and the font is applied after binding.
    bindView(view, context, cursor);
    UiUtils.applyTypeface((ViewGroup) view, typeface);
    return view;
  }

  @Override
  public final void onClick(View view) {
    String intentQuery = (String) view.getTag();
    // Any other view id counts as a full search.
    boolean inputTextOnly = false;
    switch (view.getId()) {
      case R.id.searchSuggestionRL:
        inputTextOnly = false;
        break;
      case R.id.insertSuggestion:
        inputTextOnly = true;
        break;
    }
    listener.onSuggestionClicked(intentQuery, inputTextOnly);
  }
}
