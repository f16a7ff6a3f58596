/*
 * Search pane for teaching cases: the master table lists cases and the detail table lists the
 * series of the selected cases. A search runs on a background CaseSearchWorker, which on success
 * stores the case-to-series map and loads the case rows. Selecting cases fills the series table,
 * and for a single case it reports series that were not found. Double-clicking a case, or a
 * series, loads the matching case with LOAD_IN_CURRENT. The frame-hosted constructor also
 * registers popup menus for both tables.
 */
package MelvaVo;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Table.MasterDetailPanel;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.TeachingFile.TeachingFileContext;
import Viewer.TeachingFile.TeachingFileMenuAction;
import Viewer.TeachingFile.TeachingFileObjectType;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class TeachingCaseSearchPanel extends TeachingFileSearchPane {

    private static final String seriesLabel = "Series"; //$NON-NLS-1$
    private static final String casesLabel = "Teaching Cases"; //$NON-NLS-1$

    /**
     * Case properties handed to the base pane for the case table; public so the collection panel
     * reuses them for its own case table.
     */
    public static final ModelProperty[] caseProperties = {
        TeachingCase.Property.CaseId,
        TeachingCase.Property.Description,
        TeachingCase.Property.Keywords,
        TeachingCase.Property.LastModifiedBy,
        TeachingCase.Property.LastModifiedOn,
        TeachingCase.Property.CreatedBy,
        TeachingCase.Property.CreatedOn
    };

    private static final ModelProperty[] seriesProperties = {
        Series.Property.SeriesDateTime,
        Series.Property.Modality,
        Series.Property.SeriesNumber,
        Series.Property.NumberOfImages,
        Series.Property.SeriesDescription,
    };

    private static final String searchTitle = "Teaching Case Search"; //$NON-NLS-1$

    /**
     * Access levels that are not null make CaseSearchWorker use the access-level service call.
     * This constructor creates no popup menus.
     */
    public TeachingCaseSearchPanel(TeachingFileContext context, Set accessLevels) {
        super(searchTitle, context, accessLevels, casesLabel, caseProperties, seriesLabel, seriesProperties);
    }

    // when the panel is contained in the Search Frame, use the following constructor

    public TeachingCaseSearchPanel(TeachingFileContext context, SearchFrame searchFrame) {
        // Frame-hosted panels get null access levels, so their searches use the plain service
        // call. They also get a case menu and a series menu registered with the frame.
        super(searchTitle, context, null, casesLabel, caseProperties, seriesLabel, seriesProperties);

        setMasterPopupMenu(createCaseMenu(searchFrame, TeachingFileMenuAction.CASE_MENU));
        setDetailPopupMenu(createSeriesPopupMenu(searchFrame));
    }

    @Override
    protected SearchModelProperty[] listProperties() {
        return teachingFileService.getWindowWidth();
    }

    @Override
    protected SearchModelProperty[] filterProperties() {
        return teachingFileService.getCaseDateAttributes();
    }

    @Override
    protected String[] getSearchFields() {
        return teachingFileService.getSession().getSearchFieldNames();
    }

    /**
     * Called by CaseSearchWorker after a successful search; it stores the series map before it
     * replaces the case rows.
     */
    void loadResults(List cases, Map caseSeriesMap) {
        setSeriesByUid(caseSeriesMap);
        getMasterDetailPanel().setMasterTableModel(cases);
    }

    @Override
    protected void masterSelectionChange(Collection selections) {
        final MasterDetailPanel masterDetailPanel = getMasterDetailPanel();
        List series = seriesForCases(selections);

        masterDetailPanel.setDetailTableModel(series);

        boolean singleSelected = (selections.size() == 1);

        if (singleSelected) {
            TeachingCase firstCase = (TeachingCase)selections.iterator().next();
            // Compares the series UIDs the case lists with the series found. For example, a case
            // listing 5 UIDs with 3 found gives missing = 2 and the plural message.
            int missing = firstCase.getSeriesUids().size() - series.size();

            // The message is shown only for a single selected case; with several cases selected no
            // count is given.
            if (missing > 0)
                masterDetailPanel.setDetailTableMessage("The selected teaching case contains " + missing +
                    " series that " + ((missing == 1) ? "has" : "have") + " been deleted from IntelePACS");
        }
        // The case menu is usable only while exactly one case is selected.
        setCaseMenuEnabled(singleSelected);
    }

    @Override
    protected void masterDoubleClick(Collection selections) {
        // The passed selections are not used; getFirstCase() decides which case loads.
        loadCase(getFirstCase(), LoadRequestType.LOAD_IN_CURRENT);
    }

    @Override
    protected void detailDoubleClick(Collection selections) {
        // Loads the case that findCaseForSeries returns for the selected series.
        loadCase(findCaseForSeries(selections), LoadRequestType.LOAD_IN_CURRENT);
    }

    @Override
    protected Collection getSelectedSeries() {
        // In this panel, series come from the detail table and cases come from the master table;
        // the collection panel takes its cases from its detail table instead.
        return getMasterDetailPanel().getDetailSelections();
    }

    @Override
    protected Collection getCases() {
        return getMasterDetailPanel().getMasterSelections();
    }

    /**
     * Removes the given cases from the case table by building a new row list without them and
     * setting it as the master model; the panel's row list is copied first, not changed in place.
     */
    public void warnIfAllSeriesDeleted(Collection cases) {
        List remainingCases = new ArrayList(getMasterDetailPanel().getMasterRows());
        remainingCases.removeAll(cases);
        getMasterDetailPanel().setMasterTableModel(remainingCases);
    }

    @Override
    protected void onMatchSelected(Match match) {
        // Old rows are cleared before the worker starts. The worker runs under a cancellable
        // controller parented to this panel's window, and its results come back through
        // loadResults.
        clearTables();

        WorkerControllerUtilities.createCancellableController(
            new CaseSearchWorker(this, teachingFileService.getSession(), match),
            SwingUtilities.windowForComponent(this),
            ViewerIconLoader.loadIcon("connect-to-server.png"), //$NON-NLS-1$
            "Searching Teaching Files").start(); //$NON-NLS-1$
    }

    @Override
    protected TeachingFileObjectType getObjectType() {
        return TeachingFileObjectType.TEACHING_CASE;
    }

    /**
     * Both items send their action commands to this panel as listener, which therefore has to
     * handle VIEW_CASE_OF_SERIES and VIEW_CASE_OF_SERIES_IN_NEW_WINDOW. The menu is also
     * registered with the frame under SERIES_MENU.
     */
    protected JPopupMenu createSeriesPopupMenu(SearchFrame searchFrame) {
        JPopupMenu seriesMenu = new SeriesPopupMenu(this, "Series menu"); //$NON-NLS-1$
        JMenuItem viewItem = new JMenuItem("View case of selected series", MenuLabels.VIEW_ICON); //$NON-NLS-1$
        viewItem.setActionCommand("VIEW_CASE_OF_SERIES"); //$NON-NLS-1$
        viewItem.addActionListener(this);

        JMenuItem viewInNewItem = new JMenuItem("View case of selected series in new window", ViewerIconLoader.loadScaledIcon("new-window.png", 16, 16)); //$NON-NLS-1$
        viewInNewItem.setActionCommand("VIEW_CASE_OF_SERIES_IN_NEW_WINDOW"); //$NON-NLS-1$
        viewInNewItem.addActionListener(this);

        seriesMenu.add(viewItem);
        seriesMenu.add(viewInNewItem);

        searchFrame.addMenu(TeachingFileMenuAction.SERIES_MENU, new MinimalJPopupMenuAdaptor(seriesMenu));
        return seriesMenu;
    }
}
