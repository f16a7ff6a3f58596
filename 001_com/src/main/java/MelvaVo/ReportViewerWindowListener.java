/*
 * Routes a report window's closing event to its onClose, so the manager unregisters and disposes
 * that window.
 */
package MelvaVo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReportViewerWindowListener extends WindowAdapter {
   final ReportViewerFrame dialog;

   ReportViewerWindowListener(ReportViewerFrame dialog) {
      this.dialog = dialog;
   }

   public void windowClosing(WindowEvent e) {
      dialog.onClose();
   }
}
