/*
 * Contract a loader's owner implements: load lifecycle hooks, IO and HTTP error handlers,
 * applyState, and the state indices used for views.
 */
package pl.ixdavia.common;

import java.io.IOException;

import pl.ixdavia.common.http.HttpStatusException;

public interface LoadCallback {
    void handleIoError(IOException ioException);

    void handleResponse(HttpStatusException statusException);

    void applyState(ChunkListAdapter chunkAdapter);

    void onLoadStarted();

    void onLoadFinished();

    void onRetry();

    void onCancelled();

    /**
     * ViewStateUpdater reads the error child index from the returned object.
     */
    StateConstants getState();
}
