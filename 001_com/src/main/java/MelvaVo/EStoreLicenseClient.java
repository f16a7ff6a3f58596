/*
 * Downloads a license file for a hardware ID over HTTP and copies the response body to a local
 * file. downloadLicense builds a GET URL with the ID as a URL-encoded query parameter. It opens a
 * connection and checks the response headers for an error marker before reading the body. It then
 * writes each line to the destination and closes both streams, even on failure.
 */
package MelvaVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import Viewer.Util.Log;

public class EStoreLicenseClient
{
   private static final String ENCODING = "UTF-8";


   /**
    * Throws LicenseNotFoundException when the service flags an error in its headers. In that case
    * the destination file is never opened, so any file already there is left as it was. println
    * writes every line with the platform line separator.
    */
   public static void downloadLicense(String hwId, File destinationFile) throws IOException, LicenseNotFoundException
   {
      URL requestUrl = buildRequestUrl(hwId);

      BufferedReader br = null;
      PrintWriter out = null;
      try
      {
         br = openResponseReader(requestUrl);
         out = new PrintWriter(new FileOutputStream(destinationFile), true);
         String inputLine;
         while ((inputLine = br.readLine()) != null)
         {
            out.println(inputLine);
         }
      }
      finally
      {
         // Each close has its own try, so a failure closing the reader does not skip closing the
         // writer.
         try
         {
            if (br != null)
            {
               br.close();
            }
         }
         catch (Exception e)
         {
            // intentionally blank
         }
         try
         {
            if (null != out)
            {
               out.close();
            }
         }
         catch (Exception e)
         {
            // intentionally blank
         }
      }
   }


   private static URL buildRequestUrl(String hwId) throws UnsupportedEncodingException, MalformedURLException
   {
      // Example: hwId "A B" gives the query "hwid=A+B", because URLEncoder encodes a space as a
      // plus sign.
      String query = encode("hwid") + "=" + encode(hwId);
      return new URL(LicenseMessages.LICENSE_DOWNLOAD_URL + "?" + query);
   }


   private static String encode(String s) throws UnsupportedEncodingException
   {
      return URLEncoder.encode(s, ENCODING);
   }


   private static BufferedReader openResponseReader(URL requestUrl) throws IOException, ProtocolException,
      LicenseNotFoundException
   {
      Log.trace("Hitting E-Store with URL: " + requestUrl);
      URLConnection connection = requestUrl.openConnection();
      connection.setUseCaches(false);
      // Asking for a header field connects implicitly, so the request is sent here, before the
      // body is read.
      String responseType = connection.getHeaderField("Syrobex-response-type");
      String responseDescription = connection.getHeaderField("Syrobex-response-description");
      // Only a type of "ERROR", in any letter case, counts as failure. A missing header or any
      // other value falls through to reading the body.
      if (responseType != null && responseType.equalsIgnoreCase("ERROR"))
      {
         Log.error("Error returned by e-store for URL: " + requestUrl.toString() + ", " +
            "Syrobex-response-description" + ":" + responseDescription);
         throw new LicenseNotFoundException("Syrobex-response-description" + ":" + responseDescription);
      }
      // The body is decoded with the platform default charset; ENCODING is used only when building
      // the query.
      InputStreamReader in = new InputStreamReader(connection.getInputStream());
      return new BufferedReader(in);
   }
}
