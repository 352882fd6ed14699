package pl.ixdavia.common.camera;

/**
 * Where the scan was started from, 1 to 4. Only the static values are used, so no instance is
 * needed.
 */
final class CaptureMode {
    public final static int SCAN_INTENT = 1;
    public final static int PRODUCT_SEARCH_LINK = 2;
    public final static int ZXING_LINK = 3;
    public final static int NONE = 4;

    protected CaptureMode() {
    }
}
