/*
 * Edits a multi-choice filter as a checkbox list of the attribute's options and, when the
 * attribute has a parent, as a from/to range picked with two spinners over the parent's options.
 * Changing a checkbox resets the spinners and a user spinner change clears the checkboxes, so one
 * mode holds at a time. Picking a min narrows the max list to options from there on, and picking a
 * max narrows the min list up to it. apply writes the checked positions and both spinner indices
 * into the stored MultiChoiceFilter.
 */
package pl.zallavan.categoryfilters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.Iterator;

import pl.zallavan.utils.ButtonBar;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class SpinnerFilterPanel extends BaseFilterPanel implements AdapterView.OnItemSelectedListener {
    @SuppressWarnings("unused")
    private static final String TAG = SpinnerFilterPanel.class.getSimpleName();

    private ListView multiList;
    MultiFilterAdapter multiAdapter;
    LayoutInflater inflater;

    private LinearLayout spinnerLayout;
    private Spinner minSpinner, maxSpinner;
    ArrayAdapter<FilterOption> minAdapter, maxAdapter;
    /**
     * 0 means no bound. minSelection is a position in minAdapter, which always starts at the first
     * parent option, and maxSelection is set to a position in the full parent list, so both match
     * parent option indices.
     */
    private int minSelection = 0, maxSelection = 0;
    /**
     * The first onItemSelected call per spinner only sets its flag and is otherwise ignored.
     */
    boolean minInitialized = false, maxInitialized = false;
    /**
     * Set only while resetSpinners moves the spinners; onItemSelected leaves the checkboxes alone
     * while it is true.
     */
    private boolean ignoreSelection = false;
    /**
     * Set while the update methods select a spinner position, so onItemSelected does not start a
     * chained update of the other spinner.
     */
    private boolean updating = false;

    public SpinnerFilterPanel(Activity ctx, ViewAnimator anim,
                              FilterAttribute attr,
                              MultiChoiceFilter filterState,
                              FilterHeaderView listener,
                              ButtonBar btnBar) {
        super(ctx, anim, attr, filterState, listener, btnBar);
        multiList = (ListView) anim.findViewById(R.id.filterMultiList);
        spinnerLayout = (LinearLayout) anim.findViewById(R.id.multiSpinnerLL);

        // Without a parent the spinners and their adapters stay null; spinner code runs only
        // behind a getParent check or from spinner events.
        if (attr.getParent() == null)
            spinnerLayout.setVisibility(View.GONE);
        else {
            spinnerLayout.setVisibility(View.VISIBLE);
            minSpinner = (Spinner) spinnerLayout.findViewById(R.id.minFilterSpinner);
            maxSpinner = (Spinner) spinnerLayout.findViewById(R.id.maxFilterSpinner);
            minAdapter =
                    new ArrayAdapter<FilterOption>(ctx, R.layout.filter_spinner_item);
            fillAdapter(minAdapter);
            maxAdapter =
                    new ArrayAdapter<FilterOption>(ctx, R.layout.filter_spinner_item);
            fillAdapter(maxAdapter);
            minSpinner.setAdapter(minAdapter);
            maxSpinner.setAdapter(maxAdapter);

            minSpinner.setOnItemSelectedListener(this);
            maxSpinner.setOnItemSelectedListener(this);
        }

        UiUtils.applyTypeface(anim, Fonts.getRoboto(activity));

        // The copy inside MultiFilterAdapter is taken after markSelected, so changes are measured
        // against the stored selection.
        ArrayList<SelectableItem> items = buildItems(attr.getItems());
        markSelected(items);
        multiAdapter = new MultiFilterAdapter(this, items);

        MultiChoiceFilter filter = (MultiChoiceFilter) filterState;
        if (filter != null) {
            if (attr.getParent() != null) {
                // Restores a stored range. With stored indices 2 and 4, the min spinner moves to
                // 2, updateMaxSpinner(true) narrows the max list to options 0, 2, 3, 4 and selects
                // option 4 at position 3, and updateMinSpinner then limits the min list to options
                // 0 to 4 and sets maxSelection to 4.
                if (filter.getFromIndex() != 0) {
                    minSpinner.setSelection(filter.getFromIndex(), true);
                    minSelection = filter.getFromIndex();
                    updateMaxSpinner(true);
                }
                if (filter.getToIndex() != 0) {
                    // When a from index was stored, updateMaxSpinner has already placed the max
                    // spinner.
                    if (filter.getFromIndex() == 0) {
                        maxSpinner.setSelection(filter.getToIndex(), true);
                    }
                    maxSelection = filter.getToIndex();
                    updateMinSpinner();
                }
            }
        }

        multiList.setAdapter(multiAdapter);
        multiList.setClickable(true);

        // The adapter's getView reads this inflater when it creates rows.
        inflater = ctx.getLayoutInflater();

        listener.setLabel(attr.getName() + ":");
        listener.setClearButton(
                ctx.getString(R.string.clearSetFilters),
                new ClearFilterRunnable(this));

        refreshState();
    }

    /**
     * Replaces the adapter's contents with every parent option; does nothing without a parent.
     */
    public final void fillAdapter(ArrayAdapter<FilterOption> adapter) {
        if (attribute.getParent() != null) {
            ArrayList<FilterOption> items = attribute.getParent().getItems();
            adapter.clear();
            for (FilterOption option: items) adapter.add(option);
        }
    }

    /**
     * Each stored index is a position in the attribute's option list.
     */
    private void markSelected(ArrayList<SelectableItem> items) {
        MultiChoiceFilter filter = (MultiChoiceFilter) filterState;
        if (filter != null) {
            Iterator<Integer> it = filter.getSelectedIndices().iterator();
            while (it.hasNext()) {
                Integer ind = it.next();
                items.get(ind).selected = true;
            }
        }
    }

    private ArrayList<SelectableItem> buildItems(ArrayList<FilterOption> items) {
        ArrayList<SelectableItem> result = new ArrayList<SelectableItem>();
        Iterator<FilterOption> it = items.iterator();
        while (it.hasNext()) {
            FilterOption opt = it.next();
            result.add(new SelectableItem(this, opt.getId(), opt.getName()));
        }

        return result;
    }

    @Override
    public final void animate(boolean show) {
        setChildIndex(1);
        super.animate(show);
    }

    @Override
    public final void reset() {
        multiAdapter.clearSelection();
        resetSpinners();
    }

    /**
     * Moves both spinners back to the unset first entry and zeroes the stored positions; narrowed
     * lists are not refilled here.
     */
    final void resetSpinners() {
        if (attribute.getParent() != null) {
            ignoreSelection = true;

            minSpinner.setSelection(0, true);
            maxSpinner.setSelection(0, true);

            ignoreSelection = false;

            minSelection = 0;
            maxSelection = 0;
        }
    }

    /**
     * Brings the stored index list in line with the checkboxes without duplicates: a checked
     * position is added if missing, an unchecked one removed. Stored [1, 3] with positions 1 and 2
     * checked becomes [1, 2].
     */
    @Override
    public final void apply() {
        MultiChoiceFilter filter = (MultiChoiceFilter) filterState;
        if (filter != null) {
            Iterator<SelectableItem> it = multiAdapter.items.iterator();
            int i = 0;
            while (it.hasNext()) {
                SelectableItem cur = it.next();
                if (cur.selected) {
                    if (!filter.containsIndex(i)) filter.getSelectedIndices().add(i);
                } else {
                    if (filter.containsIndex(i)) {
                        // indexOfIndex gives where the value sits in the list, and the int passed
                        // to remove is taken as that position.
                        int ind = filter.indexOfIndex(i);
                        filter.getSelectedIndices().remove(ind);
                    }
                }

                i++;
            }

            filter.setFromIndex(minSelection);
            filter.setToIndex(maxSelection);
        }
    }

    /**
     * maxAdapter may be narrowed, so the spinner position is turned into an option id.
     */
    private String getMaxSelectedId() {
        return maxAdapter.getItem(maxSpinner.getSelectedItemPosition()).getId();
    }

    // Refills the max spinner with the options from the current min selection on
    private void updateMaxSpinner(boolean initial) {

        // On the first call the wanted max comes from the stored to index; later it is the id now
        // shown. The narrowed list keeps option 0 as the unset entry, and the old max is
        // reselected by id or falls back to 0. With five options and min 2 the list becomes 0, 2,
        // 3, 4, and a previous max of option 1 resets to 0.
        String curMaxSelected;
        if (initial) {
            curMaxSelected = "";
            if (attribute.getParent() != null) {
                ArrayList<FilterOption> items =
                        attribute.getParent().getItems();
                MultiChoiceFilter filter = (MultiChoiceFilter) this.filterState;
                if (filter != null)
                    curMaxSelected = items.get(filter.getToIndex()).getId();
            }
        } else
            curMaxSelected = getMaxSelectedId();

        // minAdapter is a prefix of the parent list, so this position is also the parent index.
        int newMinSelection = minSpinner.getSelectedItemPosition();

        if (attribute.getParent() != null) {
            ArrayList<FilterOption> items = attribute.getParent().getItems();
            maxAdapter.clear();

            if (newMinSelection != 0) maxAdapter.add(items.get(0));

            for (int i = newMinSelection; i < items.size(); i++) {
                maxAdapter.add(items.get(i));
            }

            maxAdapter.notifyDataSetChanged();
        }

        updating = true;
        int selToIndex = 0;
        for (int i = 0; i < maxAdapter.getCount(); i++) {
            if (maxAdapter.getItem(i).getId().equals(curMaxSelected)) {
                selToIndex = i;
                break;
            }
        }
        maxSpinner.setSelection(selToIndex, true);
        updating = false;
        minSelection = newMinSelection;
    }

    // Refills the min spinner with the options up to the current max selection
    private void updateMinSpinner() {

        // The selected max's id is looked up in the full parent list; 0, from the unset entry or
        // no match, keeps the min list complete. maxSelection becomes that full-list index, not
        // the max spinner's position, and the min position is reapplied only when non-zero.
        int minPosition = minSpinner.getSelectedItemPosition();

        String curMaxSelected = getMaxSelectedId();
        int selToIndex = 0;
        if (attribute.getParent() != null) {
            ArrayList<FilterOption> items = attribute.getParent().getItems();

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(curMaxSelected)) {
                    selToIndex = i;
                    break;
                }
            }
        }

        if (attribute.getParent() != null) {
            ArrayList<FilterOption> items = attribute.getParent().getItems();
            minAdapter.clear();

            int maxIndex;
            if (selToIndex == 0) maxIndex = items.size() - 1;
            else maxIndex = selToIndex;

            for (int i = 0; i <= maxIndex; i++) {
                minAdapter.add(items.get(i));
            }
            minAdapter.notifyDataSetChanged();
        }

        if (minPosition != 0) {
            updating = true;
            minSpinner.setSelection(minPosition, true);
            updating = false;
        }
        maxSelection = selToIndex;
    }

    /**
     * A user change on one spinner narrows the other unless an update method is placing it; then
     * the checkboxes are cleared unless resetSpinners is running, and the header and button bar
     * refresh.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View selItem, int selItemPos,
                               long selItemId) {
        // the first selection event of each spinner is ignored
        if (spinner.getId() == R.id.minFilterSpinner) {
            if (!minInitialized) {
                minInitialized = true;
                return;
            }

            if (!updating) updateMaxSpinner(false);
        } else if (spinner.getId() == R.id.maxFilterSpinner) {
            if (!maxInitialized) {
                maxInitialized = true;
                return;
            }

            if (!updating) updateMinSpinner();
        }

        if (!ignoreSelection) {
            if (multiAdapter != null) multiAdapter.clearSelection();
        }

        refreshState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The clear button shows while any checkbox is checked or either bound is set. The button bar
     * highlights when checkboxes differ from the adapter's snapshot or an index differs from the
     * stored filter, such as stored to index 0 against maxSelection 3.
     */
    public final void refreshState() {
        boolean isSelection = multiAdapter.hasSelection() ||
                maxSelection != 0 || minSelection != 0;
        callback.animateClearButton(isSelection);

        MultiChoiceFilter origState = (MultiChoiceFilter) filterState;
        if (origState != null) {
            buttonState.setRightColorsAlt(multiAdapter.hasChangedSelection() ||
                    origState.getToIndex() != maxSelection ||
                    origState.getFromIndex() != minSelection);
        }
    }
}
