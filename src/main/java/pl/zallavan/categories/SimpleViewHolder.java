/*
 * Caches the name view of a simple category row so recycled rows skip findViewById.
 */
package pl.zallavan.categories;

import android.widget.TextView;

final class SimpleViewHolder {
    TextView nameView;

    SimpleViewHolder() {
    }
}
