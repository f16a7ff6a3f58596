/*
 * Base for teaching-file search panes. A subclass supplies the query properties, the current
 * cases, the selected series and the reaction to a performed search; this class builds the query
 * panel, the case popup menu and the load path. A menu command is mapped to a load type, and the
 * target case is picked either as the first listed case or as the case containing the first
 * selected series. loadCase then turns the case into Series objects through the seriesByUid map,
 * which subclasses keep up to date. Training-mode loads are checked for a patient ID, a study date
 * and study UIDs before TeachingCaseLoader is called.
 */
package MelvaVo;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.QueryPanel;
import GuiUtilities.Util.SearchPane;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.TeachingFile.TeachingFileContext;
import Viewer.TeachingFile.TeachingFileObjectType;
import Viewer.Util.Log;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public abstract class TeachingFileSearchPane extends SearchPane implements ActionListener {

    public static final String ERROR_MESSAGE_TITLE = "Error Searching Teaching Files";

    protected TeachingFileContext teachingFileService;

    private String name;

    private JMenuItem viewCaseItem;
    private JMenuItem viewCaseInNewWindowItem;

    /**
     * Until setSeriesByUid is called, every lookup misses, so seriesForCases returns nothing and
     * each load ends in the deleted-series message.
     */
    private Map /* <String, Series> */seriesByUid = Collections.EMPTY_MAP;

    protected Set /*<AccessLevel>*/ accessLevels;

    public static final String CASE_MENU_LABEL = "Case menu";
    public static final String SERIES_MENU_LABEL = "Series menu";
    public static final String VIEW_SELECTED_CASE_LABEL = "View selected case";
    public static final String VIEW_SELECTED_CASE_NEW_WINDOW_LABEL = "View selected case in new window";
    public static final String VIEW_SERIES_CASE_LABEL = "View case of selected series";
    public static final String VIEW_SERIES_CASE_NEW_WINDOW_LABEL = "View case of selected series in new window";

    /**
     * Map action commands to load types; actionPerformed checks the case map first, then the
     * series map.
     */
    private static final Map CASE_LOAD_TYPES;
    private static final Map SERIES_LOAD_TYPES;
    static {
        Map caseLoadTypes = new HashMap();
        caseLoadTypes.put(ViewCaseCommands.VIEW_CASE_COMMAND, LoadRequestType.LOAD_IN_CURRENT);
        caseLoadTypes.put(ViewCaseCommands.VIEW_CASE_NEW_WINDOW_COMMAND, LoadRequestType.LOAD_IN_NEW);
        CASE_LOAD_TYPES = Collections.unmodifiableMap(caseLoadTypes);

        Map seriesLoadTypes = new HashMap();
        seriesLoadTypes.put(ViewSeriesCommands.VIEW_SERIES_CASE_COMMAND, LoadRequestType.LOAD_IN_CURRENT);
        seriesLoadTypes.put(ViewSeriesCommands.VIEW_SERIES_CASE_NEW_WINDOW_COMMAND, LoadRequestType.LOAD_IN_NEW);
        SERIES_LOAD_TYPES = Collections.unmodifiableMap(seriesLoadTypes);
    }

    public TeachingFileSearchPane(
        String name,
        TeachingFileContext teachingFileContext,
        Set /*<AccessLevel>*/ accessLevels,
        String filterQueryTitle,
        ModelProperty[] queryCols,
        String searchResultsTitle,
        ModelProperty[] resultsCols
    ) {
        super(
            filterQueryTitle, createColumns(queryCols),
            searchResultsTitle, createColumns(resultsCols)
        );

        this.accessLevels = accessLevels;
        this.name = name;

        teachingFileService = teachingFileContext;
        // createQueryPanel needs name and teachingFileService, so it runs after they are set. It
        // calls listProperties, filterProperties, getFilterValues and getSearchFields before the
        // subclass's field initializers and constructor body run, so those overrides must not rely
        // on subclass fields.
        setQueryPanel(createQueryPanel());
    }

    /**
     * Builds one column per property, in the same order, each with the fixed value 50.
     */
    private static ColumnDescription[] createColumns(ModelProperty[] colProps) {
        ColumnDescription[] cols = new ColumnDescription[colProps.length];
        for (int i = 0; i < colProps.length; i++) {
            cols[i] = new ColumnDescription(colProps[i], 50);
        }
        return cols;
    }

    protected abstract Collection/*<Series>*/ getSelectedSeries();

    protected abstract Collection/*<TeachingCase>*/ getCases();

    protected abstract SearchModelProperty[] listProperties();

    protected abstract SearchModelProperty[] filterProperties();

    protected Map /*<String, TeachingFileNameValueSetting>*/getFilterValues() {
        return teachingFileService.getTypeOperatorMap();
    }

    protected abstract String[] getSearchFields();

    protected abstract TeachingFileObjectType getObjectType();

    protected QueryPanel createQueryPanel() {
        QueryPanel queryPanel = new SearchQueryPanel(
            this, name,
            listProperties(), filterProperties(),
            getFilterValues(), getSearchFields(), teachingFileService.isProtocol2Supported()
        );
        queryPanel.setPerformSearchListener(new SearchPerformAdaptor(this));
        return queryPanel;
    }

    protected void setSeriesByUid(Map /*<String, Series>*/ seriesByUid) {
        this.seriesByUid = seriesByUid;
    }

    protected Map/* <String, Series> */getSeriesByUid() {
        return seriesByUid;
    }

    protected abstract void onMatchSelected(Match match);

    /**
     * The items are kept in fields so that setCaseMenuEnabled can toggle them; calling this again
     * replaces those fields with the new menu's items. The popup is registered with the search
     * frame under menuType and is also returned.
     */
    protected JPopupMenu createCaseMenu(SearchFrame searchFrame, MenuTypes menuType) {
        JPopupMenu popup = new CaseJPopupMenu(this, CASE_MENU_LABEL);

        viewCaseItem = new JMenuItem(VIEW_SELECTED_CASE_LABEL, MenuLabels.VIEW_ICON);
        viewCaseItem.setActionCommand(ViewCaseCommands.VIEW_CASE_COMMAND);
        viewCaseItem.addActionListener(this);

        viewCaseInNewWindowItem = new JMenuItem(VIEW_SELECTED_CASE_NEW_WINDOW_LABEL, IconLoader.loadScaledIcon("new-window.png", 16, 16));
        viewCaseInNewWindowItem.setActionCommand(ViewCaseCommands.VIEW_CASE_NEW_WINDOW_COMMAND);
        viewCaseInNewWindowItem.addActionListener(this);

        popup.add(viewCaseItem);
        popup.add(viewCaseInNewWindowItem);

        searchFrame.addMenu(menuType, new MinimalJPopupMenuAdaptor(popup));

        return popup;
    }

    /**
     * Skips items not yet created, so it may be called before createCaseMenu.
     */
    protected void setCaseMenuEnabled(boolean enabled) {
        if (viewCaseItem != null) {
            viewCaseItem.setEnabled(enabled);
        }
        if (viewCaseInNewWindowItem != null) {
            viewCaseInNewWindowItem.setEnabled(enabled);
        }
    }

    /**
     * Resolves each case's series UIDs through seriesByUid, in case order. Unknown UIDs are logged
     * and skipped, so the list can be shorter than the number of UIDs or even empty, which
     * loadCase treats as all series deleted.
     */
    protected List/*<Series>*/ seriesForCases(Collection/*<TeachingCase>*/ cases) {
        List/*<Series>*/ series = new ArrayList();
        for (Iterator iter = cases.iterator(); iter.hasNext(); ) {
            TeachingCase teachingCase = (TeachingCase) iter.next();

            for (Iterator it = teachingCase.getSeriesUids().iterator(); it.hasNext(); ) {
                String seriesUid = (String) it.next();
                Series seriesObj = (Series) getSeriesByUid().get(seriesUid);
                if (seriesObj == null) {
                    Log.error("No data for requested series UID " + seriesUid);
                    continue;
                }
                series.add(seriesObj);
            }
        }
        return series;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source is cast to JMenuItem, so only menu items can drive this listener. Case
        // commands act on the first listed case, and series commands act on the case holding the
        // first selected series. For example, VIEW_CASE_OF_SERIES_IN_NEW_WINDOW maps to
        // LOAD_IN_NEW.
        String action = ((JMenuItem) e.getSource()).getActionCommand();
        if (CASE_LOAD_TYPES.get(action) != null) {
            TeachingCase ctx = getFirstCase();
            LoadRequestType loadRequestType = (LoadRequestType) CASE_LOAD_TYPES.get(action);
            loadCase(ctx, loadRequestType);
        } else if (SERIES_LOAD_TYPES.get(action) != null) {
            TeachingCase ctx = findCaseForSeries(getSelectedSeries());
            LoadRequestType loadRequestType = (LoadRequestType) SERIES_LOAD_TYPES.get(action);
            loadCase(ctx, loadRequestType);
        } else {
            Log.error("Received unknown action: " + action + " in SearchPane.actionPerformed()");
        }
    }

    /**
     * Shows an information message and returns true when the list is empty, which tells the caller
     * to stop.
     */
    private boolean warnIfAllSeriesDeleted(Collection/*<Series>*/ series) {
        if (series.size() == 0) {
            MultiMonitorOptionDialog.showMessageDialog(
                SwingUtilities.windowForComponent(this),
                "All series associated with this case have been deleted. There is nothing to view!",
                "Deleted Series",
                JOptionPane.INFORMATION_MESSAGE
            );
            return true;
        }
        return false;
    }

    /**
     * Takes the first element in the iteration order of getCases; an empty collection makes
     * iterator().next() throw NoSuchElementException.
     */
    protected TeachingCase getFirstCase() {
        return (TeachingCase) getCases().iterator().next();
    }

    private List/*<Series>*/ seriesForCase(TeachingCase caze) {
        return seriesForCases(Collections.singleton(caze));
    }

    /**
     * Only the first series in the collection is matched, against each case's series UIDs in
     * getCases order. The first case containing it wins, and no match raises
     * IllegalStateException.
     */
    protected TeachingCase findCaseForSeries(Collection/*<Series>*/ allSeries) {
        Series series = (Series) allSeries.iterator().next();
        for (Iterator iter = getCases().iterator(); iter.hasNext(); ) {
            TeachingCase tc = (TeachingCase) iter.next();
            Collection caseSeriesUids = tc.getSeriesUids();
            if (caseSeriesUids.contains(series.getSeriesInstanceUid())) {
                return tc;
            }
        }
        throw new IllegalStateException("Unable to find the teaching case that corresponds to the first selected series in " + allSeries);
    }

    /**
     * Saved search criteria are stored per object type, so each subclass's getObjectType keeps its
     * own saved selection.
     */
    protected List loadSavedSelection() {
        return teachingFileService.loadSearchCriteria(getObjectType());
    }

    protected void saveSelection(List cases) {
        teachingFileService.saveSearchCriteria(getObjectType(), cases);
    }

    /**
     * Returns null when no access levels were given; otherwise returns a new mutable set of their
     * names.
     */
    protected Set/*<String>*/ getAccessLevelNames() {
        if (accessLevels == null) {
            return null;
        } else {
            return new HashSet(AccessLevel.getNames(accessLevels));
        }
    }

    protected void loadCase(TeachingCase teachingCase, LoadRequestType loadRequestType) {
        Log.trace("====[ Loading Order From Teaching Case ]====");

        // If no series resolve, the load stops here once the information message has been shown.
        List/*<Series>*/ series = seriesForCase(teachingCase);
        if (warnIfAllSeriesDeleted(series)) return;

        // mQueryPanel is cast to SearchQueryPanel, which is the type createQueryPanel installs.
        boolean trainingMode = ((SearchQueryPanel) mQueryPanel).isTrainingModeSelected();
        if (trainingMode) {
            boolean invalidTrainingMode = false;
            String errorMessagePrefix = "Unable to load teaching case " + teachingCase.getCaseId() + " in training mode: ";
            // In training mode the checks run in order. A blank patient ID is checked first, then
            // a missing study date, and only then the series. trimToNull treats a whitespace-only
            // ID as missing, so "  " fails the same way as null.
            if (StringUtils.trimToNull(teachingCase.getPatientId()) == null) {
                invalidTrainingMode = true;
                Log.error(errorMessagePrefix + "case does not have a patient ID.");
            } else if (teachingCase.getStudyDate() == null) {
                invalidTrainingMode = true;
                Log.error(errorMessagePrefix + "case does not have a study date.");
            } else {
                // Unlike the checks above, this loop does not stop at the first bad series, so
                // each series lacking a study UID is logged.
                for (Iterator iter = series.iterator(); iter.hasNext();) {
                    Series ser = (Series) iter.next();
                    if (StringUtils.trimToNull(ser.getStudyInstanceUid()) == null) {
                        invalidTrainingMode = true;
                        Log.error(errorMessagePrefix + "one of the case series [" + ser.getSeriesInstanceUid() + " does not have a study UID.");
                    }
                }
            }

            // Any failed check shows the error dialog, and nothing is loaded.
            if (invalidTrainingMode) {
                MultiMonitorOptionDialog.showMessageDialog(
                    this,
                    "Unable to load this teaching case in training mode.\n"
                    + "This may be due to an incompatible server.\n\n"
                    + "Please contact Example Corp support for assistance.",
                    "Unable to load case in training mode",
                    JOptionPane.ERROR_MESSAGE
                );
                return;
            }
        }
        // Passes the resolved series rather than the raw UIDs, together with the training-mode
        // flag and the load type.
        TeachingCaseLoader.loadTeachingCase(teachingFileService, SwingUtilities.windowForComponent(this), teachingCase, series, trainingMode, loadRequestType);
    }
}
