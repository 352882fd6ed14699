package pl.ixdavia.common;

import android.os.Handler;

import java.io.IOException;

import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpStatusException;
import pl.ixdavia.common.chunk.api.CommandException;
import pl.ixdavia.common.chunk.api.ExtendedCommand;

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
      // loading stays false while the request runs, so getView will not start another.
      this.adapter.loading = false;
      boolean firstChunk;
      // items are empty only before the first chunk, and the handler callbacks fire only for that
      // first request.
      if(this.adapter.getCount() == 0) {
         firstChunk = true;
      } else {
         firstChunk = false;
      }

      try {
         if(firstChunk) {
            LoadCallback callback = this.adapter.handler;
            callback.onLoadStarted();
         }

         ExtendedCommand command = this.adapter.apiMethod;
         // Runs on this background thread; every exit path sets loading back to true.
         command.execute();
         this.adapter.loading = true;
      } catch (CommandException e) {
         this.adapter.loading = true;
         this.adapter.onChunkApiError();
         if(firstChunk) {
            LoadCallback callback = this.adapter.handler;
            callback.onLoadFinished();
         }

         return;
      } catch (HttpStatusException e) {
         this.adapter.loading = true;
         this.adapter.onNetworkError();
         if(firstChunk) {
            LoadCallback callback = this.adapter.handler;
            callback.handleResponse(e);
         }

         return;
      } catch (HttpException e) {
         this.adapter.loading = true;
         this.adapter.onAuthError();
         if(firstChunk) {
            LoadCallback callback = this.adapter.handler;
            callback.onRetry();
         }

         return;
      } catch (IOException e) {
         this.adapter.loading = true;
         this.adapter.onIoError();
         if(firstChunk) {
            LoadCallback callback = this.adapter.handler;
            callback.handleIoError(e);
         }

         return;
      } catch (Exception e) {
         this.adapter.loading = true;
         this.adapter.onUnknownError();
         if(firstChunk) {
            LoadCallback callback = this.adapter.handler;
            callback.onCancelled();
         }

         return;
      }

      ChunkListAdapter listAdapter = this.adapter;
      ExtendedCommand command = listAdapter.apiMethod;
      // onChunkLoaded is called on the loader thread, not the handler's.
      listAdapter.onChunkLoaded(command);
      // Only after the first chunk is ExecuteNextTask posted to the handler thread.
      if(firstChunk) {
         Handler handler = this.adapter.mHandler;
         ExecuteNextTask nextTask = new ExecuteNextTask(this);
         handler.post(nextTask);
      }

   }
}
