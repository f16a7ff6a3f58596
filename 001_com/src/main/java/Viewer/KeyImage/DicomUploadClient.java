/*
 * Sends a set of images to an HTTP server as one zip stream, POSTed to a URL built from the server
 * address, path, prefix and token, and keeps the server's answer. Subclasses supply the image
 * count, entry names and image bytes, and writeZip asks for them index by index. upload moves the
 * synchronized state through CONNECTING, UPLOADING, WAITING_FOR_RESPONSE and COMPLETED. It stops
 * early once cancel has set the volatile flag. The progress meter is advanced by the zip writing
 * and then by a Swing timer while the server's reply is awaited.
 */
package Viewer.KeyImage;

import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.syrobex.dicomupload.UrlConstants;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Timer;

import org.apache.commons.lang.ArrayUtils;

public abstract class DicomUploadClient implements Cancellable {

   /**
    * Value used to calculate the progress value based on the image count.
    * Some of the upload's overall time is not based on the image count, this value controls how much.
    */
   static double FINAL_PROGRESS = .4;

   //Server paths
   private URL serverUrl;
   private String serverPath;
   private String pathPrefix;

   private String authToken;
   private int responseCode;
   private String responseMessage;
   private String responseBody;
   private String errorMessage;
   /**
    * Volatile so a cancel from another thread is seen by the writeZip loop and by the state checks
    * in upload.
    */
   protected volatile boolean cancelled = false;

   private HttpURLConnection connection;
   private UploadState state = UploadState.PRE_UPLOAD;
   ProgressMeter progressMeter;
   /**
    * Set only from the body of a 201 response. Otherwise it keeps its earlier value, which is 0
    * for a new client.
    */
   private int uploadedCount;

   /**
    * The enum's declaration order, so hasReachedState can compare two states by their position in
    * this array.
    */
   private static final UploadState[] STATE_ORDER = UploadState.values();

   protected DicomUploadClient(URL serverUrl, String servletPath, String pathPrefix, String idToken) {
      this.serverUrl = serverUrl;
      this.serverPath = servletPath;
      this.pathPrefix = pathPrefix;
      this.authToken = idToken;
      // Any code other than 201 makes isSuccessful false, so starting at 503 keeps it false until
      // the server answers.
      responseCode = HttpURLConnection.HTTP_UNAVAILABLE;
      responseMessage = "";
      responseBody = "";
      errorMessage = "";
      cancelled = false;
      // A placeholder meter, so upload and writeZip can call advanceMeter even when
      // setProgressMeter was never called.
      progressMeter = ProgressMeter.NULL_PROGRESS_METER;
   }

   public void setProgressMeter(ProgressMeter progressMeter) {
      this.progressMeter = progressMeter;
   }

   /**
    * Returns the number of images to upload.
    */
   abstract int getImageCount();

   public int getUploadedCount() {
      return uploadedCount;
   }

   /**
    * Each exit returns uploadedCount. An early return happens only when setStateUnlessCancelled
    * finds the cancel flag set, and it leaves the state where it was.
    */
   public int upload() {
      if (setStateUnlessCancelled(UploadState.CONNECTING)) {
         return getUploadedCountValue();
      }
      cancelled = false;
      try {
         // Create a URLConnection object for the given address.
         final URL upload_url = UrlConstants.buildUrl(serverUrl, serverPath, pathPrefix, authToken);
         Log.trace("Connecting to: " + upload_url);
         connection = (HttpURLConnection) upload_url.openConnection();
         connection.setDoInput(true);
         connection.setDoOutput(true);
         connection.setRequestMethod("POST");
         connection.setRequestProperty("Content-Type", "application/zip");
         // A chunk length of 0 selects the default chunk size, so the zip is streamed as it is
         // written and no Content-Length is needed up front.
         connection.setChunkedStreamingMode(0);
         if (setStateUnlessCancelled(UploadState.UPLOADING)) {
            return getUploadedCountValue();
         }
         final long startTime = System.currentTimeMillis();
         writeZip(connection.getOutputStream());
         // Time spent writing the zip, used to scale the timer that follows.
         final long transferTime = System.currentTimeMillis() - startTime;

         if (setStateUnlessCancelled(UploadState.WAITING_FOR_RESPONSE)) {
            return getUploadedCountValue();
         }
         // Start a timer to increment the progress meter for remaining 60% (.6) of overall progress (as that
         // portion is calculated by writeZip above)
         final Timer timerUpload =
               new Timer(500, new UploadProgressTimer(this, (long) (1.5 * transferTime)));
         timerUpload.start();

         try {
            // Blocks until the server sends its status line, which is why the timer is started
            // first.
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            Log.debug("HTTP response line: " + responseCode + " " + responseMessage);
            Log.debug("Reponse content type: " + connection.getContentType());
            responseBody = "";
            errorMessage = "";
            // Only 201 counts as success, and its body is parsed as the number of images the
            // server stored.
            if (responseCode == HttpURLConnection.HTTP_CREATED) {
               responseBody = readStream(connection.getInputStream());
               Log.debug("Got success response; body = " + responseBody);
               try {
                  uploadedCount = Integer.parseInt(responseBody);
               } catch (NumberFormatException e) {
                  Log.exception("Response code is HTTP_CREATED, "
                        + "but number of images is not an integer", e);
               }
               //PACS server returned successfully - progress is complete
               progressMeter.advanceMeter(1.0);

            } else if ("text/plain".equals(connection.getContentType())) {
               errorMessage = readStream(connection.getErrorStream());
               Log.error("Got error response; body = " + errorMessage);
            } else {
                  errorMessage = "Error uploading to PACS server";
                  Log.error("Unexpected response trying to access the"
                        + " DicomUpload servlet: " + responseCode + " " + responseMessage
                        + ": \n" + readStream(connection.getErrorStream()));
               }
         } finally {
            // Stopped in finally so the timer does not keep ticking after an exception while
            // reading the response.
            timerUpload.stop();
         }
      } catch (UnknownHostException e) {
         errorMessage = "Could not find the DicomUpload server";
         Log.exception(errorMessage, e);
      } catch (MalformedURLException e) {
         errorMessage = "Invalid DicomUpload server URL";
         Log.exception(errorMessage, e);
      } catch (IOException e) {
         errorMessage = "Output error writing DICOM objects";
         Log.exception(errorMessage, e);
      } catch (DicomException e) {
         errorMessage = "Error writing DICOM objects";
         Log.exception(errorMessage, e);
      } finally {
         // Null when the failure happened before openConnection.
         if (connection != null) {
            connection.disconnect();
         }
      }
      if (setStateUnlessCancelled(UploadState.COMPLETED)) {
         return getUploadedCountValue();
      }
      return getUploadedCountValue();
   }

