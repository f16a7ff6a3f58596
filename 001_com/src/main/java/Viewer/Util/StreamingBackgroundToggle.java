package Viewer.Util;

import MelvaVo.StreamReaderManager;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;

import java.util.List;

/**
 * Turns background streaming off while realtime activity is active, unless the
 * control file of the first session enables background streaming during
 * realtime activity. When realtime activity stops, background streaming is
 * turned back on.
 */
public class StreamingBackgroundToggle implements RealtimeListener
{
   private static final String ENABLE_STREAMING_KEY =
      "enableBackgroundStreamingDuringRealtimeActivity";

   @Override
   public void onRealtimeChanged(boolean activeNow)
   {
      // Streaming is always on when realtime activity is inactive. While it is active, the first
      // session's control file decides.
      boolean enableBackgroundStreaming = !activeNow || isBackgroundStreamingRequired();
      StreamReaderManager.getInstance().setEnabled(enableBackgroundStreaming);
   }

   private static boolean isBackgroundStreamingRequired()
   {
      List sessions = SessionManager.getInstance().getSessionList();
      if (sessions.isEmpty())
      {
         // With no sessions there is no control file to read, so streaming is turned off during
         // realtime activity.
         return false;
      }
      ControlFile controlFile = ((ViewerSession) sessions.get(0)).getControlFile();

      return readStreamingFlag(controlFile);
   }

   private static boolean readStreamingFlag(ControlFile controlFile)
   {
      try
      {
         return controlFile.GetBooleanValue("MelvaVo", ENABLE_STREAMING_KEY);
      }
      catch (NumberFormatException e)
      {
         // Defaults to disabled when the value is not a valid boolean.
         return false;
      }
   }
}
