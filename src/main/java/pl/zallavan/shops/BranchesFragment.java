/*
 * Loads a shop's branches once, on a background thread, and shows them as map markers and as a
 * list of names, switching the map's drag handling as the tab becomes active or inactive.
 * setActive starts the load. Results come back through showMarkers, showBranchList, hideProgress
 * and onSuccess, which move their UI work onto the handler or the activity's UI thread. The map is
 * fetched on the first layout pass, and markers are drawn only once it exists, either when
 * showMarkers arrives or later through updateMap.
 */
package pl.zallavan.shops;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.ixdavia.common.DialogUtils;
import pl.zallavan.branches.Branch;
import pl.zallavan.utils.ActivityCallback;
import pl.zallavan.view.CustomViewPagerMapView;

/**
 * Shop branches tab: a map with one marker per branch above the list of their names. The branches
 * are loaded the first time the tab becomes active.
 */
public class BranchesFragment extends Fragment implements ActivityCallback {
    static final String TAG = BranchesFragment.class.getSimpleName();
    /**
     * Set from the arguments in onCreate unless updateShop has already set it.
     */
    Shop shop;
    /**
     * Null until loaded; once set, setActive starts no new load and a rebuilt view shows the list
     * at once.
     */
    List<Branch> branches;
    GoogleMap map;
    HashMap<Marker, Branch> markerBranches;
    /**
     * Reset for each new view, so the map is fetched again for the new MapView.
     */
    boolean mapInitialized = false;
    MapView mapView;
    CustomViewPagerMapView mapPager;
    private Handler handler;
    private View progress;
    private ListView branchList;
    /**
     * True from loadBranches until onSuccess, so repeated activations do not start parallel loads.
     */
    private boolean loading = false;

    public static final BranchesFragment newInstance(Shop shop) {
        BranchesFragment instance = new BranchesFragment();
        Bundle args = new Bundle(1);
        args.putSerializable("shop", shop);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // The arguments are read only when no shop has been set yet.
        if (shop == null)
            shop = (Shop) getArguments().getSerializable("shop");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.shop_branches_fragment, container, false);
        mapView = (MapView) result.findViewById(R.id.branchesMap);
        progress = result.findViewById(R.id.branchesProgress);
        branchList = (ListView) result.findViewById(R.id.branchesList);
        // Expects the host to be a ShopView; any other activity throws ClassCastException here.
        mapPager = ((ShopView) getActivity()).getPager();
        mapInitialized = false;
        // A new listener for each view; it drives initMap on the first layout pass.
        result.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        // Branches kept through a view rebuild are shown at once, with no reload.
        if (branches != null) {
            hideProgress();
            showBranchList();
        }
        return result;
    }

    @Override
    public final void onActivityReady(Activity activity) {
        activity.findViewById(R.id.product_list_header).setVisibility(View.GONE);
    }

    /**
     * The map takes the drags only while this page is shown; the first activation loads the
     * branches.
     */
    public final void setActive(boolean active) {
        // Going inactive only hides the map controls; a load already running keeps going.
        if (!active) {
            handler.post(new MapControlsHider(this));
            return;
        }
        handler.post(new MapVisibilityUpdater(this));
        // Loads only when nothing is loaded, nothing is loading and a shop is known, so a later
        // activation tries again if shop was null.
        if (branches == null && !loading && shop != null)
            loadBranches();
    }

    public final void updateShop(Shop shop) {
        this.shop = shop;
    }

    private void loadBranches() {
        // Set before the thread starts, so an activation in between cannot start a second load.
        loading = true;
        new Thread(new BranchLoader(this)).start();
    }

    /** Called on the loading thread; the markers are drawn on the UI thread once the map exists. */
    final void showMarkers(List<Branch> list) {
        // With no map yet the markers are skipped here; updateMap can draw them later from the
        // branches field.
        if (isMapReady() && getActivity() != null)
            getActivity().runOnUiThread(new MarkerUpdater(this, list));
    }

    final void showBranchList() {
        // Returns early when the view or the activity is gone; branches must already be set, or
        // the loop below throws NullPointerException.
        if (branchList == null || getActivity() == null)
            return;
        final List<String> names = new ArrayList<String>();
        for (Branch branch : branches)
            names.add(branch.getName());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                branchList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        });
    }

    final void hideProgress() {
        // Posted, so it works when called from the loading thread; progress is null until
        // onCreateView has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null)
                    progress.setVisibility(View.GONE);
            }
        });
    }

    /** err is null on success; a failed load offers a retry. */
    final void onSuccess(Exception err) {
        // Cleared on both outcomes, so a later setActive can load again while branches are still
        // null.
        loading = false;
        if (err == null) {
            handler.post(new MapVisibilityUpdater(this));
        } else if (getActivity() != null) {
            DialogUtils.postIllegalResponse(getActivity(), handler, false, new Runnable() {
                @Override
                public void run() {
                    // The retry calls loadBranches directly, without the checks setActive makes.
                    loadBranches();
                }
            });
        }
    }

    final void refreshLayout() {
        if (getView() != null)
            getView().requestLayout();
    }

    final boolean isMapReady() {
        return map != null;
    }

    /** Called on the first layout pass; the map stays off until there are branches to show. */
    final void initMap() {
        // mapView.getMap can return null, and then isMapReady stays false and no markers are
        // drawn.
        map = mapView.getMap();
        mapInitialized = true;
        // Run directly rather than posted, because the layout pass already runs on the UI thread.
        new MapControlsHider(this).run();
    }

    final void updateMap() {
        // Nothing is drawn before the branches arrive; the updater runs directly, so callers must
        // be on the UI thread.
        if (branches != null)
            new MarkerUpdater(this, branches).run();
    }
}
