/*
 * Runs a LoadCallback's applyState on a ChunkListAdapter inside AsyncTask's background method. It
 * produces no result or progress, so it returns null.
 */
package pl.ixdavia.common;

import android.os.AsyncTask;

final class CallbackAsyncTask extends AsyncTask<Object, Object, Object> {
    private final LoadCallback callback;
    private final ChunkListAdapter adapter;

    @Override
    protected final Object doInBackground(Object[] objects) {
        this.callback.applyState(adapter);
        return null;
    }

    public CallbackAsyncTask(LoadCallback loadCallback, ChunkListAdapter chunkListAdapter) {
        this.callback = loadCallback;
        this.adapter = chunkListAdapter;
    }
}
