package pl.zallavan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import pl.zallavan.shops.ShopPagerAdapter;

public class CustomViewPagerMapView extends ViewPager {
    /** Set by the branches page: while both are on, drags on the map page go to the map. */
    private boolean mapEnabled = true;
    private boolean mapGesturesEnabled = true;

    public CustomViewPagerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPagerMapView(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {

        if ( getAdapter()== null)
            return super.canScroll(view, checkV, dx, x, y);
        // While the adapter reports position 1 and the map is on, the drag goes to the child. The
        // cast throws ClassCastException unless the adapter is a ShopPagerAdapter.
        if (((ShopPagerAdapter) getAdapter()).getCurrentPosition() == 1 && mapEnabled && mapGesturesEnabled) {
            return true;
        } else {
            return super.canScroll(view, checkV, dx, x, y);
        }
    }

    public void setMapEnabled(boolean enabled) {
        mapEnabled = enabled;
    }

    public void setMapGesturesEnabled(boolean enabled) {
        mapGesturesEnabled = enabled;
    }
}
