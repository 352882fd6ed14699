/*
 * Integer suggestion kinds numbered from 1; values() hands out a copy, and IconTypeMap sizes its
 * table from it.
 */
package pl.zallavan.search;

public final class SuggestionType {
  public static final int HISTORY = 1;
  public static final int BARCODE = 2;
  public static final int REMOTE = 3;

  private static final int[] VALUES = { HISTORY, BARCODE, REMOTE };

  public static int[] values() {
    return VALUES.clone();
  }

  protected SuggestionType() {}
}
