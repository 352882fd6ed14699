package pl.ixdavia.common;

import android.os.AsyncTask;

final class CallbackAsyncTask extends AsyncTask<Object, Object, Object> {
    private final LoadCallback callback;
    private final ChunkListAdapter state;

    /**
     * Runs applyState on the AsyncTask worker thread, not the UI thread, and produces no result.
     */
    @Override
    protected final Object doInBackground(Object[] objects) {
        this.callback.applyState(state);
        return null;
    }

    public CallbackAsyncTask(LoadCallback loadCallback, ChunkListAdapter chunkListAdapter) {
        this.callback = loadCallback;
        this.state = chunkListAdapter;
    }
}
