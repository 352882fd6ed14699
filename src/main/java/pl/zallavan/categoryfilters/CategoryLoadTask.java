/*
 * Loads the filters for one category into the owning CategoryFiltersFragment and hands the view
 * updates to runnables posted to the UI thread. It runs CategoryFiltersRequest and removes the
 * attribute that matches a virtual category's filter id. It then builds a FilterSet from the
 * remaining items and stores copies of it in previousFilters, savedFilters and savedFilterItems,
 * depending on applyOnExit and refresh. Service and HTTP errors end in empty state 1. I/O errors
 * and interrupts show an error dialog and end in state 2.
 */
package pl.zallavan.categoryfilters;

import java.io.IOException;
import java.util.LinkedList;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.CategoryFiltersRequest;
import pl.zallavan.api.ServiceException;
import pl.zallavan.categories.Category;

final class CategoryLoadTask implements Runnable {
    final CategoryFiltersFragment owner;
    final Category category;
    final boolean refresh;

    CategoryLoadTask(CategoryFiltersFragment owner, Category category, boolean refresh) {
        this.owner = owner;
        this.category = category;
        this.refresh = refresh;
    }
    
    public final void run() {
        // The fragment enters empty state 0 before the request starts, and the
        // ToggleFilterButtonTask posted at the end of run re-enables the panel buttons.
        this.owner.setEmptyState(0);
        CategoryFiltersRequest request = new CategoryFiltersRequest(MainMenuActivity.countryConfig, this.category.getId(), this.owner.mActivity);
        try {
            int virtualFilterId;
            request.execute();
            this.owner.filterItems = request.getFilters();
            // For a virtual category its filter id is taken, and the matching attribute
            // is dropped. -1 means nothing to drop.
            if (this.category.isVirtual()) {
                virtualFilterId = this.category.getFilterId();
            } else {
                virtualFilterId = -1;
            }
            // Example: items with ids 5, 7 and 9 and a virtual filter id of 7 leave 5 and 9.
            if (virtualFilterId != -1) {
                for (int index = 0; index < this.owner.filterItems.size(); index++) {
                    if (this.owner.filterItems.get(index).getId() == virtualFilterId) {
                        this.owner.filterItems.remove(index);
                    }
                }
            }
            // An empty list shows state 1, for example when the only item was the virtual filter.
            // The code still goes on to build an empty FilterSet and adapter.
            if (this.owner.filterItems.size() <= 0) {
                this.owner.setEmptyState(1);
            }
            // The fresh selection is built from the loaded items. A copy goes to previousFilters
            // when applyOnExit is set, and another copy always goes to savedFilters.
            this.owner.selectedFilters = new FilterSet(this.owner.filterItems);
            if (this.owner.applyOnExit) {
                this.owner.previousFilters = this.owner.selectedFilters.copy();
                this.owner.savedFilterItems = (LinkedList) this.owner.filterItems.clone();
            }
            this.owner.savedFilters = this.owner.selectedFilters.copy();
            // This runs on a first load, not a refresh. If currentCategory matches the listener's
            // category by id and name, the earlier selection is restored from previousFilters when
            // savedFilterItems exists. The header and filter button are then refreshed on the UI
            // thread.
            if (!this.refresh) {
                Category latest = this.owner.filtersListener.getCategory();
                if (this.owner.currentCategory.getId() == latest.getId() && this.owner.currentCategory.getName().equals(latest.getName())) {
                    if (this.owner.savedFilterItems != null) {
                        this.owner.selectedFilters = this.owner.previousFilters.copy();
                    }
                    this.owner.postOnUiThread(new PostLoadRefreshTask(this));
                }
            }
            // The adapter is built off the UI thread, and SetAdapterTask attaches it only when the
            // fragment is not in categories mode.
            this.owner.filtersAdapter = new FilterListAdapter(this.owner.getActivity(), this.owner.filterItems, this.owner.selectedFilters, this.owner);
            this.owner.postOnUiThread(new SetAdapterTask(this));
            // After a refresh, the state just loaded becomes the new baseline for previousFilters
            // and savedFilterItems.
            if (this.refresh) {
                this.owner.previousFilters = this.owner.savedFilters.copy();
                this.owner.savedFilterItems = (LinkedList) this.owner.filterItems.clone();
            }
        } catch (ServiceException e) {
            this.owner.setEmptyState(1);
        } catch (HttpException e) {
            this.owner.setEmptyState(1);
        } catch (IOException ioEx) {
            // I/O errors and interrupts post an error dialog tied to fetchFiltersTask and show
            // state 2. An interrupt also posts a back press.
            DialogUtils.postNioError(this.owner.mActivity, this.owner.mHandler, this.owner.fetchFiltersTask);
            this.owner.setEmptyState(2);
        } catch (InterruptedException e) {
            DialogUtils.postNioError(this.owner.mActivity, this.owner.mHandler, this.owner.fetchFiltersTask);
            this.owner.mHandler.post(new BackPressTask(this));
            this.owner.setEmptyState(2);
        }
        // This is reached after success or after any caught error, so the buttons disabled by
        // state 0 come back on.
        this.owner.postOnUiThread(new ToggleFilterButtonTask(this));
    }
}
