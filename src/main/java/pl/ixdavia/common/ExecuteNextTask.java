/*
 * Posted once after the first chunk loads; on the handler's thread it starts a CallbackAsyncTask
 * with no parameters.
 */
package pl.ixdavia.common;

final class ExecuteNextTask implements Runnable {
   final ExecuteTask task;

   ExecuteNextTask(ExecuteTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      (new CallbackAsyncTask(this.task.adapter.handler, this.task.adapter)).execute((Object[]) null);
   }
}
