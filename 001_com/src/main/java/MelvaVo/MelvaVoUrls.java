package MelvaVo;

import ObdaTra.UriBuilder;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.model.ChatOrder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class MelvaVoUrls
{
  public static final String SCHEME = "melvavo";
  public static final String HOST = "order";
  private static final String PATH = "open";

  public static void installUrlHandler()
  {
    // java.net.URL allows the factory to be set once per JVM, so a second call throws an Error.
    URL.setURLStreamHandlerFactory(new MelvaVoStreamHandlerFactory());
  }

  public static boolean isOrderUrl(URL url)
  {
    if (url == null) {
      return false;
    }
    return url.getProtocol().equals("melvavo") && url.getHost().equals("order");
  }

  public static boolean isOpenUrl(URL url)
  {
    if (!isOrderUrl(url)) {
      return false;
    }
    // The path must be exactly /open; a trailing slash or an extra segment makes this false.
    return url.getPath().equals("/open");
  }

  public static URL buildOrderUrl(ChatOrder order)
    throws MalformedURLException
  {
    String patientName = order.getPatientName();

    UriBuilder builder = new UriBuilder("melvavo://order", "/open");

    builder.addParameter("pacsIdentifier", order.getPacsIdentifier());
    builder.addParameter("patientId", order.getPatientId());
    builder.addParameter("accessionNumber", order.getAccessionNumber());

    // A blank patient name is left out of the query; parseOrderUrl then restores it as an empty
    // string.
    if (!StringCheck.isStringBlank(patientName)) {
      builder.addParameter("patientName", patientName);
    }

    try
    {
      return builder.getUrl();
    } catch (Throwable throwable) {
      // Any failure from getUrl is rethrown as a MalformedURLException whose text joins the
      // cause's message with a hint about the protocol handler, since URL construction rejects a
      // scheme with no handler.
      throw new MalformedURLException(throwable.getCause().getMessage() + ": is the MelvaVo protocol handler installed ? ");
    }
  }

  public static ChatOrder parseOrderUrl(URL url)
    throws MalformedURLException
  {
    // Only scheme and host are checked here, not the /open path.
    if (!isOrderUrl(url)) {
      throw new IllegalArgumentException("The url must be in the format melvavo://order/");
    }
    try
    {
      Map queryMap = parseQuery(url);
      // Missing parameters come back as null, except patientName, which falls back to an empty
      // string.
      String accessionNumber = (String)queryMap.get("accessionNumber");
      String patientId = (String)queryMap.get("patientId");
      String patientName = getPatientName(queryMap);
      String pacsIdentifier = (String)queryMap.get("pacsIdentifier");

      return new ChatOrder(accessionNumber, patientId, patientName, pacsIdentifier);
    } catch (MalformedURLException e) {
      throw e;
    } catch (UnsupportedEncodingException e) {
      throw new MalformedURLException(e.getMessage());
    }
  }

  private static String getPatientName(Map map) {
    String patientName = (String)map.get("patientName");

    if (patientName == null) {
      patientName = "";
    }
    return patientName;
  }

  private static Map parseQuery(URL url) throws MalformedURLException, UnsupportedEncodingException
  {
    Map map = new LinkedHashMap();
    String query = url.getQuery();
    if (query == null) {
      throw new MalformedURLException("Cannot find order query parameters in " + url + "." + " The url must be in the format " + "melvavo" + "://" + "order" + "/" + "open" + "?param=value");
    }

    // Each "&"-separated pair is split on "=" with limit -1, so "a=" gives ["a", ""] and keeps an
    // empty value, while "a" alone fails; for "a=b=c" only parts[1], "b", is used.
    String[] queries = query.split("\\&");

    for (int i = 0; i < queries.length; i++) {
      String[] parts = queries[i].split("\\=", -1);
      if (parts.length < 2) {
        throw new MalformedURLException("Invalid order query parameter '" + queries[i] + "' in " + url + ". Expected param=value");
      }
      // Keys and values are URL-decoded as UTF-8, so "+" becomes a space and %xx escapes are
      // expanded; a repeated key keeps its last value but its first position in the LinkedHashMap.
      map.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
    }

    return map;
  }
}
