/*
 * ListView that applies a saved state at its next draw. setStateToRestore stores the Parcelable,
 * and onDraw restores it once and clears it, skipping normal drawing for that frame.
 */
package pl.ixdavia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewRestorable extends ListView {
   private Parcelable mStateToRestore;

   public ListViewRestorable(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void setStateToRestore(Parcelable state) {
      this.mStateToRestore = state;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if(this.mStateToRestore != null) {
         this.onRestoreInstanceState(this.mStateToRestore);
         this.mStateToRestore = null;
      } else {
         super.onDraw(canvas);
      }
   }
}
