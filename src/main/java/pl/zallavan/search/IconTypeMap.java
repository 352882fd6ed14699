/*
 * Table indexed by SuggestionType value minus one that gives the icon code read by
 * SuggestionSource.toRow: history maps to 1, remote to 2 and barcode to 3.
 */
package pl.zallavan.search;

final class IconTypeMap {
  /** Maps suggestion types to icon indexes */
  static final int[] TYPE_TO_ICON_MAP = new int[SuggestionType.values().length];

  static {
    // A NoSuchFieldError is swallowed and leaves that slot at 0, which toRow's switch turns into
    // no icon.
    try {
      TYPE_TO_ICON_MAP[SuggestionType.HISTORY - 1] = 1;
    }
    catch (NoSuchFieldError e) {
    }
    try {
      TYPE_TO_ICON_MAP[SuggestionType.REMOTE - 1] = 2;
    }
    catch (NoSuchFieldError e) {
    }
    try {
      TYPE_TO_ICON_MAP[SuggestionType.BARCODE - 1] = 3;
    }
    catch (NoSuchFieldError e) {
    }
  }
}
