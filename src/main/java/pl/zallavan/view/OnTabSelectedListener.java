/*
 * Callback that receives the 0-based index of a selected header tab.
 */
package pl.zallavan.view;

public interface OnTabSelectedListener {

  public void onTabSelected(int position);

}
