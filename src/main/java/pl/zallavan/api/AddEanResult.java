/*
 * Outcome of an EAN upload. The defaults mean nothing was saved and there was no error.
 */
package pl.zallavan.api;

public final class AddEanResult
{
  public boolean eanSaved = false;
  public boolean imageSaved = false;
  public int error = ErrorCode.ERROR_NONE;
}
