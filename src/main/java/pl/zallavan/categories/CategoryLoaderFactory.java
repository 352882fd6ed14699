/*
 * Creates a CategoryLoader bound to the listener that will receive its categories.
 */
package pl.zallavan.categories;

public interface CategoryLoaderFactory {
	abstract CategoryLoader createLoader(CategoryListener categoryListener);
}
