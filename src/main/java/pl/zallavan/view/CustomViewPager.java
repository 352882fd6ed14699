/*
 * A ViewPager that treats any nested ViewPager as able to scroll when that pager has no adapter or
 * more than one page, so the drag stays with the nested pager.
 */
package pl.zallavan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {


        // a nested pager scrolls by itself unless it has a single page
        if (view != this && view instanceof ViewPager) {
            if (((ViewPager) view).getAdapter() == null || ((ViewPager) view).getAdapter().getCount() > 1)
                return true;
            else
                return false;
        }
        // Views other than a nested pager get the ViewPager's usual check.
        return super.canScroll(view, checkV, dx, x, y);
    }
}
