/*
 * Reads an input stream line by line on its own thread, once started, until end of stream, tracing
 * each line as "[threadName] line" to the given logger when one is set. A read failure is reported
 * through the default DebugManager unless silenced, and the stream is closed in every case.
 */
package LanriRio;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread
{
  private final InputStream mInputStream;
  private final Debug mLogger;
  private final boolean mSilentIOE;

  public StreamGobbler (InputStream inputStream, String name, Debug logger)
  {
    this(inputStream, name, logger, false);
  }
  
  public StreamGobbler (InputStream inputStream, String name, Debug logger, boolean silentIOE)
  {
    super(name);
    mInputStream = inputStream;
    mLogger = logger;
    mSilentIOE = silentIOE;
  }
  
  private String getStreamName ()
  {
    return getName();
  }
  
  public void run ()
  {
    try
    {
      BufferedReader br = new BufferedReader (new InputStreamReader (mInputStream));
      String line = null;
      // Lines are consumed even with a null logger, so the stream is always drained to its end or
      // first error.
      while ((line = br.readLine()) != null)
      {
        if (mLogger != null)
          mLogger.printTrace("[" + getStreamName() + "] " + line);
      }
    }
    catch (IOException ioe)
    {
        if (!mSilentIOE)
        {
            DebugManager.getDefault().printException("Error reading stream " + getStreamName(), ioe);
        }
    }
    finally
    {
      try
      {
        mInputStream.close();
      }
      catch (IOException ioe) { /* ignore */ }
    }
  }
}
