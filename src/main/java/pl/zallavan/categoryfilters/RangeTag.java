/*
 * Bounds read from a preset range label, with -1 for an open bound.
 */
package pl.zallavan.categoryfilters;

public final class RangeTag {
    public long minValue;
    public long maxValue;
}
