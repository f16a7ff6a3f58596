/*
 * Static helpers that gather what a ReportViewerFrame needs from the viewer session: a temporary
 * report directory, a patient predicate, an image provider for printed reports, and order status
 * descriptions from the control file. Failures in the directory and control-file lookups are
 * logged and answered with null or an empty map instead of being thrown.
 */
package MelvaVo;

import DrariNix.Export.PrintableLogoImageProvider;
import DrariNix.Export.ReportImageProvider;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PredicateUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.Predicate;

public class ReportViewerHelper {

   public static File getReportDirectory() {
      File reportDataDirectory = null;

      try {
         // On IOException the method logs and returns null.
         reportDataDirectory = com.syrobex.viewer.dicomstorage.TempDirectoryManager.getInstance().createTempDirectory("reports");
      } catch (IOException ex) {
         DebugManager.getDefault().printException("Warning: could not create temporary subdirectory 'reports' on user's temporary CViewer " +
                 "directory. Using DrariNix's default temporary directory instead.", ex);
      }
      return reportDataDirectory;
   }

   public static Predicate getPatientPredicate(ViewerFrame mainframe, SeriesHeader seriesHeader) {
      // Frames other than ViewingFrame accept every patient.
      Predicate patientPredicate = PredicateUtils.TRUE;
      if (mainframe instanceof ViewingFrame) {
         // For a ViewingFrame, the predicate comes from the frame's full handler for this patient
         // ID.
         patientPredicate = ((ViewingFrame) mainframe).getFullHandler().getPredicate(
                 seriesHeader.getPatientId());
      }
      return (patientPredicate);
   }

   public static ReportImageProvider createReportImageProvider(ViewerFrame mainframe, SeriesHeader seriesHeader) {
      final ViewerSession session = mainframe.getSession();
      final URL reportUrl = session.buildReportUrl(seriesHeader.getPatientId());
      // Frames that are not BaseViewerFrame get a plain logo provider without key images; a
      // BaseViewerFrame gets a KeyImageReportProvider over the study found by study instance UID.
      if (!(mainframe instanceof BaseViewerFrame)) {
         return (new PrintableLogoImageProvider(reportUrl));
      }

      final Study2 study = session.getDatasetStore().getStudy(seriesHeader.getStudyInstanceUid());
      final BaseViewerFrame baseViewerFrame = (BaseViewerFrame) mainframe;
      final ViewingAreaImageFactory viewingAreaContainer = baseViewerFrame.getViewingAreaContainer();
      return (new KeyImageReportProvider(reportUrl, study, viewingAreaContainer,
              baseViewerFrame.getViewingArea()));
   }

   public static Map getOrderStatusDescriptions(ViewerFrame mainframe) {
      Map orderStatusDescriptions = Collections.EMPTY_MAP;
      final String ORDER_STATUS_CODES_DESCRIPTION = "ORDER_STATUS_CODES_DESCRIPTION";

      try {
         // Any exception here, including a missing section, leaves the immutable EMPTY_MAP as the
         // result.
         orderStatusDescriptions = mainframe.getSession().getControlFile().GetSection(ORDER_STATUS_CODES_DESCRIPTION);
      } catch (Exception ex) {
         DebugManager.getDefault().printException("Unable to get section: " + ORDER_STATUS_CODES_DESCRIPTION, ex);
      }
      return (orderStatusDescriptions);
   }
}
