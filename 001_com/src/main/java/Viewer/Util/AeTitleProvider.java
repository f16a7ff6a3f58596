/*
 * Builds the application entity title this workstation presents. A non-blank title from
 * workstation preferences wins. Otherwise the title is the local host address plus a suffix, cut
 * to 16 characters. Both methods lock on the class, so the lazily created address finder is made
 * only once.
 */
package Viewer.Util;

import StringUtilities.StringCheck;
import StringUtilities.StringTrim;

import Viewer.DicomPrint.Composer.LocalAddressFinder;

import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.net.InetAddress;

public class AeTitleProvider
{
   private static LocalAddressFinder composer;

   public synchronized static void ensureComposer()
   {
      if (composer == null)
      {
         composer = new LocalAddressFinder();
      }
   }

   public synchronized static String getAeTitle()
   {
      ensureComposer();

      String overridenAeTitle = WorkstationPreferences.getInstance().getAeTitle();

      if (!StringCheck.isStringBlank(overridenAeTitle))
      {
         return overridenAeTitle;
      }

      InetAddress addr = composer.getAddress();
      String prefix = (addr == null) ? "MelvaVo" : addr.getHostAddress();
      String aeTitle = prefix + "-IV";

      // Truncate at 16 chars.
      return StringTrim.truncate(aeTitle, 16);
   }
}
