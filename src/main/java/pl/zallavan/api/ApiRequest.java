/*
 * Base class for the service calls. execute runs a subclass's performRequest and turns an HTTP
 * status failure whose body is JSON into a ServiceException. Subclasses resolve the country config
 * through getConfig, which also seeds the shared MainMenuActivity.countryConfig. They build
 * endpoint URLs with buildMethodUrl.
 */
package pl.zallavan.api;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.chunk.api.BaseCommand;
import pl.ixdavia.common.chunk.api.Command;
import pl.ixdavia.common.http.HttpException;
import pl.ixdavia.common.http.HttpStatusException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;

public abstract class ApiRequest extends BaseCommand
  implements Command
{
  private static final String TAG = ApiRequest.class.getSimpleName();
  protected CountryConfig config;
  protected final String resultFormat = "resultFormatter";

  public ApiRequest(CountryConfig config)
  {
    super(config);
    this.config = config;
  }

  protected final String buildMethodUrl(String method)
  {
    // Joins the fixed base name, the config's default prefix and the method suffix (for example
    // ".getProduct"), then passes the whole string through the inherited prefix. config must be
    // non-null.
    return prefix("webapi_data_mobile_allegro" + this.config.getDefaultPrefix() + method);
  }

  /**
   * Fills the shared country config from the context when it is unset, and adopts it (also as the
   * host provider) when this request was built without one.
   */
  protected final CountryConfig getConfig(Context context)
  {
    if (MainMenuActivity.countryConfig == null)
      MainMenuActivity.countryConfig = CountryConfig.forCountry(context);
	
    if (this.config == null)
      this.config = MainMenuActivity.countryConfig;

	stringProvider = this.config;
	return this.config;
  }

  @Override
  public final void execute()
    throws MalformedURLException, HttpException, ServiceException, IOException, InterruptedException
  {
    try
    {
      performRequest();
      return;
    }
    catch (HttpStatusException httpException)
    {
      ServiceException serviceException;
      try
      {
    	// The status exception's message is treated as the response body, so a JSON body carrying
    	// Response.Exceptions becomes a ServiceException.
    	JSONObject jsonObject = new JSONObject(httpException.getMessage());
        serviceException = new ServiceException(jsonObject);
      }
      catch (JSONException e)
      {
        // A body that is not JSON, or that lacks the structure ServiceException reads, rethrows
        // the original status exception unchanged.
        throw httpException;
      }
      throw serviceException;
    }

  }

  protected abstract void performRequest()
    throws MalformedURLException, HttpException, IOException, InterruptedException;
}
