/*
 * Fetches a shop's branches on the calling thread and passes them to BranchesFragment, which
 * stores them, draws their markers and shows the branch list. Any command, HTTP, I/O or interrupt
 * failure is caught, printed and kept in err.
 */
package pl.zallavan.shops;

import java.io.IOException;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.chunk.api.CommandException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ShopBranchesTask;

final class BranchLoader implements Runnable {

    final BranchesFragment fragment;

    BranchLoader(BranchesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Exception err = null;
        ShopBranchesTask task = new ShopBranchesTask(MainMenuActivity.countryConfig, fragment.shop.getId(),
                fragment.getActivity());
        try {
            task.execute();

            fragment.branches = task.getBranches();
            fragment.showMarkers(fragment.branches);

            fragment.showBranchList();
        } catch (CommandException e) {
            err = e;
            e.printStackTrace();
        } catch (HttpException e) {
            err = e;
            e.printStackTrace();
        } catch (IOException e) {
            err = e;
            e.printStackTrace();
        } catch (InterruptedException e) {
            err = e;
            e.printStackTrace();
        }

        // These two calls run on success and on failure alike; err is null only when fetching and
        // every display step completed without one of the four caught exceptions.
        fragment.hideProgress();
        fragment.onSuccess(err);
    }
}
