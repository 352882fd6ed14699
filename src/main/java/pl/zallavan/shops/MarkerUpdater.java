/*
 * Redraws the branches map from a given branch list: it removes earlier markers, adds one marker
 * per branch, records which branch each marker belongs to, and moves the camera to fit them. An
 * empty list adds no markers and shows a toast instead.
 */
package pl.zallavan.shops;

import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pazaruvaj.R;

import java.util.HashMap;
import java.util.List;

import pl.zallavan.branches.Branch;

final class MarkerUpdater implements Runnable {

    final BranchesFragment fragment;
    final List<Branch> markersList;

    MarkerUpdater(BranchesFragment fragment, List<Branch> branches) {
        this.fragment = fragment;
        this.markersList = branches;
    }

    @Override
    public final void run() {
        // Clearing first means repeated runs replace markers rather than pile them up, even when
        // the new list is empty.
        fragment.map.clear();
        if (markersList.size() > 0) {

            // Rebuilt only for a non-empty list, so marker taps can be mapped back to the branches
            // drawn in this run.
            fragment.markerBranches = new HashMap<Marker, Branch>();
            double minLat = 0, maxLat = 0, minLng = 0, maxLng = 0;
            int i = 0;

            for (Branch branch : markersList) {
                MarkerOptions opts = new MarkerOptions();
                LatLng ltlng = new LatLng(branch.getLatitude(), branch.getLongitude());

                opts.position(ltlng);

                // The first branch seeds all four bounds, so the zero starting values never take
                // part in the min/max below.
                if (i == 0) {
                    maxLat = ltlng.latitude;
                    minLat = ltlng.latitude;
                    maxLng = ltlng.longitude;
                    minLng = ltlng.longitude;
                } else {
                    maxLat = Math.max(ltlng.latitude, maxLat);
                    minLat = Math.min(ltlng.latitude, minLat);
                    maxLng = Math.max(ltlng.longitude, maxLng);
                    minLng = Math.min(ltlng.longitude, minLng);
                }

                opts.title(branch.getName());

                opts.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
                Marker mrk = fragment.map.addMarker(opts);
                fragment.markerBranches.put(mrk, branch);

                i++;
            }

            // With one branch the min corner is that branch's own position, so the camera zooms to
            // level 14 on it.
            if (markersList.size() == 1)
                fragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(minLat, minLng), 14));
            else if (markersList.size() > 1) {
                // Min values form the south-west corner and max values the north-east, e.g.
                // branches at (52.1, 21.0) and (52.3, 20.9) give corners (52.1, 20.9) and (52.3,
                // 21.0); 50 is the edge padding in pixels.
                LatLngBounds llb = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
                fragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(llb, 50));
            }
        } else {
            Toast.makeText(fragment.getActivity(), R.string.noBranchesFound, Toast.LENGTH_SHORT).show();
        }
    }
}
