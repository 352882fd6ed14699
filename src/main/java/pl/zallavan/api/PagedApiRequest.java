/*
 * Base class for requests that load results page by page. It holds the shared parameter names and
 * a page size of 10 used to compute offsets.
 */
package pl.zallavan.api;

import pl.ixdavia.common.chunk.api.LoadableCommand;
import pl.zallavan.country.CountryConfig;

public abstract class PagedApiRequest extends ApiRequest
  implements LoadableCommand
{
  protected final String offsetParam = "offset";
  protected final String topParam = "top";
  protected final int pageSize = 10;

  public PagedApiRequest(CountryConfig config)
  {
    super(config);
  }
}
