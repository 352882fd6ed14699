/*
 * Integer priority codes for changelog items. ChangelogItem defaults to HIGH.
 */
package pl.zallavan.utils;

public final class Priority {

    public static final int HIGH = 1;
    public static final int NORMAL = 2;
    public static final int LOW = 3;

    private static final int[] ALL = {HIGH, NORMAL, LOW};

    protected Priority() {
    }

}
