/*
 * Series load listener that opens the report dialog for each loaded series, passing the frame,
 * data source, header and review flag unchanged to ReportActionHandler.
 */
package MelvaVo;

import Viewer.Feature.SeriesLoadListener;
import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSource;

final class ReportOpener implements SeriesLoadListener {

    @Override
    public void onSeriesLoaded(ViewerFrame mainframe, DataSource dataSource,
            SeriesHeader seriesHeader, boolean review) {
        ReportActionHandler.showReportDialog(mainframe, dataSource, seriesHeader, review);
    }
}
