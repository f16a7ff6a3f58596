package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ViewerIconLoader;
import MelvaVo.KeyHandler;
import MelvaVo.TeachingCaseSearchPanel;
import MelvaVo.TeachingCollectionSearchPanel;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.SearchFrame;

import com.syrobex.lib.guiutilities.tab.SimpleTabHeader;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeaderModel;

import java.util.Collection;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Adds the teaching file search tabs to the Search Frame.
 */
public class TeachingFileFrameExtender extends FrameExtender
{
    /**
     * The component name of the collection search panel.
     */
    private static final String COLLECTION_TAB_NAME = "TeachingCollectionSearch";
    
    /**
     * The component name of the case search panel.
     */
    private static final String CASE_TAB_NAME = "TeachingCaseSearch";
    
    /**
     * The provider of the teaching file context.
     */
    private final TeachingFileMenuAction provider;
    
    /**
     * The search frame the tabs are added to.
     */
    private final SearchFrame frame;
    
    /**
     * The collection search panel.
     */
    private TeachingCollectionSearchPanel collectionSearchPanel;
    
    /**
     * The case search panel.
     */
    private TeachingCaseSearchPanel caseSearchPanel;
        
    /**
     * Construct a teaching file frame extender.
     */
    public TeachingFileFrameExtender(SearchFrame frame, TeachingFileMenuAction provider)
    {
        super(frame.getSession());
        this.frame = frame;
        this.provider = provider;
    }
    
    /**
     * This frame extender doesn't target any menu types.
     */
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menu)
    {
        return false;
    }

    /**
     * This frame extender doesn't target any toolbar categories.
     */
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolbar)
    {
        return false;
    }

    /**
     * This frame extender doesn't need any key bindings.
     */
    public void addKeyBindings(KeyHandler handler)
    {
        // nothing
    }
    
    /**
     * Add the teaching file search panels to the given tabbed pane for a search frame. 
     */
    public void configureTabbedPane(TabbedPaneContext context, JTabbedPane tabbedPane)
    {
        // Tabs are added only for the search frame context; for any other context both panels stay
        // null.
        if (FrameExtender.TabbedPaneContext.SEARCH_FRAME == context) {
            caseSearchPanel = new TeachingCaseSearchPanel(getFrameContext(), frame);
            caseSearchPanel.setName(CASE_TAB_NAME);
            // The placeholder title is never seen, because the custom header component below
            // replaces it.
            tabbedPane.addTab("temporaryName", caseSearchPanel);
            SimpleTabHeader caseSearchHeader = new SimpleTabHeader(new SimpleTabHeaderModel("Teaching Case"), ViewerIconLoader.loadIcon("case.png"));
            // The tab is looked up by its component, since its index depends on tabs other
            // extenders have added.
            tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(caseSearchPanel), caseSearchHeader.getComponent());
            
            collectionSearchPanel = new TeachingCollectionSearchPanel(getFrameContext(), frame);
            collectionSearchPanel.setName(COLLECTION_TAB_NAME);
            // The collection tab is added after the case tab, so it always comes directly after
            // it.
            tabbedPane.addTab("temporaryName", collectionSearchPanel);        
            SimpleTabHeader collectionSearchHeader = new SimpleTabHeader(new SimpleTabHeaderModel("Teaching Collection"), ViewerIconLoader.loadIcon("collection.png"));
            tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(collectionSearchPanel), collectionSearchHeader.getComponent());
        }
    }
    
    /**
     * Pass the given series to both search panels.
     */
    void refreshSearches(Collection seriesList)
    {
        // This throws a NullPointerException if configureTabbedPane has not run for a search frame.
        caseSearchPanel.warnIfAllSeriesDeleted(seriesList);
        collectionSearchPanel.warnIfAllSeriesDeleted(seriesList);
    }
    
    /**
     * Return the case search panel.
     */
    TeachingCaseSearchPanel getCaseSearchPanel()
    {
        return caseSearchPanel;
    }
    
    /**
     * Return the collection search panel.
     */
    TeachingCollectionSearchPanel getCollectionSearchPanel()
    {
        return collectionSearchPanel;
    }
    
    private TeachingFileContext getFrameContext()
    {
        // The cast assumes the session keeps a TeachingFileContext for this provider.
        return (TeachingFileContext)getSession().getFeatureHandler(provider);
    }
}