   private int getUploadedCountValue() {
      return uploadedCount;
   }

   /**
    * Returns true when cancelled, which callers treat as "stop now". It is synchronized with
    * getState so readers see a consistent value.
    */
   private synchronized boolean setStateUnlessCancelled(UploadState state) {
      if (cancelled) {
         return true; // don't reset DICOM upload state
      } else {
         this.state = state;
         return false; // state has been updated
      }
   }

   public synchronized UploadState getState() {
      return state;
   }

   public synchronized boolean hasReachedState(UploadState minimumProgress) {
      return ArrayUtils.indexOf(STATE_ORDER, state) <= ArrayUtils.indexOf(STATE_ORDER, minimumProgress);
   }

   /**
    * Joins lines with a newline and a space, so "a" and "b" give "a\n b". A null stream gives "".
    * An IOException returns whatever was read before it.
    */
   private String readStream(InputStream stream) {
      final StringBuffer responseBuffer = new StringBuffer();
      if (stream == null) {
         Log.trace("No HttpURLConnection inputDataStream or errorStream");
         return responseBuffer.toString();
      }
      String line;
      BufferedReader reader = null;
      try {
         reader = new BufferedReader(new InputStreamReader(stream));
         while ((line = reader.readLine()) != null) {
            if (responseBuffer.length() > 0) {
               responseBuffer.append("\n ");
            }
            responseBuffer.append(line);
         }
         reader.close();
      } catch (IOException e1) {
         // Possible to have no HTTP body; not an error.
         Log.trace("No HttpURLConnection inputDataStream or errorStream");
      }
      return responseBuffer.toString();
   }

   /**
    * Generate the file name.
    *
    */
   protected abstract String getFileName(int index) throws DicomException, IOException;

   /**
    * Write the specified object to the provided stream.
    *
    */
   protected abstract void writeImage(OutputStream stream, int index) throws DicomException,
         IOException;

   /**
    * Write a ZIP file of the images to the given stream
    *
    */
   private void writeZip(OutputStream stream) throws IOException, DicomException {
      // Closing zout at the end also closes the connection's output stream, which finishes the
      // request body.
      final ZipOutputStream zout = new ZipOutputStream(stream);
      progressMeter.advanceMeter(0);
      final int count = getImageCount();
      // Cancel is checked only between entries, and the zip is still finished and closed
      // afterwards.
      for (int i = 0; i < count && !cancelled; ++i) {
         final String entryName = getFileName(i);
         Log.trace("Writing " + entryName);
         zout.putNextEntry(new ZipEntry(entryName));
         writeImage(zout, i);
         zout.closeEntry();
         // For 10 images the loop reports 0, 0.04, up to 0.36, and the line after the loop reaches
         // 0.4.
         progressMeter.advanceMeter(FINAL_PROGRESS * i / count);
      }
      progressMeter.advanceMeter(FINAL_PROGRESS);
      zout.close();
   }

   @Override
   public void cancel() {
      // Only sets the flag. upload and writeZip act on it at their next check.
      this.cancelled = true;
   }

   public boolean isCancelled() {
      return cancelled;
   }

   /**
    * Check that the upload was successful.
    *
    * @return true if the upload was successful
    */
   public boolean isSuccessful() {
      // Needs both a 201 response and a server count equal to getImageCount; a reply of 4 when
      // there are 5 images gives false.
      return HttpURLConnection.HTTP_CREATED == this.getResponseCode() && uploadedCount == getImageCount();
   }

   int getResponseCode() {
      return responseCode;
   }

   String getResponseMessage() {
      return responseMessage;
   }

   public String getErrorMessage() {
      return errorMessage;
   }

   String getResponseBody() {
      return responseBody;
   }

   /**
    * Declared in the order in which upload moves through the states.
    */
   public enum UploadState {
      PRE_UPLOAD("DICOM upload has not been called yet"),
      CONNECTING("Connecting"),
      UPLOADING("Uploading"),
      WAITING_FOR_RESPONSE("Waiting for response from server"),
      COMPLETED("DICOM upload has completed");

      private final String message;

      UploadState(String message) {
         this.message = message;
      }

      public String getMessage() {
         return message;
      }
   }

}
