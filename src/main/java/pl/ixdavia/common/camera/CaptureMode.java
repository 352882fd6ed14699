package pl.ixdavia.common.camera;

/**
 * Mode constants 1 to 4. Only the static values are used, so no instance is needed.
 */
final class CaptureMode {
    public final static int FIRST = 1;
    public final static int SECOND = 2;
    public final static int THIRD = 3;
    public final static int FOURTH = 4;

    protected CaptureMode() {
    }
}
