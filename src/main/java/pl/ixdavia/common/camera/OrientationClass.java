/*
 * Constant holder: four orientation steps numbered 0 to 3, one per quarter turn, never needing an
 * instance.
 */
package pl.ixdavia.common.camera;

/**
 * Orientation buckets of the viewfinder's status text. Only the static values are used.
 */
final class OrientationClass {
    public final static int DEGREES_0 = 0;
    public final static int DEGREES_90 = 1;
    public final static int DEGREES_180 = 2;
    public final static int DEGREES_270 = 3;

    protected OrientationClass() {
    }
}
