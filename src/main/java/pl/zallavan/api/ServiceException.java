/*
 * Carries the messages of a service error response. The constructor reads each string in
 * Response.Exceptions.Exception into a list.
 */
package pl.zallavan.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ixdavia.common.chunk.api.CommandException;

public final class ServiceException extends CommandException
{
  private ArrayList<String> exceptions = new ArrayList<String>();

  public ServiceException(JSONObject body)
    throws JSONException
  {
    parseExceptions(body);
  }

  private void parseExceptions(JSONObject body)
    throws JSONException
  {
    // getJSONObject throws when Response or Exceptions is missing, so construction fails with
    // JSONException. ApiRequest.execute then rethrows the original HTTP status exception.
    JSONObject exceptionsObj = body.getJSONObject("Response").getJSONObject("Exceptions");
    if (exceptionsObj == null)
      return;
    JSONArray exceptionArray = exceptionsObj.getJSONArray("Exception");
    for (int i = 0; ; i++)
    {
      if (i >= exceptionArray.length())
        return;
      this.exceptions.add(exceptionArray.getString(i));
    }
  }
}
