/*
 * Feature factory for report viewing: it registers the export and view descriptors in their action
 * categories when the feature is created, reports itself enabled, and gives every frame a
 * ReportViewerFrameExtender. openReportsForSeries passes a study's first series to every series
 * load listener of the frame's extenders, and for report extenders that listener opens the report
 * dialog.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.SeriesLoadListener;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSource;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewReportsFeature extends FrameExtenderFactory {

    static final String viewReportsName = "View Reports";
    private static final String exportPdfName = "Export Report to PDF...";

    /**
     * REPORT-EXPORT and REPORT-VIEWER are the ids ReportViewerFrameExtender uses to obtain its
     * actions from the frame.
     */
    public static final ActionDescriptor exportReportDescriptor = new ActionDescriptor("REPORT-EXPORT", exportPdfName,
            ViewerIconLoader.loadIcon("exportReportToPdf_24x24.png"), exportPdfName, 0, false);
    public static final ActionDescriptor viewReportsDescriptor = new ActionDescriptor("REPORT-VIEWER", viewReportsName,
            ViewerIconLoader.loadIcon("reports.png"), viewReportsName, KeyEvent.VK_R, false, ShortcutKeysSequence.create(KeyEvent.VK_V));

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return viewReportsName;
    }

    @Override
    public FrameExtender createExtender(ViewerFrame c) {
        // Created for every frame type; the extender itself decides what to add.
        return new ReportViewerFrameExtender(c);
    }

    public static void openReportsForSeries(ViewingFrame viewerFrame, Study2 study) {
        // A null study does nothing; otherwise the study must hold at least one series, and only
        // the first is used.
        if (study == null) return;
        DataSet series = (DataSet) study.getSeriesList().get(0);
        SeriesHeader seriesHeader = series.getSeriesHeader();
        DataSource dataSource = viewerFrame.getSession().getDataSourceFor(series);
        // Each collected listener is called with review set to false.
        for (SeriesLoadListener listener : (List<SeriesLoadListener>) collectReportLoaders(viewerFrame)) {
            listener.onSeriesLoaded(viewerFrame, dataSource, seriesHeader, false);
        }
    }

    /**
     * Concatenates the listeners of all extenders in extender order; an extender that returns an
     * empty list adds nothing.
     */
    private static List collectReportLoaders(ViewingFrame viewerFrame) {
        final List list = new ArrayList();
        final List extenders = viewerFrame.getExtenderManager().getExtenders();
        for (Iterator iterator = extenders.iterator(); iterator.hasNext();) {
            FrameExtender extender = (FrameExtender) iterator.next();
            final List listeners = extender.getSeriesLoadListeners();
            list.addAll(listeners);
        }
        return list;
    }


    @Override
    public ViewerFeature createFeature(ViewerSession p) throws FeatureException {
        // Export is registered under FILE and view under REPORTS before the base factory creates
        // the feature.
        p.getActionRegistry().registerDescriptor(exportReportDescriptor, ActionCategories.FILE);
        p.getActionRegistry().registerDescriptor(viewReportsDescriptor, ActionCategories.REPORTS);
        return super.createFeature(p);
    }
}
