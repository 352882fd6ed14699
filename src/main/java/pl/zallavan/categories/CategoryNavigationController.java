/*
 * Drives drill-down navigation through a category tree. A static stack holds the opened
 * categories, and getStackSize and getCurrentCategory read it. Fetches run on new threads: a
 * factory-made CategoryLoader serves ordinary categories and a CategoriesLoader serves selectable
 * ones. Results arrive in onCategoriesLoaded. A level with a single child is collapsed by opening
 * that child in its place; otherwise the list is shown, kept in loadedLists, and its scroll
 * position may be restored. onItemSelected pushes a category and fetches, onCategoryBack pops and
 * shows the cached parent list without fetching, and reset clears every piece of navigation state.
 */
package pl.zallavan.categories;

import android.app.Activity;
import android.os.Handler;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pl.ixdavia.common.ListViewRestorable;

public final class CategoryNavigationController implements LoadController, CategoryListView, CategorySelectListener, CategoryListener {

    private final Handler mHandler;
    private final CategoryAdapter adapter;
    /**
     * This field is static but each constructor replaces it with a new list, so the static getters
     * see the most recently built controller's stack.
     */
    public static LinkedList<Category> categoryStack = new LinkedList<Category>();
    private Thread fetchThread;
    private Thread virtualFetchThread;
    private CategoriesLoader virtualFetchTask;
    private final CategoryLoaderFactory taskFactory;
    final Activity mActivity;
    private CategoryLoader fetchTask;
    /**
     * Set by onCategoryBack so that redisplaying the cached list skips the layout animation. It is
     * cleared after every result.
     */
    private boolean restoring = false;
    private ReadyChecker filter;
    /**
     * Maps a stack depth to the categories popped from that depth when single-child levels were
     * collapsed.
     */
    private HashMap<Integer, List<Category>> removedCategories = new HashMap<Integer, List<Category>>();
    /**
     * Holds the multi-item lists shown, one per navigation level. onCategoryBack reuses the entry
     * that belongs to the parent level.
     */
    private LinkedList<Category[]> loadedLists = new LinkedList<Category[]>();
    /**
     * Holds the scroll states saved when drilling into a non-selectable item. A state is restored
     * once the stack size equals this list's size again.
     */
    private LinkedList<Parcelable> savedScrollStates = new LinkedList<Parcelable>();
    private VirtualCategoryClickListener virtualClickListener;
    SingleCategoryCallback categoryClickListener;

    public CategoryNavigationController(final Activity activity, final Handler handler, final CategoryAdapter adapter, final SingleCategoryCallback clickTracker,
                                        final VirtualCategoryClickListener vClickTracker, final CategoryLoaderFactory taskFactory) {
        this.mActivity = activity;
        this.adapter = adapter;
        this.mHandler = handler;
        this.virtualClickListener = vClickTracker;
        this.categoryClickListener = clickTracker;
        this.taskFactory = taskFactory;
        categoryStack = new LinkedList<Category>();
    }

    /**
     * Pops the top category and opens it again. openCategory pushes it back, so the depth is
     * unchanged and only a new fetch starts. An empty stack is ignored.
     */
    public final void popAndReload() {
        if (categoryStack.size() > 0) {
            Category lastCategory = categoryStack.removeLast();
            openCategory(lastCategory);
        }
    }

    @Override
    public final void onRetry() {
        // Works like popAndReload but reloads through the selectable-category path of
        // openVirtualCategory.
        if (categoryStack.size() > 0) {
            Category lastCategory = categoryStack.removeLast();
            openVirtualCategory(lastCategory);
        }
    }

    /**
     * Creates the loader only once and then reuses it. Animator child 1 is shown before the fetch
     * starts.
     */
    public final void openCategory(final Category category) {
        if (fetchTask == null) {
            fetchTask = taskFactory.createLoader(this);
        }
        categoryStack.add(category);
        ((ViewAnimator) mActivity.findViewById(R.id.categoriesVA)).setDisplayedChild(1);
        mActivity.setTitle(category.getName());
        startFetch();
    }

