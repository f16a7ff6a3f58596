/*
 * Turns a report request into either a focused existing report window or a new connection to the
 * report server. A request starts from a menu action, using the handler's study when one is given,
 * or from requestReport, using the selected viewport's series. That series yields its data source
 * and the series header of its first frame. showReportDialog then does one of three things: it
 * tells the user reports are unavailable when there is no data source or handler, brings forward
 * the window already registered for the patient, or runs a cancellable progress dialog loading the
 * series, whose listener opens the viewer. Connection errors are logged and handed to the central
 * error reporter.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ProgressDialogUtilities;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.NotificationException;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ReportActionHandler extends AbstractActionHandler {
   /**
    * Study whose first series is used for reports. When null, the selected viewport's series is
    * used instead.
    */
   private final Study2 keyImageSet;
   private final BaseViewerFrame viewerFrame;

   public ReportActionHandler(BaseViewerFrame viewerFrame, Study2 keyImageSet) {
      this.viewerFrame = viewerFrame;
      this.keyImageSet = keyImageSet;
   }

   public void executeAction(ActionEvent event) {
      final Series2 series = findSelectedSeries(viewerFrame, keyImageSet);

      // "REPORT-VIEWER" opens the report for viewing and "REPORT-EXPORT" opens it for export; any
      // other command does nothing further.
      if (event.getActionCommand().equals("REPORT-VIEWER")){
         requestReportFor(viewerFrame, series, false);

      } else if (event.getActionCommand().equals("REPORT-EXPORT")){
         requestReportFor(viewerFrame, series, true);
      }
   }

   public static void requestReport(BaseViewerFrame viewerFrame, boolean isExporting) {
      final Series2 selectedSeries = findSelectedSeries(viewerFrame, null);

      requestReportFor(viewerFrame, selectedSeries, isExporting);
   }

   private static void requestReportFor(BaseViewerFrame viewerFrame, Series2 selectedSeries, boolean isExporting) {
      // A null series ends the request silently here; findSelectedSeries has already shown any
      // message for an empty viewport.
      if (selectedSeries == null) {
         return;
      }

      // The cast requires the selected series to also be a DataSet.
      final DataSource dataSource = viewerFrame.getSession().getDataSourceFor((DataSet) selectedSeries);
      final SeriesHeader seriesHeader = getSeriesHeader(selectedSeries);

      showReportDialog(viewerFrame, dataSource, seriesHeader, isExporting);
   }

   public static void showReportDialog(ViewerFrame mainframe, DataSource dataSource, SeriesHeader seriesHeader,
		   boolean isExporting) {
      final ReportDialogManager manager = mainframe.getSession().getReportDialogManager();
      String patientId = seriesHeader.getPatientId();

      // This check comes before the dialog lookup, so with no data source even an already open
      // report window for the patient is not brought forward.
      if ((dataSource == null) || (dataSource.getHandler() == null)) {
         final String messageToUser = "Reports are unavailable for this patient";
         MultiMonitorOptionDialog.showConfirmDialog(mainframe, messageToUser, "Report Viewer", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
         Log.trace(messageToUser);
         return;
      }

      // Windows are keyed by patient ID, so one window serves every study of a patient and is
      // switched to this series' header.
      ReportViewerFrame dialog = manager.getDialog(patientId);

      if (dialog != null) {
         dialog.updateHeader(seriesHeader);
         GuiUtilities.deiconify(dialog);
         dialog.show();
      } else {
         // The export flag reaches only a newly opened viewer through this listener; a reused
         // window above ignores it.
         CallListener listener = createConnectListener(mainframe, seriesHeader, isExporting);
         ProgressDialogUtilities.showCancellableProgressDialog(new SeriesLoadCallable(dataSource, seriesHeader), mainframe,
				 ViewerIconLoader.loadIcon("network-connect.png"), "Connecting to Report Viewer Server...", listener);
      }
   }

   /**
    * If a study is provided, its first series is used. Otherwise the series of the selected viewport is used;
    * if there is none, the user is informed.
    */
   private static Series2 findSelectedSeries(BaseViewerFrame viewerFrame, Study2 study) {

      if (study != null) {
         return study.getFirstSeries();
      }

      final SeriesView seriesView = viewerFrame.getViewingArea().getSelectedSeriesView();
      final boolean isDatasetLoaded = (!seriesView.getDataset().isEmpty2());

      // The message appears when the stacking session is unavailable or when the selected view's
      // dataset is empty.
      if ((!viewerFrame.getStackingSession().isAvailable()) || (isDatasetLoaded == false)) {
         viewerFrame.showConfirmDialog("The selected viewport does not contain a series.\nPlease select a viewport containing a series before requesting patient report.",
                 "Empty Viewport");
         return null;
      }

      return seriesView.getDataSource();
   }

   private static CallListener createConnectListener(final ViewerFrame mainframe, final SeriesHeader seriesHeader, final boolean doExport) {

      return (new ReportViewerCallAdapter(mainframe, doExport, seriesHeader));
   }

   /**
    * Always returns false after reporting. The user message pairs the error message with its cause
    * message, while the logged text uses toString.
    */
   static boolean handleConnectError(ViewerFrame mainframe, NotificationException error) {
      Log.exception(error.getMessage(), error);
      final String userMessage = error.getMessage() + ": " + error.getCauseMessage();
      final String logMessage = error.getMessage() + ": " + error.toString();
      CentralErrorReporter.getInstance().reportError(mainframe.getSession(), userMessage, logMessage, error.getSeverity(), error.getType(),
              error.getDetail());
      return false;
   }

   private static SeriesHeader getSeriesHeader(Series2 series) {
      final ImageDataset imageDataset = series.getFrame(0);
      // The header comes from the frame-0 dataset registered for that frame's own image id.
      final SeriesHeader seriesHeader = imageDataset.getDatasetFor(imageDataset.getImageId3()).getSeriesHeader();

      return (seriesHeader);
   }
}
