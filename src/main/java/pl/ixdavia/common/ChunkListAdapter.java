/*
 * ListView adapter that loads items chunk by chunk from an ExtendedCommand on a background thread
 * and shows each row in a ViewAnimator whose child is content, loading or error. ExecuteTask runs
 * the command on a new thread and then calls onChunkLoaded, and addElements posts AddElementsTask
 * so the list changes on the handler's thread. The items list is guarded by locking on itself. The
 * volatile loading and hasPendingUpdate flags carry state between the loader thread and getView.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

import pl.ixdavia.common.chunk.api.Command;
import pl.ixdavia.common.chunk.api.ExtendedCommand;

public abstract class ChunkListAdapter extends BaseAdapter {
   private static final String TAG = ChunkListAdapter.class.getSimpleName();
   final ExtendedCommand apiMethod;
   /**
    * Last row view returned by getView; the row layout's root must be a ViewAnimator or the cast
    * there fails.
    */
   ViewAnimator flipper;
   final LoadCallback handler;
   /**
    * Set by onIoError and cleared by getView after it has shown the error child once.
    */
   private volatile boolean hasPendingUpdate;
   final List<Object> items;
   protected final Activity mActivity;
   protected final Handler mHandler;
   private final LayoutInflater mInflater;
   /**
    * True while a new load may start; ExecuteTask and getView set it false while a load runs, and
    * ExecuteTask sets it true again on every exit.
    */
   volatile boolean loading;
   private Thread loaderThread;
   private final Runnable loaderRunnable;
   protected ConnectivityManager connectivityManager;

   public ChunkListAdapter(Activity activity, Handler handler, ExtendedCommand apiMethod, LoadCallback listAdapterHandler) {
      this.items = new ArrayList<>();
      this.loading = true;
      this.loaderRunnable = new ExecuteTask(this);
      // Each required argument is checked separately so the exception names the missing one.
      if(activity == null) {
         throw new NullPointerException("Activity is null");
      } else if(handler == null) {
         throw new NullPointerException("Handler is null");
      } else if(apiMethod == null) {
         throw new NullPointerException("ChunkApiMethod is null");
      } else if(listAdapterHandler == null) {
         throw new NullPointerException("ChunkListAdapterHandler is null");
      } else {
         this.mActivity = activity;
         this.mHandler = handler;
         this.mInflater = activity.getLayoutInflater();
         this.apiMethod = apiMethod;
         this.handler = listAdapterHandler;
         this.connectivityManager = (ConnectivityManager)activity.getSystemService("connectivity");
      }
   }

   protected abstract void bindViewHolder(Object holder, Object item, int position);

   protected abstract Object createViewHolder(View view);

   public final void startLoading() {
      // Starts a fresh thread on each call; nothing here stops a second call from overlapping a
      // running load.
      this.loaderThread = new Thread(this.loaderRunnable);
      this.loaderThread.start();
   }

   protected final void addElements(List<? extends Object> elements) {
      long start = System.currentTimeMillis();
      // post returns at once, so the elements show up in getCount only after the handler runs the
      // task.
      this.mHandler.post(new AddElementsTask(this, elements));
      long end = System.currentTimeMillis();
      StringBuilder timing = (new StringBuilder()).append(end - start).append("ms. addElements");
   }

   protected abstract void onChunkLoaded(Command command);

   protected final void onChunkApiError() {
      StringBuilder message = (new StringBuilder()).append("Error executing method: ");
      String methodName = this.apiMethod.getClass().getSimpleName();
      message.append(methodName);
   }

   protected final void onNetworkError() {
      StringBuilder message = (new StringBuilder()).append("Error executing method: ");
      String methodName = this.apiMethod.getClass().getSimpleName();
      message.append(methodName);
   }

   protected final void onAuthError() {
      StringBuilder message = (new StringBuilder()).append("Error executing method: ");
      String methodName = this.apiMethod.getClass().getSimpleName();
      message.append(methodName);
   }

   protected final void onIoError() {
      StringBuilder message = (new StringBuilder()).append("Error executing method: ");
      String methodName = this.apiMethod.getClass().getSimpleName();
      message.append(methodName);
      this.hasPendingUpdate = true;
      // The error view is refreshed only if a row has been displayed; otherwise the flag waits for
      // the next getView.
      if(this.flipper != null) {
         this.mHandler.post(new ViewStateUpdater(this));
      }

   }

   protected final void onUnknownError() {
      StringBuilder message = (new StringBuilder()).append("Error executing method: ");
      String methodName = this.apiMethod.getClass().getSimpleName();
      message.append(methodName);
   }

   @Override
   public int getCount() {
      // Locks the same list that AddElementsTask appends to, so the size is never read mid-append.
      synchronized(this.items) {
         return this.items.size();
      }
   }

   @Override
   public Object getItem(int position) {
      synchronized(this.items) {
         Object item;
         // Position equal to size yields null instead of throwing; larger positions still throw
         // from the list.
         if(position == this.items.size()) {
            item = null;
         } else {
            item = this.items.get(position);
         }

         return item;
      }
   }

   protected abstract int getLayoutResId();

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Holding the lock while building the row delays AddElementsTask until this row is finished.
      synchronized(this.items) {
         Object holder;
         View view;
         if(convertView == null) {
            view = this.mInflater.inflate(this.getLayoutResId(), null);
            holder = this.createViewHolder(view);
            view.setTag(holder);
         } else {
            holder = convertView.getTag();
            view = convertView;
         }

         this.flipper = (ViewAnimator)view;
         // Near the end of the list the next chunk is requested.
         if(position >= this.getCount() - 5) {
            // Ready and idle starts the next load; not ready shows real content, but if a load is
            // running the block below switches the row to the loading child.
            if(this.apiMethod.isReady()) {
               if(this.loading) {
                  this.loaderThread = new Thread(this.loaderRunnable);
                  this.loaderThread.start();
                  this.loading = false;
                  this.bindViewHolder(holder, null, position);
               }
            } else {
               this.bindViewHolder(holder, this.getItem(position), position);
               this.flipper.setDisplayedChild(this.handler.getState().getContentChild());
            }

            if(!this.loading) {
               // A pending I/O error replaces the loading view with the error child once; the next
               // call shows loading again.
               if(this.hasPendingUpdate) {
                  this.flipper.setDisplayedChild(this.handler.getState().getErrorChild());
                  this.hasPendingUpdate = false;
               } else {
                  this.bindViewHolder(holder, null, position);
                  this.flipper.setDisplayedChild(this.handler.getState().getLoadingChild());
               }
            }
         } else {
            this.bindViewHolder(holder, this.getItem(position), position);
            this.flipper.setDisplayedChild(this.handler.getState().getContentChild());
         }

         return view;
      }
   }
}
