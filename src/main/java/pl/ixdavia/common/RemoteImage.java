/*
 * Serializable list item holding an image URL and its bitmap. The bitmap is transient, so
 * serialization keeps only the URL, the visible flag and the hasBitmap flag. savePendingBitmap
 * parks this item's bitmap in a class-wide field, and the next getBitmap call on any instance
 * adopts it and clears it. equals and hashCode use visible, hasBitmap and the URL, comparing URLs
 * through AppUtil.
 */
package pl.ixdavia.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;
import java.net.URL;

public class RemoteImage implements Serializable, ListItem {
   private static final BitmapFactory.Options DECODE_OPTIONS;
   protected transient Bitmap bitmap;
   protected boolean hasBitmap;
   protected static transient Bitmap pendingBitmap;
   protected URL url;
   protected boolean visible;

   static {
      DECODE_OPTIONS = new BitmapFactory.Options();
      // Decoding options asking for 32-bit ARGB_8888 bitmaps.
      DECODE_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
   }

   public final boolean hasUrl() {
      boolean result;
      if(this.url != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final void setUrl(URL url) {
      this.url = url;
   }

   public final URL getRemoteUrl() {
      return this.url;
   }

   public final Bitmap getBitmap() {
      // The parked bitmap goes to whichever instance calls first and is then cleared, so only one
      // item receives it.
      if(pendingBitmap != null) {
         this.setBitmap(pendingBitmap);
         pendingBitmap = null;
      }

      return this.bitmap;
   }

   public final void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      boolean present;
      if(bitmap != null) {
         present = true;
      } else {
         present = false;
      }

      // Kept alongside the transient bitmap so its presence survives serialization and takes part
      // in equality.
      this.hasBitmap = present;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void savePendingBitmap() {
      pendingBitmap = this.bitmap;
   }

   @Override
   public int hashCode() {
      int visibleHash;
      if(this.visible) {
         // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
         visibleHash = 1231;
      } else {
         visibleHash = 1237;
      }

      int result = 31 * (visibleHash + 31);
      int bitmapHash;
      if(this.hasBitmap) {
         bitmapHash = 1231;
      } else {
         bitmapHash = 1237;
      }

      // Example: visible true, no bitmap, null URL gives 31*(1231+31)=39122, then
      // 31*(39122+1237)+0=1251129.
      result = 31 * (result + bitmapHash) + AppUtil.urlHash(this.url);
      return result;
   }

   @Override
   public boolean equals(Object other) {
      boolean same = true;
      boolean result;
      if(this == other) {
         result = same;
      } else if(other == null) {
         result = false;
      } else if(this.getClass() != other.getClass()) {
         result = false;
      } else {
         RemoteImage image = (RemoteImage)other;
         if(this.visible != image.visible) {
            result = false;
         } else if(this.hasBitmap != image.hasBitmap) {
            result = false;
         } else if(!AppUtil.urlEquals(this.url, image.url)) {
            result = false;
         } else {
            result = same;
         }
      }

      return result;
   }
}
