/*
 * Descends into a non-virtual category. It pushes the parent and its list so goBackCategory can
 * undo the step, marks whether the pick differs from the current category, starts loading the
 * children and shows the choose-category title.
 */
package pl.zallavan.categoryfilters;

import pl.zallavan.categories.Category;
import pl.zallavan.utils.UiUtils;

final class SelectCategoryRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;
    private final Category category;

    SelectCategoryRunnable(CategoryFiltersFragment fragment, Category category)
    {
        this.fragment = fragment;
        this.category = category;
    }
    @Override
    public final void run() {
        fragment.categoryStack.push(fragment.navigatedCategory);
        fragment.navigatedCategory = category;

        fragment.updateApplyState();

        fragment.categoryArrayStack.push(fragment.categoriesAdapter.getCategories());

        fragment.fetchCategories(fragment.navigatedCategory);
        // The saved stacks become the same objects as the live ones, not copies, so this step
        // survives a later restoreCategories(true).
        fragment.savedCategoryStack = fragment.categoryStack;
        fragment.savedCategoryArrays = fragment.categoryArrayStack;
        fragment.updateTitleBar();

        // Once set, promoShown stops onItemClick from checking the confirmation again.
        if (UiUtils.shouldShowPromo(fragment.mActivity, fragment.navigatedCategory)) {
            fragment.promoShown = true;
        }
    }
}
