/*
 * Extends a viewer frame only by adding a DICOM directory results tab to its search-frame tabbed
 * pane; the toolbar, menu and key handler hooks add nothing. The tab lists studies and series from
 * the session's data source and starts a search as soon as the tab is added.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomsearch.SearchColumn;
import com.syrobex.viewer.dicomsearch.SearchOptions;
import com.syrobex.viewer.dicomsearch.SearchResultsPane;
import com.syrobex.viewer.dicomsearch.SeriesMenuEnabler;

import java.util.Collections;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class DicomDirFrameExtender extends FrameExtender
{
    private final ViewerFrame frame;

    public DicomDirFrameExtender(ViewerFrame parentFrame)
    {
        super(parentFrame.getSession());
        this.frame = parentFrame;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolbar)
    {
        return false;
    }

    @Override
    public boolean addMenuItems(MenuType menutype, MinimalMenuInterface menu)
    {
        return false;
    }

    @Override
    public void configureTabbedPane(TabbedPaneContext context, JTabbedPane tabbedPane)
    {
        // Other tabbed pane contexts are left untouched. In the search frame context the stored
        // frame is cast to SearchFrame, so it must be one there.
        if (context == TabbedPaneContext.SEARCH_FRAME)
        {
            addDicomDirTab(tabbedPane, (SearchFrame) frame);
        }
    }

    private void addDicomDirTab(final JTabbedPane jTabbedPane, SearchFrame searchFrame)
    {
        final ViewerSession session = frame.getSession();    
        com.syrobex.viewer.datasource.DataSourceManager dataSourceManager = DataSourceManager.getInstance().getDataSourceManager();
        // The search is limited to the session's own data source, wrapped as a single-element
        // list.
        List selectedSeries = Collections.singletonList(session.getDataSource());
    
        SearchHelpPanel searchHelpPanel;
        boolean dicomDirResultsForSession = false;
        // With exactly one open session the results are tied to that session. With several, the
        // help panel is built with vertical glue and the session flag stays false.
        if (SessionManager.getInstance().getSessionList().size() == 1)
        {
            searchHelpPanel = new SearchHelpPanel(selectedSeries);
            dicomDirResultsForSession = true;
        }
        else
        {
            searchHelpPanel = new SearchHelpPanel(selectedSeries, 
                                                  SearchHelpPanel.createVerticalGlue());
        }
    
        // Only the third argument varies, carrying the single-session decision made above; the
        // other arguments are fixed.
        SearchOptions options = new SearchOptions(false, false, dicomDirResultsForSession, false, -1, true);
        final SearchResultsPane resultsPane = new SearchResultsPane("Studies", SearchColumn.getStudyColumns(),
                "Series", SearchColumn.getSeriesColumns(),
                session,
                new SeriesMenuEnabler(searchFrame), searchHelpPanel, dataSourceManager, options);
        resultsPane.setName("DicomDir");
        
        DebugManager.getDefault().printTrace("Adding dicom dir tab");
        jTabbedPane.addTab("Dicom Dir", null, resultsPane, "Dicom dir");
    
        // The search runs only after the pane has been added as a tab, so its results fill a pane
        // that is already part of the tabbed pane.
        searchHelpPanel.performSearch();
    }

    @Override
    public void configureKeyHandler(KeyHandler keyHandler)
    {
        //nothing
    }
}
