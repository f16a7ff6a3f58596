package DrariNix.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Carries out the report viewer's buttons and menu items by their action command. The owner of the
 * viewer supplies the viewer and how it is closed.
 */
public abstract class ActionHandler implements ActionListener {

   protected abstract ReportViewer getReportViewer();

   protected abstract void close();

   public void actionPerformed(ActionEvent e) {
      final String command = e.getActionCommand();
      if (ReportViewer.CLOSE_ACTION.equals(command)) {
         close();
      } else if (ReportViewer.EXPORT_ACTION.equals(command)) {
         getReportViewer().showExportDialog();
      } else if (ReportViewer.ALWAYS_ON_TOP_ACTION.equals(command)) {
         getReportViewer().setAlwaysOnTop(getReportViewer().isAlwaysOnTopChecked());
      } else if (ReportViewer.CHANGE_VIEW_ACTION.equals(command)) {
         getReportViewer().changeView();
      } else if (ReportViewer.ADD_IMPRESSION_ACTION.equals(command)) {
         getReportViewer().createImpressionsTool();
      }
   }
}
