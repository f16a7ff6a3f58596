/*
 * A window showing reports for one patient, built from the series header it was opened with. The
 * constructor first registers a close listener and takes the session's ReportDialogManager. It
 * then builds the ReportViewer with its image provider, preferences, export configuration and
 * action handler, places it using saved geometry, and makes it visible. Closing, from the window
 * or from the viewer's action handler, goes through onClose, which unregisters the window under
 * the header's patient ID. updateHeader lets an open window switch to another exam of the same
 * patient without rebuilding the viewer.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import DrariNix.Gui.ActionHandler;
import DrariNix.Gui.ImpressionsTool;
import DrariNix.Gui.ReportViewer;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.BorderLayout;
import java.awt.Point;
import java.net.URL;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections.Predicate;

public class ReportViewerFrame extends JFrame {
   private ViewerFrame mainframe;
   private ReportDialogManager manager;
   /**
    * Package-private so ReportViewerActionHandler can reach it; null until initLayout runs.
    */
   ReportViewer reportViewer;
   private SeriesHeader studyHeader;

   public ReportViewerFrame(ViewerFrame mainframe, GartaTro.ReportViewer reportConfig, SeriesHeader studyHeader) {
      super("Report Viewer");

      final URL imageUrl = getClass().getResource("/Viewer/Gui/Icons/reports.png");

      setIconImage(new ImageIcon(imageUrl).getImage());

      this.mainframe = mainframe;
      addWindowListener(new ReportViewerWindowListener(this));
      // The manager must be set before initLayout, which reads its preferences and export
      // configuration.
      this.manager = mainframe.getSession().getReportDialogManager();
      this.studyHeader = studyHeader;

      final JPanel content = new JPanel(new BorderLayout());
      content.setBorder(new EmptyBorder(8, 8, 8, 8));
      setContentPane(content);
      initLayout(content, reportConfig);
      // This must follow initLayout, since the buttons come from the viewer created there.
      final JPanel panel = reportViewer.createButtonsPanel();
      content.add("South", panel);
      reportViewer.restoreViewerWindowSettings(manager.getSavedSize(), computeWindowLocation());

      setVisible(true);
   }

   private Point computeWindowLocation() {
      Point loc = manager.getSavedLocation();
      int delta = manager.getDialogCount(); // Don't let windows show exactly
      // on top of each other.
      int x = (int) (loc.getX() + delta * 25);
      int y = (int) (loc.getY() + delta * 25);
      return new Point(x, y);
   }

   public ViewerFrame getMainframe() {
      return (mainframe);
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("<").append(getClass().getName()).append(": ").append(studyHeader.getStudyAccessionNumber());
      buf.append("^").append(studyHeader.getRequestedProcedureId()).append(">");
      return buf.toString();
   }

   private void initLayout(JPanel content, GartaTro.ReportViewer reportConfig) {
      String TITLE_PREFIX = "Reports : [";
      String ballast = "] [";
      String TITLE_SUFFIX = "]";

      final String patientId = studyHeader.getPatientId();
      final String patientName = studyHeader.getPatientName();
      // For example, the title reads "Reports : [name] [id]".
      setTitle(TITLE_PREFIX + patientName + ballast + patientId + TITLE_SUFFIX);
      Predicate patientPredicate = ReportViewerHelper.getPatientPredicate(mainframe, studyHeader);
      Map statusDescriptions = ReportViewerHelper.getOrderStatusDescriptions(mainframe);

      final XmlUser user = mainframe.getSession().getUser();
      // The report URL is built from the patient ID, the same way the image provider builds its
      // own.
      URL reportUrl = mainframe.getSession().buildReportUrl(patientId);
      final String accessionNumber = studyHeader.getStudyAccessionNumber();
      final String requestedProcedureId = studyHeader.getRequestedProcedureId();

      reportViewer =
              new ReportViewer(this, reportConfig, user,
                      reportUrl, accessionNumber, requestedProcedureId,
                      manager.getPreferences(), createActionHandler(),
                      ReportViewerHelper.createReportImageProvider(mainframe, studyHeader),
                      manager.getExportConfiguration(), ReportViewerHelper.getReportDirectory(),
                      patientPredicate, statusDescriptions, Viewer.Util.Log.getDebug(), mainframe.getSession().getAuditSender());
      content.add("Center", reportViewer);
   }

   private ActionHandler createActionHandler() {
      return new ReportViewerActionHandler(this);
   }

   public void updateHeader(SeriesHeader seriesHeader) {
      // nothing to update while no report viewer exists
      if (reportViewer == null) {
         return;
      }

      // Only the exam identifiers and the image provider change. The title and studyHeader keep
      // the patient from construction, which is also the key onClose uses.
      reportViewer.updateExamId(seriesHeader.getStudyAccessionNumber(), seriesHeader.getRequestedProcedureId());
      reportViewer.updateReportImageProvider(ReportViewerHelper.createReportImageProvider(mainframe, seriesHeader));

   }

   public void onClose() {
      // The key is the patient ID of the header given at construction, matching how the window is
      // looked up by patient.
      manager.unregisterDialog(this, studyHeader.getPatientId());
   }

   /**
    * Overrides the Window show method. After showing, it resets the viewer's always-on-top state
    * and brings the current impressions tool, if any, forward.
    */
   public void show() {
      super.show();
      reportViewer.resetAlwaysOnTop();

      final ImpressionsTool impressionsTool = reportViewer.getCurrentImpressionTool();

      if (impressionsTool != null) {
         GuiUtilities.deiconify(impressionsTool);
         impressionsTool.show();
         impressionsTool.toFront();
      }

   }
}
