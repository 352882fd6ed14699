package pl.ixdavia.common;

final class ExecuteNextTask implements Runnable {
   final ExecuteTask task;

   ExecuteNextTask(ExecuteTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      // Runs on the handler's thread and starts a CallbackAsyncTask for the adapter.
      LoadCallback callback = this.task.adapter.handler;
      ChunkListAdapter adapter = this.task.adapter;
      (new CallbackAsyncTask(callback, adapter)).execute((Object[]) null);
   }
}
