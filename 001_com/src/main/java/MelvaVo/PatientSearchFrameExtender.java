/*
 * Adds a patient search tab to the search frame and wires it back to the session. No menu or
 * toolbar items are added. configureTabbedPane builds the results panel, asking the session
 * whether birth-date search is supported, and gives the tab a custom header. It then registers a
 * refresher so the session can stop a running search when it loads.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.DicomSearchFactory;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.lib.guiutilities.tab.SimpleTabHeader;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeaderModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomsearch.SearchResultsPane;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class PatientSearchFrameExtender extends FrameExtender
{
    public static final String TAB_NAME = "PatientSearch";

    private final ViewerFrame mainframe;
    private final PatientSearchSession searchSession;

    public PatientSearchFrameExtender( ViewerFrame mainframe, PatientSearchSession searchSession )
    {
        super( mainframe.getSession() );
        this.mainframe = mainframe;
        this.searchSession = searchSession;
    }

    @Override
    public boolean addMenuItems( MenuType menuType, MinimalMenuInterface menu )
    {
        return false;
    }

    @Override
    public boolean addToolBarItems( ToolBarCategory toolbarId, JToolBar toolbar )
    {
        return false;
    }

    @Override
    public void configureTabbedPane( TabbedPaneContext context, JTabbedPane tabbedPane )
    {
        // Other tabbed pane contexts are left untouched.
        if( context != TabbedPaneContext.SEARCH_FRAME ) {
            return;
        }

        DebugManager.getDefault().printTrace( "Adding patient search tab to the search frame." );
        // supportsBirthDateSearch may block for up to 30 seconds while the server query finishes;
        // the frame must be a SearchFrame for the cast to succeed.
        SearchResultsPane patientSearchPanel = DicomSearchFactory.createSearchPanel( (SearchFrame) mainframe, getSession(), searchSession.supportsBirthDateSearch() );
        patientSearchPanel.setName( TAB_NAME );
        tabbedPane.addTab( TAB_NAME, null, patientSearchPanel, "Does a search on all selected sources." );
        // The index is looked up after addTab so the custom header replaces the plain title on the
        // new tab.
        tabbedPane.setTabComponentAt( tabbedPane.indexOfComponent( patientSearchPanel ),
                                      new SimpleTabHeader( new SimpleTabHeaderModel( "Search" ),
                                                           IconLoader.loadIcon( "find.png" ) ).getComponent() );
        // Calling this again for another search frame replaces the previous refresher.
        searchSession.setRefresher( createRefresher( patientSearchPanel ) );
    }

    private static SearchTabRefresher createRefresher( SearchResultsPane patientSearchPanel )
    {
        return new SearchPanelRefresher( patientSearchPanel );
    }
}
