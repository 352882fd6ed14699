/*
 * Feeds a category ListView from data loaded off the UI thread. The constructor starts a thread
 * running CategoryFetchRunnable, which calls loadCategories or loadSubcategories. Each load runs a
 * network request, copies the result into an array and posts setCategories to the UI thread, which
 * swaps categoryArray and notifies the list. getCount, getItem, getItemId and getView all read
 * categoryArray, shifted by one when an extra row for allItem sits at position 0. getView picks
 * between a filters layout, with ordinary and return rows, and a name-only layout.
 */
package pl.zallavan.categories;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.CategoriesRequest;
import pl.zallavan.api.CategorySearchTask;
import pl.zallavan.api.ServiceException;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class CategoryListAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;
    /**
     * The last list returned by a load. It is written on the fetch thread and reset to null at the
     * start of each load.
     */
    private List<Category> categories;
    /**
     * The data the list actually reads. Only setCategories assigns it, through posts to the UI
     * thread.
     */
    private Category[] categoryArray;
    /**
     * The parent category. The constructor uses it to choose the fetch, and the adapter shows it
     * as the extra row at position 0.
     */
    private Category allItem;
    private boolean showAllItem;
    /**
     * Selects the row layouts in getView. In the constructor it also chooses between the top-level
     * load and the filtered load.
     */
    private boolean useFiltersLayout;
    private String TAG;
    private Activity mActivity;
    private CategoryErrorListener errorListener;

    /**
     * Name-only layout with no parent, no query and no extra row. Because filtering is off, the
     * fetch thread always loads top-level categories.
     */
    public CategoryListAdapter(final Activity activity,
            final CategoryErrorListener errorListener)
    {
        this(activity, errorListener, false, null, null, false);
    }

    public CategoryListAdapter(final Activity activity,
            final CategoryErrorListener errorListener,
            final boolean useFiltersLayout, Category allItem, String query,
            boolean showAllItem)
    {
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
        TAG = CategoryListAdapter.class.getSimpleName();
        this.errorListener = errorListener;
        this.allItem = allItem;

        this.useFiltersLayout = useFiltersLayout;
        this.showAllItem = showAllItem;

        // The load runs on its own thread. Until the UI thread fills categoryArray, getCount
        // returns 0.
        new Thread(new CategoryFetchRunnable(this, useFiltersLayout, allItem,
                query)).start();
    }

    /**
     * Becomes true only after a UI-thread post has stored a non-empty array, so it is false while
     * the first load is still running.
     */
    public final boolean hasCategories()
    {
        return categoryArray != null && categoryArray.length > 0;
    }

    /**
     * Runs on the fetch thread. It loads top-level categories for the current country, using
     * parent id 0, and hands them to the UI thread.
     */
    final List<Category> loadCategories()
    {
        categories = null;
        CategoriesRequest request = new CategoriesRequest(
                MainMenuActivity.countryConfig, 0L, mActivity);
        Exception errorResult = null;
        // Five checked exception types are caught below and kept for the listener. Unchecked
        // exceptions are not caught and propagate out of the fetch thread's run method.
        try
        {
            request.execute();
            categories = request.getCategories();

            // The references are copied into a new array that the posted Runnable captures. This
            // matters because a later load may reset the categories field before the post runs.
            final Category[] loaded = new Category[categories.size()];
            categories.toArray(loaded);

            // The list reads the data on the UI thread, so it is swapped there.
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    setCategories(loaded);
                }
            });

        } catch (ServiceException e)
        {
            errorResult = e;
        } catch (HttpException e)
        {
            errorResult = e;
        } catch (SSLPeerUnverifiedException e)
        {
            errorResult = e;
        } catch (InterruptedException e)
        {
            errorResult = e;
        } catch (IOException e)
        {
            errorResult = e;
        }
        // The listener is called after every attempt: with null on success, or with the caught
        // exception; its posts run after the data swap. On failure this returns null and
        // categoryArray keeps its previous contents.
        if (errorListener != null)
        {
            errorListener.onError(errorResult);
        }
        return categories;
    }

    /**
     * Fetch-thread search for the children of parentId that match query, done through
     * CategorySearchTask. It posts results and reports to the listener the same way loadCategories
     * does.
     */
    final List<Category> loadSubcategories(int parentId, String query)
    {
        // Clearing the field first makes a failed search return null, as in loadCategories.
        categories = null;
        // The country config comes from getCountryConfig(mActivity) here, whereas loadCategories
        // reads the static countryConfig field directly.
        CountryConfig config = MainMenuActivity.getCountryConfig(mActivity);
        mActivity.getString(R.string.all);
        CategorySearchTask task = new CategorySearchTask(config, parentId,
                query, "");
        Exception result = null;
        try
        {
            task.execute();
            categories = task.getResults();
            // Only the first result is checked: it is dropped if its name is null. For example,
            // results [no-name, A, B] become [A, B], while a nameless entry further down stays in
            // the list.
            if (categories.size() > 0
                    && categories.get(0).getName() == null)
            {
                categories.remove(0);
            }
            final Category[] loaded = new Category[categories.size()];
            categories.toArray(loaded);

            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    setCategories(loaded);
                }
            });

        } catch (ServiceException e)
        {
            result = e;
        } catch (HttpException e)
        {
            result = e;
        } catch (SSLPeerUnverifiedException e)
        {
            result = e;
        } catch (InterruptedException e)
        {
            result = e;
        } catch (IOException e)
        {
            result = e;
        }
        // Uses the same reporting rule as loadCategories.
        if (errorListener != null)
        {
            errorListener.onError(result);
        }
        return categories;
    }

    @Override
    public int getCount()
    {
        // A missing or empty array gives 0 even when the extra row is enabled, so that row never
        // appears alone. For example, 5 categories plus the extra row give 6.
        return categoryArray != null && categoryArray.length > 0 ? categoryArray.length
                + (isAllItemShown() ? 1 : 0)
                : 0;
    }

    @Override
    public Object getItem(final int position)
    {
        final int diff = isAllItemShown() ? 1 : 0;
        // With the extra row shown and 3 categories, position 0 gives allItem, position 3 gives
        // categoryArray[2], and position 4 gives null because 3 > 3 fails.
        return categoryArray != null
                && categoryArray.length > position - diff ? position
                                - diff >= 0 ? categoryArray[position
                                        - diff]
                        : allItem
                        : null;
    }

    /**
     * Check is Item with all sub categories should be shown on list
     * 
     * @return true when should show otherwise false
     */
    private boolean isAllItemShown()
    {
        // All three checks must pass, so an allItem with id 0 never produces a row even when
        // showAllItem is true.
        return showAllItem && allItem != null && allItem.getId() != 0;
    }

    @Override
    public long getItemId(final int position)
    {
        final int diff = isAllItemShown() ? 1 : 0;
        // Uses the same index shift as getItem. Both the extra row and out-of-range positions
        // return -1, so a caller cannot tell them apart by id.
        return categoryArray != null
                && categoryArray.length > position - diff ? position
                                - diff >= 0 ? categoryArray[position
                                        - diff].getId()
                        : -1 : -1;
    }

    @Override
    public int getViewTypeCount()
    {
        final int types = 1;
        return isAllItemShown() ? types + 1 : types;
    }

    @Override
    public int getItemViewType(final int position)
    {
        // Position 0 is type 0 only while the extra row is shown. Every other position is type 1.
        final int type = position == 0 && isAllItemShown() ? 0 : 1;
        return type;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent)
    {
        final int diff = isAllItemShown() ? 1 : 0;
        // In the filters layout, type-1 rows inflate filters_category with name, count and tab.
        // The type-0 row inflates filters_category_return and shows allItem's name.
        if (useFiltersLayout)
        {
            CategoryViewHolder holder;
            if (this.getItemViewType(position) == 1)
            {
                // Normal category layout
                if (convertView == null)
                {
                    convertView = mInflater
                            .inflate(R.layout.filters_category, null);
                    holder = new CategoryViewHolder();

                    holder.tabLayout = (LinearLayout) convertView
                            .findViewById(R.id.tab);
                    holder.nameView = (TextView) convertView
                            .findViewById(R.id.categoryName);
                    holder.countView = (TextView) convertView
                            .findViewById(R.id.productsCount);
                    convertView.setTag(holder);
                } else
                {
                    holder = (CategoryViewHolder) convertView.getTag();
                }
                // The tab is visible on every ordinary row while the extra row exists, and hidden
                // otherwise.
                holder.tabLayout
                        .setVisibility(isAllItemShown() ? View.VISIBLE
                                : View.GONE);

                // For out-of-range positions category is null, and the row's texts and typeface
                // are left untouched.
                final Category category = categoryArray.length > position
                                - diff
                        && position - diff >= 0 ? categoryArray[position
                                - diff]
                        : null;
                if (category != null)
                {
                    holder.nameView.setText(category.getName());
                    // Virtual categories show no count. Others show getProductsCount in
                    // brackets, for example "(12)".
                    if (category.isVirtual())
                    {
                        holder.countView.setText("");
                    } else
                    {
                        holder.countView.setText("("
                                + category.getProductsCount() + ")");
                    }
                    final Typeface robotoTypeface = Fonts
                            .getRoboto(mActivity);
                    UiUtils.applyTypeface((ViewGroup) convertView,
                            robotoTypeface);
                }
            } else
            {
                // return category layout
                if (convertView == null)
                {
                    convertView = mInflater.inflate(
                            R.layout.filters_category_return, null);
                    holder = new CategoryViewHolder();

                    holder.nameView = (TextView) convertView
                            .findViewById(R.id.categoryName);
                    convertView.setTag(holder);
                } else
                {
                    holder = (CategoryViewHolder) convertView.getTag();
                }
                // When allItem is null, the name keeps the text it was inflated or recycled with.
                if (allItem != null)
                {
                    holder.nameView.setText(allItem.getName());
                }
            }
        } else
        {
            // Simple layout
            CategoryViewHolder holder;

            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.category, null);
                holder = new CategoryViewHolder();

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.categoryName);
                convertView.setTag(holder);
            } else
            {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            // The array is indexed with position minus diff and no bounds check, so getCount must
            // agree with categoryArray when this runs.
            holder.nameView.setText(categoryArray[position - diff]
                    .getName());
            final Typeface robotoRegularTypeface = Fonts
                    .getRobotoRegular(mActivity);
            UiUtils.applyTypeface((ViewGroup) convertView,
                    robotoRegularTypeface);
        }
        return convertView;
    }

    /**
     * Searches linearly for the first category with this id. It returns "" while no array has
     * arrived. If an array exists but has no match, it throws a RuntimeException. For example,
     * with ids [3, 7], id 7 returns that name and id 9 throws.
     */
    public final String getNameById(final long id)
    {
        String name = "";
        if (categoryArray != null)
        {
            boolean found = false;
            for (int i = 0; i < categoryArray.length && !found; i++)
            {
                if (categoryArray[i].getId() == id)
                {
                    found = true;
                    name = categoryArray[i].getName();
                }
            }
            if (found)
            {
                return name;
            } else
            {
                throw new RuntimeException("Unreachable code");
            }
        }
        return "";
    }

    public final Category[] getCategories()
    {
        // Returns the field itself, so changes made by the caller affect what the list shows.
        return categoryArray;
    }

    /**
     * Does not notify the list. The new value takes effect when the list next queries the adapter.
     */
    public final void setAllItem(Category allItem)
    {
        this.allItem = allItem;
    }

    /**
     * notifyDataSetChanged makes the list re-read the adapter, and Android requires that on the UI
     * thread. Both load methods post this call there.
     */
    public final void setCategories(final Category[] categories)
    {
        categoryArray = categories;
        this.notifyDataSetChanged();
    }
}
