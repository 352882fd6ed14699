/*
 * A URLSpan that keeps its link look but ignores clicks, so the marked text opens nothing.
 */
package pl.ixdavia.common;

import android.text.style.URLSpan;
import android.view.View;

// URL span whose clicks do nothing.
final class InertUrlSpan extends URLSpan {
   protected InertUrlSpan() {
      // Built with a null URL, which the empty onClick never reads.
      super((String)null);
   }

   @Override
   public final void onClick(View view) {
   }
}