    /**
     * Fetches the children of the stack top on a new thread, reusing the same loader object. The
     * null check only covers a null element; an empty stack makes getLast throw
     * NoSuchElementException.
     */
    private synchronized void startFetch() {
        Category category = categoryStack.getLast();
        if (category == null) {
            category = new Category(0, "");
        }
        fetchTask.setParentId(category.getId());

        fetchThread = new Thread(fetchTask);

        fetchThread.start();
    }

    /**
     * Creates the CategoriesLoader with the first category and retargets it with setCategory on
     * later calls. Each call pushes the category and starts a new thread.
     */
    private synchronized void openVirtualCategory(final Category category) {
        if (virtualFetchTask == null) {
            virtualFetchTask = new CategoriesLoader(mActivity, mHandler, category, this, this);
        }
        categoryStack.add(category);
        ((ViewAnimator) mActivity.findViewById(R.id.categoriesVA)).setDisplayedChild(1);
        virtualFetchTask.setCategory(category);
        virtualFetchThread = new Thread(virtualFetchTask);
        virtualFetchThread.start();
    }

    @Override
    public final void onCategoriesLoaded(Category[] categories) {
        int i;
        // A null result only clears restoring, leaving the stack and the lists as they are.
        if (categories == null) {
            restoring = false;
        } else {
            if (categoryStack.size() > 0) {
                mActivity.setTitle(categoryStack.getLast().getName());
            }

            if (!(adapter instanceof ClickableCategoryAdapter)) {
                boolean foundRequiredCategory = false;
                if (filter != null) {
                    for (i = categories.length - 1; i >= 0 && !foundRequiredCategory; i--) {
                        foundRequiredCategory = filter.isReady();
                    }
                }
                if (foundRequiredCategory) {
                    List<Category> filtered = new ArrayList<Category>(categories.length);
                    for (i = 0; i < categories.length; i++) {
                        if (filter != null && !filter.isReady()) {
                            filtered.add(categories[i]);
                        }
                    }
                    categories = filtered.toArray(new Category[filtered.size()]);
                }
            }
            // Collapses a level with exactly one child. For example, with stack [A, B] where B has
            // the single child C, B is popped and stored under key 1. C is then pushed, giving [A,
            // C], and its children are fetched; if C is selectable, openVirtualCategory is used
            // instead.
            if (categories.length == 1) {
                final Category category = categories[0];
                if (!categoryStack.isEmpty()) {
                    final Category lastRemoved = categoryStack.removeLast();
                    List<Category> btlist = removedCategories.get(categoryStack.size());
                    if (btlist == null) {
                        btlist = new LinkedList<Category>();
                        removedCategories.put(categoryStack.size(), btlist);
                    }
                    btlist.add(lastRemoved);
                }
                if (category.isSelectable()) {
                    openVirtualCategory(category);
                } else {
                    categoryStack.add(category);
                    startFetch();
                }
                if (categoryStack.size() > 0) {
                    mActivity.setTitle(categoryStack.getLast().getName());
                }
                if (category.isSelectable() && categoryStack.size() == 0) {
                    ((CategoriesActivity) mActivity).updateContent();
                }
            } else {
                // A result with several items is recorded and handed to the adapter.
                loadedLists.add(categories);
                adapter.onCategoriesLoaded(categories);
                ListViewRestorable listView = (ListViewRestorable) mActivity.findViewById(R.id.categories);
                // Scroll is restored only when returning to a depth whose state was saved. For
                // example, after drilling from depth 1 the stack size is 2 against 1 saved state,
                // so the list jumps to the top. Going back to depth 1 makes the sizes equal, and
                // the state is restored.
                if (categoryStack.size() == savedScrollStates.size()) {
                    if (savedScrollStates.size() > 0) {
                        Parcelable savedScrollState = savedScrollStates.removeLast();
                        listView.onRestoreInstanceState(savedScrollState);
                        listView.setStateToRestore(savedScrollState);
                    }
                    ((ViewAnimator) mActivity.findViewById(R.id.categoriesVA)).setDisplayedChild(0);
                    if (!restoring) {
                        listView.startLayoutAnimation();
                    }
                } else {
                    listView.setSelection(0);
                }
                // The focus request is posted 10 ms later, after the list has been given its new
                // data.
                mHandler.postDelayed(new FocusRunnable(this, listView), 10);
            }
            ListView listView = (ListView) mActivity.findViewById(R.id.categories);
            if (!restoring) {
                listView.startLayoutAnimation();
            }
            // Because this is cleared after every non-null result, only the single redisplay
            // started by onCategoryBack runs without animation.
            restoring = false;
        }
    }

