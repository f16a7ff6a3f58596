/*
 * Lets a report viewer reach its window: actions use the frame's viewer directly, and close goes
 * through the frame's onClose so the window is unregistered from its manager.
 */
package MelvaVo;

import DrariNix.Gui.ActionHandler;
import DrariNix.Gui.ReportViewer;

class ReportViewerActionHandler extends ActionHandler {
   final ReportViewerFrame dialog;

   ReportViewerActionHandler(ReportViewerFrame dialog) {
      this.dialog = dialog;
   }

   protected ReportViewer getReportViewer() {
      return (dialog.reportViewer);
   }

   protected void close() {
      dialog.onClose();
   }
}
