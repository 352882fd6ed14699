/*
 * Caches the views found in a row so that recycled rows skip findViewById. Rows that do not use
 * tabLayout or countView leave them null.
 */
package pl.zallavan.categories;

import android.widget.LinearLayout;
import android.widget.TextView;

final class CategoryViewHolder {
    TextView nameView;
    LinearLayout tabLayout;
    TextView countView;

    CategoryViewHolder() {
    }
}
