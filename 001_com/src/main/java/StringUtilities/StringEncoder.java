/*
 * URL-encodes text with URLEncoder in UTF-8 or ISO-8859-1, depending on which public method is
 * called; a null input gives an empty string, and an unsupported charset logs an error and returns
 * the input unencoded. It also reports the platform's default charset.
 */
package StringUtilities;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class contains methods to help with encoding strings.
 */

public class StringEncoder
{
  /**
   * Returns the default string charset encoding.
   * @return default charset encoding for this platform
   */
  public static String getDefaultStringEncoding ()
  {
    // getEncoding gives the historical charset name, such as UTF8 rather than UTF-8.
    OutputStreamWriter osw = new OutputStreamWriter(new ByteArrayOutputStream());
    return osw.getEncoding();
  }
  
  
  public static String urlEncodeISO_8859_1 (String s)
  {
    // The default DebugManager serves as logger for the failure case.
    return urlEncodeISO_8859_1 (s, DebugManager.getDefault());
  }
  
  public static String urlEncodeISO_8859_1 (String s, Debug logger)
  {
    return urlEncode(s, "ISO-8859-1", logger);
  }
  
  public static String urlEncodeUTF8 (String s, Debug logger)
  {
    return urlEncode(s, "UTF-8", logger);
  }
  
  public static String urlEncode (String s, Debug logger)
  {
    return urlEncode (s, "UTF-8", logger);
  }
  
  private static String urlEncode (String stringToEncode, 
                                  String encoding, 
                                  Debug logger)
  {
    String    rc = "";
    
    if (stringToEncode != null)
    {
      try
      {
        // Spaces become '+' and reserved bytes become percent escapes, so "a b&c" encodes to
        // "a+b%26c".
        rc = URLEncoder.encode (stringToEncode, encoding);
      }
      catch (UnsupportedEncodingException ex)
      {
        logger.printError ("UnsupportedEncodingException while trying to encode " +
                           "(" + stringToEncode + "). " + ex + ". " + 
                           "Stack: " + ex.getStackTrace ());
        rc = stringToEncode;
      }
    }
    
    return rc;
  }
}
