/*
 * Holds three view-state indices, 0, 1 and 2, under two sets of names. The child getters return
 * the same values as the state getters; for example, getStateError() and getErrorChild() both
 * return 2.
 */
package pl.ixdavia.common;

public class StateConstants {
    /**
     * These are instance fields, so callers need an instance, such as the one
     * LoadCallback.getState returns.
     */
    private final int stateEmpty = 0, stateContent = 1, stateError = 2;

    public final int getStateEmpty() {
        return stateEmpty;
    }

    public final int getStateContent() {
        return stateContent;
    }

    public final int getStateError() {
        return stateError;
    }

    /** The row animator's children as ChunkListAdapter names them: loading 0, content 1, error 2. */
    public final int getLoadingChild() {
        return stateEmpty;
    }

    public final int getContentChild() {
        return stateContent;
    }

    public final int getErrorChild() {
        return stateError;
    }
}
