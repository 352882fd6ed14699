/*
 * Integer constants, 1 to 4, for the state that CaptureHandler keeps.
 */
package pl.ixdavia.common.camera;

/**
 * States of the capture handler.
 */
final class PreviewState {
    public final static int SEARCHING = 1;
    public final static int PREVIEW = 2;
    public final static int STOPPED = 3;
    public final static int DONE = 4;

    protected PreviewState() {
    }
}
