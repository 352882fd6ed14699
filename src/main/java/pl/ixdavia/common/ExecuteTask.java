/*
 * Runs the adapter's command once on the loader thread and routes each failure type to the
 * matching adapter error hook. Only when the list was empty beforehand is the LoadCallback also
 * told about the start and the outcome. On success it calls onChunkLoaded and, for that first
 * chunk, posts ExecuteNextTask to the adapter's handler.
 */
package pl.ixdavia.common;

import java.io.IOException;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpStatusException;
import pl.ixdavia.common.chunk.api.CommandException;

final class ExecuteTask implements Runnable {
   final ChunkListAdapter adapter;

   ExecuteTask(ChunkListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void run() {
      StringBuilder message = (new StringBuilder()).append("starting ");
      String methodName = this.adapter.apiMethod.getClass().getSimpleName();
      message.append(methodName).append(" method");
      // Blocks getView from starting another load while this one runs; every exit path below sets
      // the flag back to true.
      this.adapter.loading = false;
      boolean firstChunk;
      // Decided before execution, so a first chunk is one requested while no items were loaded.
      if(this.adapter.getCount() == 0) {
         firstChunk = true;
      } else {
         firstChunk = false;
      }

      try {
         if(firstChunk) {
            this.adapter.handler.onLoadStarted();
         }

         this.adapter.apiMethod.execute();
         this.adapter.loading = true;
      } catch (CommandException e) {
         this.adapter.loading = true;
         this.adapter.onChunkApiError();
         if(firstChunk) {
            this.adapter.handler.onLoadFinished();
         }

         return;
      } catch (HttpStatusException e) {
         this.adapter.loading = true;
         this.adapter.onNetworkError();
         if(firstChunk) {
            this.adapter.handler.handleResponse(e);
         }

         return;
      } catch (HttpException e) {
         this.adapter.loading = true;
         this.adapter.onAuthError();
         if(firstChunk) {
            this.adapter.handler.onRetry();
         }

         return;
      } catch (IOException e) {
         this.adapter.loading = true;
         this.adapter.onIoError();
         if(firstChunk) {
            this.adapter.handler.handleIoError(e);
         }

         return;
      } catch (Exception e) {
         this.adapter.loading = true;
         this.adapter.onUnknownError();
         if(firstChunk) {
            this.adapter.handler.onCancelled();
         }

         return;
      }

      // Runs on the loader thread, not the handler's thread.
      this.adapter.onChunkLoaded(this.adapter.apiMethod);
      if(firstChunk) {
         this.adapter.mHandler.post(new ExecuteNextTask(this));
      }

   }
}
