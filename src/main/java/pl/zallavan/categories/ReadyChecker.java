/*
 * Reports through isReady whether the implementing object is ready.
 */
package pl.zallavan.categories;

public interface ReadyChecker {
	abstract boolean isReady();
}
