/*
 * Static helpers for closing streams quietly, clearing builders, choosing count-dependent labels
 * from resource arrays, reading the version name, and hashing and comparing URLs by their URI
 * form. urlHash and urlEquals agree on the edge cases: a null URL or one that cannot become a URI
 * hashes to 0, and such URLs compare equal only to each other.
 */
package pl.ixdavia.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public final class AppUtil {
   private static final DecimalFormat PRICE_FORMAT;
   private static final StringBuilder SHARED_BUILDER;
   private static final Pattern SIZE_PATTERN;
   private static final DecimalFormat SHORT_FORMAT;
   private static final String TAG = AppUtil.class.getName();

   static {
      // Always two decimals: 3.5 formats as "3.50".
      PRICE_FORMAT = new DecimalFormat("#.##");
      PRICE_FORMAT.setMinimumFractionDigits(2);
      SHORT_FORMAT = new DecimalFormat("#.##");
      // Decimals only when present: 3.5 gives "3.5" and 3.0 gives "3".
      SHORT_FORMAT.setMinimumFractionDigits(0);
      SHARED_BUILDER = new StringBuilder();
      SIZE_PATTERN = Pattern.compile("[0-9].[0-9]");
   }

   public static void clear(StringBuilder builder) {
      // Empties the builder in place so the same instance can be reused.
      builder.delete(0, builder.length());
   }

   public static final void closeQuietly(InputStream stream) {
      if(stream != null) {
         try {
            stream.close();
         } catch (IOException e) {
            ;
         }
      }

   }

   // Picks a count-dependent label: the entry for the matching last-digit range
   // when there is one, otherwise the entry for the range the count falls into.
   public static String pickOfferString(Context context, int count, int rangesResId, int digitRangesResId, int digitStringsResId, int rangeStringsResId) {
      int digitIndex = 0;
      Resources resources = context.getResources();
      int[] ranges = resources.getIntArray(rangesResId);
      int rangeIndex = 0;

      while(true) {
         // ranges must ascend. Example: with ranges {0,2,5} and count 3, index 0 passes, 3 < 5
         // stops at index 1. An empty array yields -1.
         if(rangeIndex >= ranges.length) {
            rangeIndex = -1;
            break;
         }

         if(count < ranges[rangeIndex]) {
            // Only the first threshold can trigger this, since later indexes are reached only when
            // count is at least the previous next value.
            throw new RuntimeException("Improper format of the offers int array: offers=" + count + " intArr[" + rangeIndex + "]=" + ranges[rangeIndex]);
         }

         if(rangeIndex == ranges.length - 1 || count < ranges[rangeIndex + 1]) {
            break;
         }

         ++rangeIndex;
      }

      int[] digitRanges = resources.getIntArray(digitRangesResId);
      int matchIndex;

      while(true) {
         // digitRanges holds (start, length) pairs in ascending start order; scanning stops at the
         // first start above count.
         if(digitIndex >= digitRanges.length || count < digitRanges[digitIndex]) {
            matchIndex = -1;
            break;
         }

         int lastDigit = count % 10;
         int firstDigit = digitRanges[digitIndex] % 10;
         // Example: pair {22,3} with count 23 gives last digit 3 within [2,5), so pair 0 matches;
         // count 27 fails (7) and count 13 stops the scan because 13 < 22.
         if(lastDigit >= firstDigit && lastDigit < firstDigit + digitRanges[digitIndex + 1]) {
            matchIndex = digitIndex / 2;
            break;
         }

         digitIndex += 2;
      }

      String[] strings;
      if(matchIndex != -1) {
         strings = resources.getStringArray(digitStringsResId);
         rangeIndex = matchIndex;
      } else {
         strings = resources.getStringArray(rangeStringsResId);
      }

      // A digit match indexes the digit strings by pair number, otherwise the range strings by
      // rangeIndex; an empty chosen array gives "".
      return strings.length <= 0 ? "" : strings[rangeIndex];
   }

   @Deprecated
   public static String getVersionName(Context context) {
      PackageManager packageManager = context.getPackageManager();
      String packageName = context.getPackageName();

      String versionName;
      try {
         PackageInfo info = packageManager.getPackageInfo(packageName, 0);
         versionName = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
         // A missing package is turned into an unchecked exception instead of a null name.
         throw new RuntimeException(e);
      }

      return versionName;
   }

   public static final int urlHash(URL url) {
      int hash;
      if(url != null) {
         try {
            // Hashing the URI keeps this consistent with urlEquals, which also compares URIs.
            hash = url.toURI().hashCode();
         } catch (URISyntaxException e) {
            hash = 0;
         }
      } else {
         hash = 0;
      }

      return hash;
   }

   public static boolean urlEquals(URL first, URL second) {
      boolean result = true;
      // Same reference or both null is equal; exactly one null is not.
      if(first != second) {
         if(first != null) {
            if(second == null) {
               result = false;
            } else {
               URI firstUri;
               try {
                  firstUri = first.toURI();
               } catch (URISyntaxException e) {
                  firstUri = null;
               }

               URI secondUri;
               try {
                  secondUri = second.toURI();
               } catch (URISyntaxException e) {
                  secondUri = null;
               }

               // Two URLs that both fail URI conversion count as equal, and one that fails never
               // equals one that converts.
               if(firstUri != null) {
                  if(secondUri == null) {
                     result = false;
                  } else {
                     result = firstUri.equals(secondUri);
                  }
               } else if(secondUri != null) {
                  result = false;
               }
            }
         } else if(second != null) {
            result = false;
         }
      }

      return result;
   }
}
