/*
 * Integer codes for the types of changelog entries.
 */
package pl.zallavan.utils;

public final class ChangeType {

    public static final int FEATURE = 1;
    public static final int FIX = 2;
    public static final int IMPROVEMENT = 3;

    private static final int[] ALL = {FEATURE, FIX, IMPROVEMENT};

    /**
     * Returns a copy so callers cannot alter the shared array.
     */
    public static int[] getAll() {
        return ALL.clone();
    }

    protected ChangeType() {
    }

}
