/*
 * Runs a report action from a search results pane. In view mode it opens the report for the first
 * selected detail item directly. In export mode it first loads the first items of the master
 * selections asynchronously, and the report opens once ReportLoadCallAdapter hands the
 * deduplicated series back to loadModels.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Handler.AbstractActionHandler;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.DicomSearchUtils;
import com.syrobex.viewer.dicomsearch.SearchResultsPane;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.awt.event.ActionEvent;
import java.util.List;

final class SearchResultsReportActionHandler extends AbstractActionHandler {

    final boolean exportMode;
    final ViewerFrame mainframe;

    SearchResultsReportActionHandler(boolean exportMode, ViewerFrame mainframe) {
        this.exportMode = exportMode;
        this.mainframe = mainframe;
    }

    @Override
    public void executeAction(ActionEvent event) {
        SearchResultsPane searchResultsPane = DicomSearchUtils.findSearchPane(event);
        if (searchResultsPane == null) return;
        if (exportMode) {
            LoaderUtilities.startAllCallables(searchResultsPane.getMasterSelections().getFirstItems(), new ReportLoadCallAdapter(this));
        } else {
            loadModels(searchResultsPane.getDetailSelections().getAllItems());
        }
    }

    final void loadModels(List models) {
        // The list must not be empty; only its first model is used, wrapped as a dataset header
        // together with its data source.
        DataModel model = (DataModel) models.iterator().next();
        DataModelDataSet header = new DataModelDataSet(model);
        DataSource dataSource = DicomSearchUtils.getDataSource(model);
        ReportActionHandler.showReportDialog(mainframe, dataSource, header, false);
    }


}