    public static int getStackSize() {
        return categoryStack.size();
    }

    @Override
    public final void onItemSelected(final Category category) {
        // Selectable virtual categories go to the virtual click listener, and other selectable
        // ones load through openVirtualCategory. Non-selectable ones save the current scroll,
        // push, and fetch their children.
        if (category.isSelectable()) {
            if (category.isVirtual()) {
                virtualClickListener.onVirtualCategoryClick(category);
            } else {
                openVirtualCategory(category);
            }
        } else {
            ListView listView = (ListView) mActivity.findViewById(R.id.categories);
            savedScrollStates.add(listView.onSaveInstanceState());
            categoryStack.add(category);
            startFetch();
            mActivity.setTitle(category.getName());
        }
    }

    @Override
    public final void onNoCategories(final Category category) {
        // Drops the category that had no children. The posted ShowCategoryTask gets the new top's
        // name as title, or the categories string at the root.
        if (categoryStack.size() > 0) {
            categoryStack.removeLast();
        }
        String title = (!categoryStack.isEmpty() ? categoryStack.getLast().getName() : mActivity.getString(R.string.catagories));
        mHandler.post(new ShowCategoryTask(this, title, category));
    }

    /**
     * Requires at least two stacked categories, a non-empty loadedLists and a loader created by
     * openCategory. For example, with stack [A, B] and lists [A-kids, B-kids], the pop leaves [A].
     * B-kids is trimmed, then A-kids is removed and redisplayed, and onCategoriesLoaded adds it
     * back.
     */
    public final void onCategoryBack() {
        restoring = true;
        removedCategories.remove(categoryStack.size());
        categoryStack.removeLast();
        removedCategories.remove(categoryStack.size());
        if (loadedLists.size() > categoryStack.size()) {
            loadedLists.removeLast();
        }
        onCategoriesLoaded(loadedLists.removeLast());

        // The running fetch thread and the loader are interrupted only after the cached list has
        // been shown.
        if (fetchThread != null && fetchThread.isAlive() && !fetchThread.isInterrupted()) {
            fetchThread.interrupt();
        }
        if (fetchTask.isLoading()) {
            fetchTask.interrupt();
        }
        mActivity.setTitle(categoryStack.getLast().getName());
        ((ViewAnimator) mActivity.findViewById(R.id.categoriesVA)).setDisplayedChild(0);
    }

    /**
     * Stops any fetch and drops the loader so the next openCategory builds a new one. The title is
     * set to the first-opened category, then all four navigation collections are cleared.
     */
    public final void reset() {
        if (fetchThread != null && fetchThread.isAlive() && !fetchThread.isInterrupted()) {
            fetchThread.interrupt();
        }
        if (fetchTask != null && fetchTask.isLoading()) {
            fetchTask.interrupt();
        }
        fetchTask = null;
        if (categoryStack.size() > 0) {
            mActivity.setTitle(categoryStack.getFirst().getName());
        }
        categoryStack.clear();
        removedCategories.clear();
        loadedLists.clear();
        savedScrollStates.clear();
    }

    /**
     * Maps a row position to the most recent loaded list. It ignores positions outside that list
     * and calls made when nothing is loaded.
     */
    public final void onListItemClick(final int position) {
        if (loadedLists == null || loadedLists.size() == 0) {
            return;
        }
        if (position < 0 || position >= loadedLists.getLast().length) {
            return;
        }

        onItemSelected(loadedLists.getLast()[position]);
    }

    public static Category getCurrentCategory() {
        return categoryStack != null && categoryStack.size() > 0 ? categoryStack.getLast() : null;
    }

    @Override
    public final int getVersion() {
        // The stack depth serves as the version number.
        return getStackSize();
    }

}
