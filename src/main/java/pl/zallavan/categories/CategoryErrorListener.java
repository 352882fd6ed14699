package pl.zallavan.categories;

/**
 * Listener for handling errors from {@link CategoryListAdapter}
 */
public interface CategoryErrorListener
{
    /**
     * This method should be called when error in category loading occurs.
     * 
     * @param exception
     *            exception thrown when error occurs
     */
    public void onError(Exception exception);
}
