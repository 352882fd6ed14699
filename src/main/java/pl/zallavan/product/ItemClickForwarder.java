/*
 * Turns a click into the fragment's item-click callback, passing a null parent, the root view, the
 * stored position and the root view's id.
 */
package pl.zallavan.product;

import android.view.View;

final class ItemClickForwarder implements View.OnClickListener {
  final ProductImageFragment holder;

  ItemClickForwarder(ProductImageFragment holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    holder.mOnItemClickListener.onItemClick(null, holder.rootView, holder.mPosition, holder.rootView.getId());
  }
}
