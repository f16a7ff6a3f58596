/*
 * Handles the outcome of a report lookup for one series. On success it tells the user that no
 * reports exist, opens the export dialog, or opens and registers a report viewer frame, depending
 * on the order count and the export flag. On failure it shows session-expiry or connection
 * messages and writes to the log.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import DrariNix.Export.ReportExporterUtilities;
import DrariNix.Export.ReportExporterUtilities.ExamId;
import DrariNix.RisDataClient.AuthenticationException;

import GartaTro.ReportViewer;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.NotificationException;

import javax.swing.JOptionPane;

final class ReportViewerCallAdapter extends CallAdapter {

    final ViewerFrame mainframe;
    final boolean exportMode;
    final SeriesHeader seriesHeader;

    ReportViewerCallAdapter(ViewerFrame mainframe, boolean exportMode, SeriesHeader seriesHeader) {
        this.mainframe = mainframe;
        this.exportMode = exportMode;
        this.seriesHeader = seriesHeader;
    }

    /**
     * The result must be a ReportViewer; the cast fails otherwise.
     */
    @Override
    public void handleSuccess(Object result) {
        ReportViewer reportViewer = (ReportViewer) result;
        // A count of zero or below is treated as no reports, so neither export nor viewing is
        // attempted.
        if (reportViewer.getOrderList().getNumberOfOrders() <= 0) {
            MultiMonitorOptionDialog.showConfirmDialog(mainframe,
                    "No reports found for this patient",
                    "Report Viewer",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);
            Log.trace("No reports found for patient");
        } else {
            if (exportMode) {
                // The exam is identified by the series' accession number and requested procedure
                // id; the session URL, user name and session id are passed through along with the
                // export configuration.
                ExamId examId = new ExamId(seriesHeader.getStudyAccessionNumber(), seriesHeader.getRequestedProcedureId());
                ReportExporterUtilities.exportDialog(mainframe, examId,
                        reportViewer,
                        mainframe.getSession().getReportDialogManager().getExportConfiguration(),
                        ReportViewerHelper.getPatientPredicate(mainframe, seriesHeader),
                        ReportViewerHelper.getOrderStatusDescriptions(mainframe),
                        ReportViewerHelper.createReportImageProvider(mainframe, seriesHeader),
                        mainframe.getSession().getBaseUrl(),
                        mainframe.getSession().getUsername(),
                        mainframe.getSession().getSessionId(),
                        ReportViewerHelper.getReportDirectory());
            } else {
                // The frame shows itself; it is registered under the patient id, the key it
                // unregisters with when closed.
                ReportViewerFrame reportFrame = new ReportViewerFrame(mainframe, reportViewer, seriesHeader);
                mainframe.getSession().getReportDialogManager().registerDialog(seriesHeader.getPatientId(), reportFrame);
            }
        }
    }

    @Override
    public void handleException(Exception e) {
        // The two checks are independent, so an AuthenticationException that is not a
        // NotificationException shows the expiry dialog and is then also logged through
        // Log.exception.
        if (e instanceof AuthenticationException) {
            MultiMonitorOptionDialog.showMessageDialog(mainframe,
                    "Your login session has expired.\nLog on to the InteleBrowser and then click MelvaVo in the main menu to continue.",
                    "Report Viewer",
                    JOptionPane.ERROR_MESSAGE);
            Log.error(e.getMessage());
        }
        if (e instanceof NotificationException) {
            // Connection errors are reported through ReportActionHandler instead of the exception
            // log.
            ReportActionHandler.handleConnectError(mainframe, (NotificationException) e);
        } else {
            Log.exception("Exception on ReportViewerWorker", e);
        }
    }
}
