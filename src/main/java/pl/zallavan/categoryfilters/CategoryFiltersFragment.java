/*
 * Lets the user pick a category and set filters for it, then hands the result to the host activity
 * as a JSON string through CategoryStore.storeCategory. One ListView switches between two modes:
 * filter mode shows filtersAdapter and opens a detail panel per filter, and category mode
 * (inCategoriesMode) shows categoriesAdapter and walks the tree with categoryStack and
 * categoryArrayStack, falling back to rootCategoryPath. Loads run on new threads, and results come
 * back through the LoadController, CategoryListView and CategoryErrorListener callbacks, with UI
 * work posted through postOnUiThread. The ButtonBar's right button applies and its left button
 * cancels, each acting on whichever layer is open.
 */
package pl.zallavan.categoryfilters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.ErrorInfo;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.categories.CategoriesLoader;
import pl.zallavan.categories.Category;
import pl.zallavan.categories.CategoryErrorListener;
import pl.zallavan.categories.CategoryListAdapter;
import pl.zallavan.categories.CategoryListView;
import pl.zallavan.categories.CategoryNavigationController;
import pl.zallavan.categories.LoadController;
import pl.zallavan.utils.ButtonBar;
import pl.zallavan.utils.ButtonBarListener;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

@SuppressLint("ValidFragment")
public class CategoryFiltersFragment
                extends SherlockListFragment
                implements
                    View.OnClickListener,
                    AdapterView.OnItemClickListener,
                    LoadController,
                    CategoryListView,
                    CategoryErrorListener,
                    FilterChangeListener,
                    ButtonBarListener {
	static final String TAG = CategoryFiltersFragment.class.getSimpleName();
	private TextView categoryText;
    private TextView categoryNameView;

    private ArrayList<Category> allCategories = new ArrayList<>();

    /**
     * Each loader thread is kept so that the next fetch of the same kind can interrupt it.
     */
    private Thread categoriesThread;

    private CategoriesLoader virtualCategoriesLoader;
	
	private Thread virtualCategoriesThread;

	CategoryStore filtersListener;

	ViewAnimator emptyViewAnimator;

	private ListView listView;

    private ViewAnimator filterDetailsAnimator;

    private BaseFilterPanel currentFilterView;

    FilterHeaderView filterHeader;
    
		
	private LinearLayout categoriesSelector;
    /**
     * True while the list shows categories instead of filters. updateTitle sets it,
     * restoreCategories and endCategorySelection clear it, and it decides what each button does.
     */
    boolean inCategoriesMode = false;

    /**
     * Set when browsing starts and cleared once a category load answers. While it is set, a load
     * that finds no categories steps back instead of applying the category.
     */
    boolean pendingBack = false;
    private boolean categoryChanged = false;
    /**
     * Once true, onItemClick stops checking the promo confirmation.
     */
    boolean promoShown = false;
    /**
     * Set by startCategorySelection. A virtual or childless category is then committed at once
     * through onRightClick, without waiting for the apply button.
     */
    boolean applyOnExit = false;

	/**
	 * Path from the root to currentCategory, copied at creation. goBackCategory walks it once the
	 * in-fragment stacks are empty.
	 */
	private LinkedList<Category> rootCategoryPath;

    protected Handler mHandler;
    protected RelativeLayout rootLayout;
    protected FragmentActivity mActivity;

    /**
     * Built only in the parameterised constructor. retryTask and backTask become the dialog
     * actions in CategoryLoadErrorRunnable.
     */
    Runnable retryTask;
    Runnable backTask;
    Runnable fetchFiltersTask;

    /**
     * currentCategory is the one whose filters are shown and that apply sends. navigatedCategory
     * is where browsing stands, and it becomes current only on apply or when it has no children.
     */
    Category currentCategory;
    Category navigatedCategory;

    CategoryListAdapter categoriesAdapter; 
    
	FilterListAdapter filtersAdapter;
	/**
	 * selectedFilters holds live edits. savedFilters is what an open detail panel compares
	 * against. previousFilters and savedFilterItems are the snapshot taken at the last apply,
	 * which cancel restores.
	 */
	FilterSet selectedFilters;
	FilterSet savedFilters;

	LinkedList<FilterAttribute> filterItems;

    FilterSet previousFilters;
    LinkedList<FilterAttribute> savedFilterItems;

	private Thread filtersThread;

    ButtonBar filterPanel;

    /**
     * Title captured when browsing starts; restoreCategories puts it back.
     */
    private String actionBarTitle;
    String searchQuery;
    
    /**
     * Snapshots of the browsing stacks. They are copied into the live stacks when browsing starts
     * or is cancelled, so abandoned navigation does not carry into the next session.
     */
    Stack<Category[]> savedCategoryArrays;
    Stack<Category> savedCategoryStack;

	/**
	 * Parallel stacks: each step down pushes the parent category and the list it showed, so
	 * goBackCategory pops one of each.
	 */
	Stack<Category[]> categoryArrayStack;
	Stack<Category> categoryStack;
    
    /**
     * Used when the system recreates the fragment. Only a Handler is made, the task fields stay
     * null, and currentCategory is read in onCreate.
     */
    public CategoryFiltersFragment() {
        mHandler = new Handler();
	}

    /**
     * Stores the category under catId so onCreate can read it back, and builds the filter-fetch,
     * retry and back tasks.
     */
    public CategoryFiltersFragment(Handler handler, Category category,
            final String searchQuery) {
        currentCategory = category;
        navigatedCategory = currentCategory;
        mHandler = handler;

        this.searchQuery = searchQuery;

        Bundle args = new Bundle();
        args.putSerializable("catId", currentCategory);
        setArguments(args);

        fetchFiltersTask = new FetchFiltersRunnable(this);
        retryTask = new RetryFetchRunnable(this);
        backTask = new BackPressRunnable(this);
	}



	/**
	 * The host activity must implement CategoryStore, which receives applied filters; any other
	 * activity fails here with a ClassCastException.
	 */
	@Override
    public void onAttach(Activity activity) {
        mActivity = (FragmentActivity) activity;
        try {
            filtersListener = (CategoryStore) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFiltersChangedListener");
        }
        super.onAttach(activity);
    }

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = null;
		// Saved state wins over the arguments. Both use the catId key written by the constructor
		// and by onSaveInstanceState.
		if (savedInstanceState == null) {
			arguments = getArguments();
		} else {
			arguments = savedInstanceState;
		}
		
		currentCategory = (Category) arguments.getSerializable("catId");
		// A missing category falls back to Category(0, ""), the same value goBackCategory uses
		// above the first path entry.
		if (currentCategory == null) {
			currentCategory = new Category(0, "");
		}
		
		// Copies the shared navigation stack so that local back steps leave it untouched. The
		// current category is appended when its id is not already last; for example, path [A, B]
		// with current C gives [A, B, C].
		rootCategoryPath = (LinkedList<Category>) CategoryNavigationController.categoryStack.clone();
		if (rootCategoryPath == null) {
			rootCategoryPath = new LinkedList<>();
		} else if ((rootCategoryPath.size() > 0) && (currentCategory != null) && (rootCategoryPath.getLast().getId() != currentCategory.getId())) {
			rootCategoryPath.add(currentCategory);
		}

        savedCategoryArrays = new Stack<>();
        savedCategoryStack = new Stack<>();
        categoryArrayStack = new Stack<>();
        categoryStack = new Stack<>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        Typeface lightFont = Fonts.getRoboto(getActivity());
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.category_filters_fragment,
                container, false);

        listView = (ListView) rootLayout.findViewById(android.R.id.list);

        categoriesSelector = (LinearLayout) rootLayout
				.findViewById(R.id.categoriesSelector);
        categoryNameView = (TextView) rootLayout.findViewById(R.id.categoryName);
        categoryNameView.setOnClickListener(this);

        categoryText = (TextView) rootLayout.findViewById(R.id.category);

        UiUtils.applyTypeface(rootLayout, lightFont);
		categoryText.setTypeface(Fonts.getRobotoRegular(getActivity()));

        filterDetailsAnimator = (ViewAnimator) rootLayout.findViewById(R.id.filterDetailsVA);

        emptyViewAnimator = (ViewAnimator) rootLayout.findViewById(R.id.emptyViewAnimator);

        filterPanel = new ButtonBar(rootLayout);
        filterHeader = new FilterHeaderView(this, rootLayout);

        filterPanel.setListener(this);

        updateCategoryName();

        // The first filter load starts as soon as the views exist, with the filter panel visible.
        fetchFilters(currentCategory, true);
		
		return rootLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    /**
     * Returns the list from the inflated layout; every mode switch in this class swaps adapters on
     * it.
     */
    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onResume() {
        // Keeps the header's current visibility across a resume.
        showFilterPanel(filterHeader != null ? filterHeader.isVisible() : true);
        super.onResume();
    }

    /**
     * Tapping the category name starts browsing. pendingBack is set first, so an empty first
     * result makes onNoCategories step back rather than apply.
     */
    @Override
    public void onClick(View v) {
        pendingBack = true;
        updateTitle();
    }

    /**
     * Posted rather than run directly, so loader callbacks can call it; the state value goes
     * unchanged to ShowEmptyStateTask.
     */
    final void setEmptyState(int state) {
        postOnUiThread(new ShowEmptyStateTask(this, state));
    }

    /**
     * Resets the empty view to state 0 before ApplyFilterTask handles the result.
     */
    final void postCategoryResult(Category category, String query) {
        setEmptyState(0);
        postOnUiThread(new ApplyFilterTask(this, category, query));
    }

    /**
     * Builds the array that storeCategory receives: one object per filter with a selection, keyed
     * by the Id of the group at the same position, plus one entry for a virtual category. Filters
     * and groups are matched by position, so i advances on every filter, skipped or not. Example:
     * a range from 10 with no upper end, an unselected filter, and a single choice at index 2 give
     * [{Id: g0, Options: null, From: 10}, {Id: g2, Options: [id of item 2]}]. Returns null when
     * there is no filters adapter.
     */
    private String buildFilterJson() {
        JSONArray array = new JSONArray();
        try {
            if (filtersAdapter == null)
                return null;
            List<FilterAttribute> filterGroups = filtersAdapter.getFilters();

            if (selectedFilters != null && filterGroups != null) {
                int i = 0;
                for (Filter filter : selectedFilters) {
                    if (!filter.hasSelection()) {
                        i++;
                        continue;
                    }
                    FilterAttribute filterGroup = filterGroups.get(i);
                    JSONObject object = new JSONObject();
                    object.put("Id", filterGroup.getId());

                    if (filter instanceof RangeFilter) {
                        RangeFilter rangeFilter = (RangeFilter) filter;

                        object.put("Options", JSONObject.NULL);

                        // -1 marks an open end, so that key is left out; set ends are sent as int.
                        if (rangeFilter.getFromValue() != -1)
                            object.put("From", (int) rangeFilter.getFromValue());
                        if (rangeFilter.getToValue() != -1)
                            object.put("To", (int) rangeFilter.getToValue());

                    } else if (filter instanceof MultiChoiceFilter) {
                        MultiChoiceFilter multiChoiceFilter = (MultiChoiceFilter) filter;

                        JSONArray jsonOptions = new JSONArray();
                        for (Integer j : multiChoiceFilter.getSelectedIndices()) {
                            String selectedOptionId = filterGroup.getItems().get(j).getId();
                            // One option id may hold several comma-separated ids: "12,13" adds 12
                            // and 13. Parts that are not numbers are skipped.
                            try {
                                jsonOptions.put(Integer.valueOf(selectedOptionId));
                            } catch (NumberFormatException nfe) {
                                String[] morechids = selectedOptionId.split(",");
                                for (int x = 0; x < morechids.length; x++) {
                                    try {
                                        jsonOptions.put(Integer.valueOf(morechids[x]));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // When the group has a parent, a selected index range also adds the
                        // parent's item ids, with 0 at either end meaning open. With a six-item
                        // parent, from 0 to 3 becomes items 1..3, and from 2 to 0 becomes 2..5.
                        int fromIndex = multiChoiceFilter.getFromIndex();
                        int toIndex = multiChoiceFilter.getToIndex();

                        FilterAttribute parentGroup = filterGroup.getParent();
                        if (parentGroup != null) {
                            // jezeli zakres nie jest pusty, wygeneruj chidy
                            if (!(fromIndex == 0 && toIndex == 0)) {
                                fromIndex = fromIndex == 0 ? 1 : fromIndex;
                                toIndex = toIndex == 0 ? parentGroup.getItems().size() - 1
                                        : toIndex;
                                for (int j = fromIndex; j <= toIndex; j++) {
                                    try {
                                        jsonOptions.put(Integer.valueOf(parentGroup.getItems()
                                                .get(j).getId()));
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                    }
                                }
                            }
                        }

                        object.put("Options", jsonOptions);

                    } else if (filter instanceof SingleChoiceFilter) {
                        SingleChoiceFilter singleChoiceFilter = (SingleChoiceFilter) filter;
                        JSONArray jsonOptions = new JSONArray();
                        // A non-numeric id leaves this filter's Options as an empty array.
                        try {
                            int selectedIndex = singleChoiceFilter.getSelectedIndex();
                            FilterOption option = filterGroup.getItems().get(selectedIndex);
                            int selectedId = Integer.valueOf(option.getId());
                            jsonOptions.put(selectedId);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                        object.put("Options", jsonOptions);
                    }
                    array.put(object);
                    i++;
                }
            }

            // A virtual category is sent as one extra entry. Its Id is the category's filter id and its
            // single option is its option id.
            if (currentCategory.isVirtual()) {
                JSONObject object = new JSONObject();
                object.put("Id", currentCategory.getFilterId());
                JSONArray jsonOptions = new JSONArray();
                jsonOptions.put(currentCategory.getOptionId());
                object.put("Options", jsonOptions);
                array.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException stops adding entries, and the array built so far is returned.
        return array.toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Category[] cats = new Category[allCategories.size()];
        outState.putSerializable("allCatsIds", cats);
        // catId is what onCreate reads back when the fragment is recreated.
        outState.putSerializable("catId", currentCategory);

    }


    /**
     * Shows or hides the header. When shown, it resets the label, animates the clear button to
     * match whether any filter is set, and binds the button to ClearListTask.
     */
    final void showFilterPanel(boolean apply) {
        filterHeader.setVisible(apply);

        if (apply) {
            filterHeader.setLabel(getString(R.string.filterBy));
            if (selectedFilters != null) {
                filterHeader.animateClearButton(selectedFilters.hasAnySelection());
            }
            filterHeader.setClearButton(getString(R.string.clearFilters), new ClearListTask(this));
        }
    }

    /**
     * Runs CategoryLoadTask on a new thread. An earlier filter thread is interrupted first; that
     * only signals it, so stopping is up to the task.
     */
    final void fetchFilters(Category category, boolean filtersVisible) {
        CategoryLoadTask task;

        new StringBuilder("fetching filters for ").append(category.getName()).append(" id: ")
                .append(category.getId());

        // already fetching in background?
        if (filtersThread != null)
            filtersThread.interrupt();

        task = new CategoryLoadTask(this, category, filtersVisible);
        filtersThread = new Thread(task);

        filtersThread.start();
    }

    /**
     * Same pattern for the category list: interrupt the previous ApplyCategoryTask thread, then
     * start one for category.
     */
    final void fetchCategories(Category category) {
        if (categoriesThread != null)
            categoriesThread.interrupt();

        ApplyCategoryTask task = new ApplyCategoryTask(this, category);
        categoriesThread = new Thread(task);
        categoriesThread.start();
    }

    /**
     * Apply button. In category mode it makes the browsed category current, refetches its filters
     * and keeps the browse position in the saved stacks. With applyOnExit it calls itself once
     * more, which now takes the filter path because restoreCategories cleared inCategoriesMode.
     * With a detail panel open it applies and closes that panel. Otherwise it records the filters
     * as the new cancel point and sends the JSON and category to the CategoryStore.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onRightClick() {
        if (inCategoriesMode) {
            currentCategory = navigatedCategory;
            getListView().setAdapter(filtersAdapter);
            updateCategoryName();
            restoreCategories(false);
            savedCategoryStack = categoryStack;
            savedCategoryArrays = categoryArrayStack;
            if (applyOnExit)
                onRightClick();
            return;
        }

        if (currentFilterView != null && currentFilterView.isVisible()) {
            getListView().setEnabled(true);
            currentFilterView.animate(false);

            categoriesSelector.setVisibility(View.VISIBLE);
            currentFilterView.apply();

            if (filtersAdapter != null)
                filtersAdapter.notifyDataSetChanged();
            showFilterPanel(true);
            updateFilterButtonState();
        } else {

            if (selectedFilters != null) {
                // The applied filters become the state that later edits and cancels are measured
                // from.
                savedFilters.assignFrom(selectedFilters);
                filterHeader.animateClearButton(selectedFilters.hasAnySelection());
            }

            categoryChanged = false;

            if (selectedFilters != null) {
                previousFilters = selectedFilters.copy();

                if (filterItems != null)
                    savedFilterItems = (LinkedList<FilterAttribute>) filterItems.clone();
                else
                    savedFilterItems = new LinkedList<>();
            }

            filtersListener.storeCategory(buildFilterJson(), currentCategory);

            updateFilterButtonState();
        }

	}

    /**
     * Cancel button, undoing only the top layer. In plain category mode it leaves browsing without
     * refetching. With a detail panel open it resets that panel. Otherwise it restores the filters
     * and category from the last apply, sending null JSON to the store before reading its category
     * back.
     */
    @Override
    public final void onLeftClick() {
        if (inCategoriesMode && !applyOnExit) {
            restoreCategories(true);
        } else {
            if (currentFilterView != null && currentFilterView.isVisible()) {
                getListView().setEnabled(true);
                currentFilterView.animate(false);

                categoriesSelector.setVisibility(View.VISIBLE);
                currentFilterView.reset();

                showFilterPanel(true);
                updateFilterButtonState();
            } else { // just cancel filters

                if (selectedFilters != null) {
                    selectedFilters.assignFrom(previousFilters);
                    filterHeader.animateClearButton(selectedFilters.hasAnySelection());
                }

                postOnUiThread(new NotifyAdapterTask(this));

                filtersListener.storeCategory(null, currentCategory);

                // revert category and category name to previous state
                currentCategory = filtersListener.getCategory();
                navigatedCategory = currentCategory;

                updateFilterButtonState();
                updateCategoryName();

                // revert filters to previous state
                filterItems = savedFilterItems;
                if (previousFilters != null) {
                    savedFilters = previousFilters.copy();
                    selectedFilters = previousFilters.copy();
                }

                // A new adapter is built over the restored items and filters, and ShowListRunnable
                // puts it in the list on the UI thread.
                filtersAdapter = new FilterListAdapter(getActivity(), filterItems, selectedFilters,
                        this);
                postOnUiThread(new ShowListRunnable(this));
            }
        }
    }

    /**
     * && binds tighter than ||, so cancel runs when pendingBack is false, or when the left button
     * is enabled and goBackCategory could not step back. goBackCategory is tried only when the
     * left button is enabled, so with pendingBack false it can step back and cancel can still
     * follow.
     */
    public final void onBackPressed() {
        if (filterPanel.isLeftEnabled() && !goBackCategory() || !pendingBack) {
            onLeftClick();
        }
    }

    /**
     * Runs r on the activity's UI thread. Before onAttach sets mActivity, r is dropped rather than
     * queued.
     */
    final void postOnUiThread(Runnable r) {
        if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }

    /**
     * The adapter the list holds decides what a tap means. On filters, the group's type string,
     * compared ignoring case, picks the detail panel, and other types do nothing. On categories,
     * tapping navigatedCategory itself steps back, a virtual category is applied directly, and any
     * other category is entered through SelectCategoryRunnable.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (getListView().getAdapter() == filtersAdapter && filtersAdapter != null) {

            FilterAttribute filterGroup = filtersAdapter.getFilters().get(index);
            Filter filter = selectedFilters.getFilter(index);

            if (filterGroup.getType().equalsIgnoreCase("multichoice")) {
                MultiChoiceFilter multiChoiceFilter = (MultiChoiceFilter) filter;
                currentFilterView = new SpinnerFilterPanel(getActivity(), filterDetailsAnimator, filterGroup,
                        multiChoiceFilter, filterHeader, filterPanel);
                currentFilterView.animate(true);

                categoriesSelector.setVisibility(View.GONE);
                getListView().setEnabled(false);
            } else if (filterGroup.getType().equalsIgnoreCase("range")) {
                RangeFilter rangeFilter = (RangeFilter) filter;
                currentFilterView = new PriceRangeFilterPanel(getActivity(), filterDetailsAnimator,
                        filterGroup, rangeFilter, filterHeader, filterPanel);
                currentFilterView.animate(true);

                categoriesSelector.setVisibility(View.GONE);
                getListView().setEnabled(false);
            } else if (filterGroup.getType().equalsIgnoreCase("singlechoice")) {
                SingleChoiceFilter singleChoiceFilter = (SingleChoiceFilter) filter;
                currentFilterView = new SingleChoiceFilterPanel(getActivity(), filterDetailsAnimator,
                        filterGroup, singleChoiceFilter, filterHeader, filterPanel);
                currentFilterView.animate(true);

                categoriesSelector.setVisibility(View.GONE);
                getListView().setEnabled(false);
            }
        } else if (getListView().getAdapter() == categoriesAdapter && categoriesAdapter != null) {

            Category category = (Category) categoriesAdapter.getItem(index);

            // This is a reference comparison, so only the very same Category object counts.
            if (category == navigatedCategory) { //we're going back
                goBackCategory();
            } else {

                if (category.isVirtual()) {
                    categoryStack.push(navigatedCategory);
                    navigatedCategory = category;
                    updateApplyState();
                    categoryArrayStack.push(categoriesAdapter.getCategories());

                    // restore is true when the virtual pick matches the current category by id and
                    // name, so restoreCategories keeps the existing filters instead of refetching.
                    boolean restore = currentCategory.getId() == navigatedCategory.getId() && navigatedCategory.getName().equals(currentCategory.getName());
                    currentCategory = navigatedCategory;

                    restoreCategories(restore);
                    updateCategoryName();
                    if (applyOnExit) {
                        onRightClick();
                    }
                } else {
                    // next - selectCategory
                    final Runnable r = new SelectCategoryRunnable(this, category);

                    // Only the first entry of the country's preferences is compared. A dismissal
                    // stored in its shared preferences runs r directly; otherwise the confirmation
                    // gets r, and the return stops r from also running here.
                    if (!promoShown) {
                        ErrorInfo[] promoInfo = MainMenuActivity.getCountryConfig(getActivity()).getEroticPreferences();
                        for (int k = 0; k <= 0; k++) {
                            if (category.getId() == promoInfo[k].getCategoryId()) {

                                boolean promoDismissed = mActivity.getSharedPreferences(
                                        promoInfo[k].getPreferencesName(), Context.MODE_PRIVATE).getBoolean(
                                        promoInfo[k].getPreferenceKey(), false);

                                if (!promoDismissed) {
                                    UiUtils.showConfirmation(mActivity, r, promoInfo[k]);
                                } else {
                                    r.run();
                                }
                                return;
                            }
                        }
                    }
                    r.run();
                }
            }
        }

	}

    /**
     * Goes back one category
     * 
     * @return true if went back, else false
     */
    private boolean goBackCategory() {
        boolean wentBack = false;
        Category nextCategory = null;

        // Nothing happens outside category mode or when a placeholder category is being browsed.
        if (inCategoriesMode && navigatedCategory != null && !navigatedCategory.isPlaceholder()) {

            // Steps taken inside the fragment are undone first, by popping both stacks together.
            if (categoryArrayStack.size() > 0) {
                Category[] categories = categoryArrayStack.pop();
                categoriesAdapter.setCategories(categories);
                categoriesAdapter.notifyDataSetChanged();

                if (getListAdapter() != categoriesAdapter) {
                    postOnUiThread(new RestoreListRunnable(this));
                }
                
                navigatedCategory = categoryStack.pop();
                categoriesAdapter.setAllItem(navigatedCategory);

                postOnUiThread(new UpdateTitleStateRunnable(this));
            } else {
                // With the stacks empty, the path is searched from its end for navigatedCategory's
                // id, and the entry before it is loaded. For path [A, B, C], being at C loads B,
                // and being at A loads Category(0, "").
                for (ListIterator<Category> it = rootCategoryPath.listIterator(rootCategoryPath.size()); it
                        .hasPrevious();) {
                    Category category = it.previous();

                    if (category.getId() == navigatedCategory.getId()) {
                        if (it.hasPrevious()) {
                            // take next category (so one closer to root)
                            nextCategory = it.previous();
                        }
                        if (nextCategory == null) {
                            // OK anything is better than NullPointerException
                            nextCategory = new Category(0, "");
                        }
                        break;
                    }
                }

                // If the id is not on the path, nothing is fetched, but the title is still reset
                // and true is returned.
                if (nextCategory != null) {
                    fetchCategories(nextCategory);
                    navigatedCategory = nextCategory;

                    postOnUiThread(new RefreshApplyStateRunnable(this));
                }
            }
            postOnUiThread(new UpdateTitleRunnable(this));

            wentBack = true;
        }
        return wentBack;
    }

	/**
	 * FilterChangeListener callback; it refreshes the clear button and the apply button's colour
	 * from selectedFilters.
	 */
	@Override
	public final void onFiltersChanged() {
        filterHeader.animateClearButton(selectedFilters.hasAnySelection());
		updateFilterButtonState();
	}

    /**
     * Synchronized. One CategoriesLoader is made on first use and reused; each call retargets it
     * to category and runs it on a new thread.
     */
    final synchronized void fetchVirtualCategories(Category category) {
        if (virtualCategoriesLoader == null) {
            virtualCategoriesLoader = new CategoriesLoader(mActivity, mHandler,
                    category, this, this);
        }

        new StringBuilder("fetching virtual categories for cat: ").append(
                category);

        virtualCategoriesLoader.setCategory(category);

        virtualCategoriesThread = new Thread(virtualCategoriesLoader);
        virtualCategoriesThread.start();
    }

    /**
     * Error handling moves to the UI thread in CategoryLoadErrorRunnable, which also handles a
     * null exception.
     */
    @Override
    public final void onError(Exception exception) {
        postOnUiThread(new CategoryLoadErrorRunnable(this, exception));
	}
    
    /**
     * Enters browsing with applyOnExit set, so a chosen category is committed without the apply
     * button.
     */
    public final void startCategorySelection() {
    	applyOnExit = true;
    	pendingBack = true;
    	updateTitle();
    }
    
    /**
     * Leaves browsing and clears applyOnExit, showing the header and selector again without
     * touching adapters or stacks.
     */
    public final void endCategorySelection() {
    	applyOnExit = false;
    	categoriesSelector.setVisibility(View.VISIBLE);
    	filterHeader.setVisible(true);
    	inCategoriesMode = false;
    }

    /**
     * Enters category mode. A virtual current category is handed to onBackPressed instead.
     * Otherwise the list is emptied while the current category's children load, the browsing
     * stacks start from the saved snapshots, and the action bar title is kept for
     * restoreCategories.
     */
    @SuppressWarnings("unchecked")
    private void updateTitle() {
        inCategoriesMode = true;
        categoriesSelector.setVisibility(View.GONE);
        filterHeader.setVisible(false);

        if (currentCategory.isVirtual()) {
            onBackPressed();
        } else {
            listView.setAdapter(null);

            fetchCategories(currentCategory);
            navigatedCategory = currentCategory;

            categoryArrayStack = (Stack<Category[]>) savedCategoryArrays.clone();
            categoryStack = (Stack<Category>) savedCategoryStack.clone();

            ActionBar actionBar = getSherlockActivity().getSupportActionBar();
            actionBarTitle = UiUtils.getActionBarTitle(actionBar);

            updateTitleBar();

            filterPanel.setRightColorsAlt(false);
        }
    }

    /**
     * Leaves category mode. With dontFetch false, the list is cleared, selections are dropped,
     * filters are refetched for currentCategory, and the current stacks become the new snapshot.
     * With dontFetch true, the browse is discarded: navigatedCategory snaps back, the stacks come
     * from the snapshot, and the old filters adapter returns. Either way the header, the selector
     * and the saved action bar title are restored.
     */
    @SuppressWarnings("unchecked")
    final void restoreCategories(boolean dontFetch) {
    	inCategoriesMode = false;

    	if (filterHeader == null) {
    		filterHeader = new FilterHeaderView(this, rootLayout);
    	}
    	
    	if (categoriesSelector == null)
    		categoriesSelector = (LinearLayout) rootLayout
				.findViewById(R.id.categoriesSelector);
    	
    	if (!dontFetch) {
			getListView().setAdapter(null);			
			setEmptyState(0);
			if (selectedFilters != null) {
				selectedFilters.clear();
			}

            fetchFilters(currentCategory, false);
			
			filterHeader.animateClearButton(false);

            savedCategoryArrays = (Stack<Category[]>) categoryArrayStack.clone();
            savedCategoryStack = (Stack<Category>) categoryStack.clone();
		} else {
            // put back last nav's data
            navigatedCategory = currentCategory;
            categoryArrayStack = (Stack<Category[]>) savedCategoryArrays.clone();
            categoryStack = (Stack<Category>) savedCategoryStack.clone();
            getListView().setAdapter(filtersAdapter);
		}
		
		categoriesSelector.setVisibility(View.VISIBLE);
		filterHeader.setVisible(true);
        if (getSherlockActivity() != null) {
            ActionBar actionBar = getSherlockActivity().getSupportActionBar();
            UiUtils.setupActionBar(actionBar, getActivity(), actionBarTitle);
        }
		updateFilterButtonState();
	}

    /**
     * Shows the choose-category title; it is skipped when the fragment is detached.
     */
    final void updateTitleBar() {
        SherlockFragmentActivity activity = getSherlockActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            UiUtils.setupActionBar(actionBar, getActivity(), getString(R.string.chooseCategory));
        }
	}

    /**
     * A null or placeholder category shows the choose-category prompt instead of a name.
     */
    final void updateCategoryName() {
        if ((currentCategory == null) || currentCategory.isPlaceholder()) {
            categoryNameView.setText(getActivity().getString(R.string.chooseCategory));
        } else {
            categoryNameView.setText(currentCategory.getName());
        }
	}

    /**
     * Compares both id and name, so a category with the same id but another name still counts as a
     * change; the result recolours the apply button.
     */
    final void updateApplyState() {
        this.categoryChanged = navigatedCategory.getId() != currentCategory
                .getId()
                || !navigatedCategory.getName().equals(
                        currentCategory.getName());
        filterPanel.setRightColorsAlt(categoryChanged);
    }

    /**
     * With a detail panel open, the apply button is highlighted when the filters differ from
     * savedFilters. Otherwise it is highlighted when the category differs from the store's (by id
     * and name) or the filters differ from previousFilters. Nothing happens before filters exist.
     */
    public final void updateFilterButtonState() {
    	if (selectedFilters != null) {
            Category fsCategory = filtersListener.getCategory();

            boolean same = currentCategory.getId() == fsCategory
                    .getId()
                    && currentCategory.getName().equals(
                            fsCategory.getName());
			if (currentFilterView != null && currentFilterView.isVisible()) {	
				filterPanel.setRightColorsAlt(!selectedFilters.isSameAs(savedFilters));
			} else {
				filterPanel.setRightColorsAlt(!same || !selectedFilters.isSameAs(previousFilters));
		    }
    	}
	}

    /**
     * Loaded children are shown only while still browsing, with navigatedCategory set as the
     * adapter's all item, which onItemClick treats as back. An empty result goes to
     * onNoCategories, and pendingBack is cleared in every case.
     */
    @Override
    public final void onCategoriesLoaded(Category[] categories) {
        if (inCategoriesMode) {
            if (categories != null && categories.length > 0) {
                categoriesAdapter.setCategories(categories);
                categoriesAdapter.setAllItem(navigatedCategory);

                getListView().setAdapter(categoriesAdapter);
                categoriesAdapter.notifyDataSetChanged();
                getListView().setOnItemClickListener(this);
                getListView().setClickable(true);
            } else {
                onNoCategories(navigatedCategory);
            }
        }
        pendingBack = false;
    }

    /**
     * A category without children is a leaf. With pendingBack still set the view steps back;
     * otherwise the leaf becomes current and ApplyCategoryRunnable applies it, skipping the
     * refetch when its id matches the current one.
     */
    @Override
    public final void onNoCategories(Category category) {
        if (inCategoriesMode) {
            if (pendingBack) {
                onBackPressed();
            } else {

                boolean restore = currentCategory.getId() == navigatedCategory.getId();

                currentCategory = navigatedCategory;
                postOnUiThread(new ApplyCategoryRunnable(this, restore));
            }
        }
        pendingBack = false;
	}

	@Override
	public final int getVersion() {
		return 1;
	}

    /**
     * Runs the virtual category load again for the category being browsed.
     */
    @Override
    public final void onRetry() {
        fetchVirtualCategories(navigatedCategory);
    }

}
