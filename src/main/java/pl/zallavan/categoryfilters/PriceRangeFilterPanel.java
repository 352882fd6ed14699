/*
 * Edits a price range filter through two number fields and radio buttons built from the
 * attribute's preset ranges. All edits go to rangeState, a copy of the stored RangeFilter where -1
 * marks an open bound, and apply copies both bounds back into filterState. The field listeners and
 * RadioClickListener validate input, write rangeState and end in refreshState, which toggles the
 * clear button and highlights the button bar when the copy differs from the stored filter.
 */
package pl.zallavan.categoryfilters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.ButtonBar;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public final class PriceRangeFilterPanel extends BaseFilterPanel {
    /**
     * Working copy shared with the listeners in this package; it stays null while filterState is
     * null, so readers check it or call loadRangeState first.
     */
    RangeFilter rangeState;

    EditText fromEdit, toEdit;
    RadioGroup radioGroup;
    private TextView currencyLabel;

    public PriceRangeFilterPanel(Activity ctx, ViewAnimator anim,
                                 FilterAttribute attr,
                                 Filter filterState,
                                 FilterHeaderView listener,
                                 ButtonBar btnBar) {
        super(ctx, anim, attr, filterState, listener, btnBar);
        Typeface robotoReg = Fonts.getRobotoRegular(activity);
        UiUtils.applyTypeface(anim, robotoReg);

        radioGroup = ((RadioGroup) anim.findViewById(R.id.rangeRadioGroup));

        currencyLabel = (TextView) anim.findViewById(R.id.currency);
        CountryConfig conf = MainMenuActivity.countryConfig;
        currencyLabel.setText(ctx.getString(R.string.currency));

        fromEdit = (EditText) anim.findViewById(R.id.fromFilterEdit);
        toEdit =
                (EditText) anim.findViewById(R.id.toFilterEdit);

        // Each listener reaches back into this panel's fields and rangeState.
        fromEdit.setOnFocusChangeListener(new FromFocusListener(this));
        fromEdit.setOnEditorActionListener(new FromEditorActionListener(this));
        toEdit.setOnFocusChangeListener(new ToFocusListener(this));
        toEdit.setOnEditorActionListener(new ToEditorActionListener(this));

        // Runs after the fields are looked up because it writes their text.
        loadRangeState();

        callback.setLabel(attr.getName() + ":");
        // refreshState needs rangeState, which loadRangeState has just set when a stored filter
        // exists.
        refreshState();
        callback.setClearButton(ctx.getString(R.string.clearSetFilters),
                new ClearRangeRunnable(this));

        buildRadioButtons(ctx);
    }

    /**
     * Replaces rangeState with a fresh copy of the stored filter and shows its bounds, an open
     * bound (-1) as empty text. Without a stored filter it leaves rangeState null and the fields
     * untouched, which is why callers retry it whenever rangeState is null.
     */
    final void loadRangeState() {
        RangeFilter filter = (RangeFilter) filterState;
        if (filter != null) {
            rangeState = (RangeFilter) filter.copy();
            if (filter.getFromValue() != -1L)
                fromEdit.setText(String.valueOf((int) rangeState.getFromValue()));
            else
                fromEdit.setText("");
            if (filter.getToValue() != -1L)
                toEdit.setText(String.valueOf((int) rangeState.getToValue()));
            else
                toEdit.setText("");
        }
    }

    /**
     * Rebuilds the group with one radio per option, in option order; each option's position goes
     * to parseRange because it decides how a single number is read.
     */
    private void buildRadioButtons(Activity ctx) {
        radioGroup.removeAllViews();
        int endingPadding = (int) activity.getResources().getDimension(R.dimen.singleOpinionThumbWidth);
        int verticalPadding = (int) activity.getResources().getDimension(R.dimen.radio_padding);
        int i = 0;
        for (final FilterOption opt: attribute.getItems()) {
            RadioButton radio = new RadioButton(activity);
            radio.setTag(parseRange(opt.getName(), i, ctx.getString(
                    R.string.countryLetters)));
            radio.setText(opt.getName());
            radio.setButtonDrawable(R.drawable.radio_selector);
            radio.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            radio.setPadding(endingPadding, verticalPadding, 0, verticalPadding);
            radio.setTypeface(Fonts.getRobotoRegular(activity));
            radio.setOnClickListener(new RadioClickListener(this));
            radioGroup.addView(radio);

            i++;
        }
    }

    // Splits the option label into runs of numeric and non-numeric characters
    // and reads the parsable runs as the bounds of the range.
    private static RangeTag parseRange(String name, int position, String countryLetters) {
        // Spaces are dropped first, so "1 000" reads as 1000. For example "from 500" at position 2
        // joins to "from500" and splits into "from" and "500"; only "500" parses, giving minValue
        // 500 and maxValue -1. "100 to 200" gives the runs "100", "to", "200" and the range 100 to
        // 200.
        RangeTag tag = new RangeTag();
        String[] nameWords = name.split(" ");
        String wholeString = "";
        for (String nameWord : nameWords) wholeString += nameWord;

        char[] sequence = new char[wholeString.length()];
        wholeString.getChars(0, wholeString.length(), sequence, 0);

        // Digits, dots and commas count as numeric, so separators stay inside a number run.
        Pattern wordPatternCanContainDecimal = Pattern.compile("[0-9.,]");
        boolean prevMatches = false;
        int pos = 0;
        ArrayList<String> buffer = new ArrayList<String>();
        String curWord = "";
        for (char s : sequence) {
            boolean start = false;
            String charAsString = String.valueOf(s);
            Matcher m = wordPatternCanContainDecimal.matcher(charAsString);
            boolean matches = m.matches();
            // A run ends where the character class changes; the last run is added after the loop.
            if (pos != 0 && prevMatches != matches)
                start = true;

            if (start) {
                buffer.add(curWord);
                curWord = charAsString;
            } else
                curWord += s;

            pos++;
            prevMatches = matches;
        }
        buffer.add(curWord);

        String[] words = new String[buffer.size()];
        Iterator<String> it = buffer.iterator();
        int i = 0;
        while (it.hasNext()) {
            String word = it.next();
            words[i] = word;
            i++;
        }

        ArrayList<Long> arr = new ArrayList<Long>();
        // The locale comes from the countryLetters string resource and decides how dots and commas
        // inside a run are read.
        NumberFormat nf = NumberFormat.getInstance(new Locale(countryLetters));
        for (String curWord2 : words) {
            try {
                Number number = nf.parse(curWord2);
                // intValue drops any fractional part.
                arr.add((long) number.intValue());
            } catch (ParseException e) {
            }
        }

        // A single number makes an open-ended range: the first option reads it as the upper bound,
        // any later one as the lower bound. With no number, or more than two, both fields keep
        // their default 0.
        if (arr.size() == 1) {
            if (position == 0) {
                tag.maxValue = arr.get(0);
                tag.minValue = -1;
            } else {
                tag.minValue = arr.get(0);
                tag.maxValue = -1;
            }
        } else if (arr.size() == 2) {
            tag.minValue = arr.get(0);
            tag.maxValue = arr.get(1);
        }

        return tag;
    }

    /**
     * This panel is child 0 of the animator.
     */
    @Override
    public final void animate(boolean show) {
        setChildIndex(0);
        super.animate(show);
    }

    /**
     * Reopens both bounds of the working copy only; the stored filter, field text and radio choice
     * stay as they are, and rangeState must already be loaded.
     */
    @Override
    public final void reset() {
        rangeState.setToValue(-1);
        rangeState.setFromValue(-1);

        hideKeyboard();
    }

    /**
     * rangeState can still be null here only when filterState is null, and then the copy is
     * skipped.
     */
    @Override
    public final void apply() {
        RangeFilter filter = (RangeFilter) filterState;
        if (rangeState == null) loadRangeState();

        if (filter != null) {
            filter.setFromValue(rangeState.getFromValue());
            filter.setToValue(rangeState.getToValue());
        }

        hideKeyboard();
    }

    /**
     * The clear button shows while the working copy has a selection, and the button bar turns
     * alternate while the copy differs from filterState.
     */
    final void refreshState() {
        if (rangeState == null) loadRangeState();

        if (rangeState != null) {
            callback.animateClearButton(rangeState.hasSelection());
            buttonState.setRightColorsAlt(!rangeState.isSameAs(filterState));
        }
    }

    /**
     * Both fields are dismissed because either may hold focus.
     */
    private void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(toEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(fromEdit.getWindowToken(), 0);
    }
}
