/*
 * Integer codes for the outcome of an EAN upload, as stored in AddEanResult.error. ERROR_NONE is
 * 1, not 0, so a zero matches no code.
 */
package pl.zallavan.api;

public final class ErrorCode
{
  public static final int ERROR_NONE = 0x1;
  public static final int ERROR_INVALID_EAN = 0x2;
  public static final int ERROR_DESCRIPTION_OR_PHOTO_REQUIRED = 0x3;
  public static final int ERROR_IP_BLOCKED = 0x4;
  public static final int ERROR_SQL = 0x5;
  public static final int ERROR_UPLOAD_PHOTO = 0x6;
  private static final int[] ERROR_CODES = { ERROR_NONE, ERROR_INVALID_EAN, ERROR_DESCRIPTION_OR_PHOTO_REQUIRED, ERROR_IP_BLOCKED, ERROR_SQL, ERROR_UPLOAD_PHOTO };

  public static int[] getErrorCodes()
  {
    // Returns a clone so that callers cannot change the shared table.
    return ERROR_CODES.clone();
  }

  protected ErrorCode()
  {
  }
}
