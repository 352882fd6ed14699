/*
 * Appends one loaded chunk to one of the adapter's two offer lists and then refreshes the list
 * view. onChunkLoaded posts it to the UI thread through addItems.
 */
package pl.zallavan.product;

import java.util.List;

final class AddItemsRunnable implements Runnable {
    final ProductOffersAdapter adapter;
    /**
     * true sends the items to normalOffers and false sends them to biddingOffers.
     */
    final boolean normal;
    final List items;

    AddItemsRunnable(ProductOffersAdapter adapter, boolean normal, List items) {
        this.adapter = adapter;
        this.normal = normal;
        this.items = items;
    }


    @Override
    public final void run() {
        if (normal) {
            // normalOffers is the adapter's single lock for both lists, the same monitor that
            // getCount, getItem and getView hold while reading them.
            synchronized (adapter.normalOffers) {
                adapter.normalOffers.addAll(items);
            }
            adapter.notifyDataSetChanged();

        } else {
            synchronized (adapter.normalOffers) {
                adapter.biddingOffers.addAll(items);
            }
            adapter.notifyDataSetChanged();
        }
    }


}
