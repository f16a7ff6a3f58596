/*
 * Builds the viewing frame's menu bar through BaseMenuBar hooks. The item-creating hooks
 * (addFileExtras, createViewItems, buildAnnotationItems and addHelpExtras) fill fields that the
 * populating hooks later place, so they must run first or null fields get added.
 * buildAdditionalMenus sets the left-to-right order of the top-level menus. Calls taking a
 * MenuTypes value sit between items, so their position within each menu is set by where they
 * appear. The tools menu comes from the frame's viewing-area handler, and the image-menu slot
 * holds a ViewLinkMenu that setViewLinkMode drives.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalJMenuAdaptor;
import GuiUtilities.Util.WrappingMenu;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.PriorColourCodingControl;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.FrameActionHandler;
import Viewer.Handler.ShowUrlHandler;
import Viewer.Handler.UrlEntry;
import Viewer.Session.ViewLinkMode;

import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JMenu;

public class ViewerMenuBar
    extends BaseMenuBar
{
    /**
     * Read once at class load and used as the reports menu title.
     */
    private static final String reportsMenuLabel = ViewerLocalization.getLocalizedString( "ViewingMenuBar.Reports.Menu.Label" );

    //file
    protected ScalableMenuItem fileItem;
    protected ScalableMenuItem openFileItem;
    protected ScalableMenuItem exitItem;

    //imaging
    protected ScalableMenuItem seriesLayoutItem;
    protected ScalableMenuItem imageLayoutItem;
    /**
     * Created by the frame's viewing-area handler in buildSeriesMenu; this class only places it.
     */
    private JMenu toolsMenu;

    //utilities
    protected ScalableMenuItem userPreferencesItem;
    protected ScalableMenuItem manageProfilesItem;
    protected ScalableMenuItem errorMessageListItem;
    protected ScalableMenuItem queueManagerItem;

    //help
    protected ScalableMenuItem userGuideItem;
    protected ScalableMenuItem quickRefItem;
    protected ScalableMenuItem aboutItem;
    protected ScalableMenuItem releaseNotesItem;
    protected ScalableMenuItem contactItem;
    protected ScalableMenuItem serviceSupportItem;

    /**
     * Null until buildReportsMenu runs, which buildAdditionalMenus does first.
     */
    private JMenu reportsMenu;

    /**
     * Builds the Menu Bar
     *
     * @param frame the viewer parent frame
     */
    public ViewerMenuBar( ViewingFrame frame )
    {
        super( frame );
    }

    @Override
    protected void buildAdditionalMenus()
    {
        // Must come before the menus are added, because reportsMenu is null until then.
        buildReportsMenu();
        getMenuBar().add( fileMenu );
        getMenuBar().add( printMenu );
        getMenuBar().add( viewMenu );
        getMenuBar().add( toolbar );
        getMenuBar().add( utilitiesMenu );
        getMenuBar().add( toolsMenu );
        getMenuBar().add( reportsMenu );
        addDebugMenu( getMenuBar() );
        // Runs after all other menus are in place and before help, so help stays the last menu
        // this class adds.
        frame.addMenuBar( this );
        getMenuBar().add( helpMenu );
        // Starts with the view-dependent items disabled. This needs seriesLayoutItem and
        // imageLayoutItem from createViewItems to exist already.
        setViewEnabled( false );
    }

    @Override
    protected void buildImageMenu()
    {
        // setViewLinkMode casts this field back to ViewLinkMenu, so it relies on the field holding
        // the menu built here.
        toolbar = new ViewLinkMenu( (ViewingFrame)frame );
    }

    @Override
    protected void buildSeriesMenu()
    {
        ViewingFrame frame = (ViewingFrame)this.frame;
        toolsMenu = frame.createPredicateSupplier().getViewingAreaHandler().createMenu( frame );
    }

    @Override
    protected void addFileExtras()
    {
        super.addFileExtras();
        openFileItem = new ScalableMenuItem( frame.getOrCreateAction( "OPEN-FILE" ) );
        // miscItem is the inherited slot used for the close-window entry; its action is created
        // together with the frame's window handler.
        FrameActionHandler newWindowHandler = getOrientationLabel().getHandler( (ViewingFrame)frame );
        miscItem = new ScalableMenuItem( frame.getOrCreateAction( "CLOSE-WINDOW",
                                                                  newWindowHandler ) );
        exitItem = new ScalableMenuItem( frame.getOrCreateAction( "EXIT" ) );
    }

    @Override
    protected void buildFileMenuItems()
    {
        ViewingFrame frame = (ViewingFrame)this.frame;

        fileMenu.add( getOrientationLabel().getHandler( frame ).getNewWindowAction() );
        isMenuAllowed( MenuTypes.MENU_TYPE_Y, fileMenu );
        fileMenu.addSeparator();

        fileMenu.add( this.openFileItem );
        fileMenu.addSeparator();

        isMenuAllowedForced( MenuTypes.MENU_TYPE_B, fileMenu );
        isMenuAllowed( MenuTypes.MENU_TYPE_AI, fileMenu );
        isMenuAllowed( MenuTypes.MENU_TYPE_AD, fileMenu );
        fileMenu.addSeparator();

        // The data handler may supply no item; then both its entry and its separator are skipped.
        ScalableMenuItem dataItem = this.getOrientationLabel().getDataHandler( frame ).getDisplayAction();
        if ( dataItem != null )
        {
            fileMenu.add( dataItem );
            fileMenu.addSeparator();
        }
        isMenuAllowed( MenuTypes.MENU_TYPE_A, fileMenu );
        fileMenu.add( miscItem );
        fileMenu.addSeparator();
        isMenuAllowed( MenuTypes.MENU_TYPE_AF, fileMenu );
        fileMenu.add( this.exitItem );
    }

    private PriorColourCodingControl getOrientationLabel()
    {
        // Calls createPredicateSupplier on every use; nothing is kept in a field.
        return ((ViewingFrame)frame).createPredicateSupplier();
    }

    @Override
    protected void buildPrintMenuItems()
    {
        isMenuAllowed( MenuTypes.MENU_TYPE_C, printMenu );
        // Both print items are inherited fields placed after the C menu point.
        printMenu.add( this.printSelectedImageItem );
        printMenu.add( this.printViewingAreaItem );
    }

    //Imaging
    @Override
    protected void createViewItems()
    {
        super.createViewItems();

        // Kept in fields because setViewEnabled toggles them with the view state.
        seriesLayoutItem = new ScalableMenuItem( frame.getOrCreateAction( "SERIES-LAYOUT" ) );
        imageLayoutItem = new ScalableMenuItem( frame.getOrCreateAction( "IMAGE-LAYOUT" ) );
    }

    @Override
    protected void populateViewMenu()
    {
        // Adding these before super.populateViewMenu puts the layout entries ahead of the base
        // view items.
        viewMenu.add( seriesLayoutItem );
        viewMenu.add( imageLayoutItem );
        viewMenu.addSeparator();
        super.populateViewMenu();
    }

    @Override
    protected void buildUtilitiesMenuItems()
    {
        //Utilities
        utilitiesMenu.add( userPreferencesItem );

        // Profile management is offered only when the preferences roam (have a backing store).
        if ( frame.getPreferences().getBackingStore() != null )
        {
            utilitiesMenu.add( manageProfilesItem );
        }
        isMenuAllowed( MenuTypes.MENU_TYPE_Z, utilitiesMenu );
        isMenuAllowed( MenuTypes.MENU_TYPE_AA, utilitiesMenu );
        utilitiesMenu.addSeparator();
        isMenuAllowed( MenuTypes.MENU_TYPE_AC, utilitiesMenu );
        utilitiesMenu.add( this.headerInfoItem );
        isMenuAllowed( MenuTypes.MENU_TYPE_AB, utilitiesMenu );
        // Checked only when this method runs, so the queue manager entry depends on storage being
        // ready at build time.
        if ( ViewerTaskManager.isStorageReady() )
        {
            utilitiesMenu.add( this.queueManagerItem );
        }
        isMenuAllowed( MenuTypes.MENU_TYPE_M, utilitiesMenu );
        utilitiesMenu.add( this.errorMessageListItem );

    }

    @Override
    protected void buildHelpMenuItems()
    {
        // Web help (the online help answered; offline sessions have no online help feature) adds the guide, quick
        // reference and release notes, with extension menu points between them; otherwise the guide and support
        // items depend on a help URL and one item per configured URL entry follows.
        OnlineHelpState onlineHelp = (OnlineHelpState)frame.getSession().findFeatureHandler( OnlineHelpState.class );
        // A missing handler counts as unavailable and leads to the URL-based branch.
        if ( onlineHelp != null && onlineHelp.getAvailable() )
        {
            frame.addMenu( MenuTypes.MENU_TYPE_O, new MinimalJMenuAdaptor( helpMenu ) );
            helpMenu.add( this.userGuideItem );
            frame.addMenu( MenuTypes.MENU_TYPE_P, new MinimalJMenuAdaptor( helpMenu ) );
            helpMenu.add( this.quickRefItem );
            helpMenu.add( this.releaseNotesItem );
            helpMenu.addSeparator();
        }
        else
        {
            if ( frame.getSession().getAlternateUrl() != null )
            {
                helpMenu.add( this.userGuideItem );
                helpMenu.add( this.quickRefItem );
                helpMenu.addSeparator();
                helpMenu.add( this.serviceSupportItem );
                helpMenu.add( this.contactItem );
                helpMenu.addSeparator();
            }
            // Each configured URL entry becomes an item named after the entry that opens it
            // through ShowUrlHandler. With no entries, no items are added.
            for ( UrlEntry entry : (List<UrlEntry>) frame.getSession().getSessionItems() )
            {
                helpMenu.add( new ScalableMenuItem( entry.getName(), entry.getName(), ViewerIconLoader.loadIcon( "document.png" ),
                                                    KeyEvent.VK_UNDEFINED, new ShowUrlHandler( frame, entry ) ) );
            }
        }
        frame.addMenu( MenuTypes.MENU_TYPE_N, new MinimalJMenuAdaptor( helpMenu ) );
        // About is the last help item in both branches, placed after the N menu point.
        helpMenu.add( this.aboutItem );
    }

    @Override
    protected void buildAnnotationItems()
    {
        // Creates the four utilities items that buildUtilitiesMenuItems places; those fields are
        // null before this runs.
        userPreferencesItem = new ScalableMenuItem( frame.getOrCreateAction( "USER-PREFERENCES" ) );
        manageProfilesItem = new ScalableMenuItem( frame.getOrCreateAction( "MANAGE-PROFILES" ) );
        errorMessageListItem = new ScalableMenuItem( frame.getOrCreateAction( "ERROR-MESSAGE-LIST" ) );
        queueManagerItem = new ScalableMenuItem( frame.getOrCreateAction( "QUEUE-MANAGER" ) );
    }

    @Override
    protected void addHelpExtras()
    {
        userGuideItem = new ScalableMenuItem( frame.getOrCreateAction( "USER_GUIDE" ) );
        quickRefItem = new ScalableMenuItem( frame.getOrCreateAction( "QUICK_REF" ) );
        aboutItem = new ScalableMenuItem( frame.getOrCreateAction( "ABOUT" ) );
        releaseNotesItem = new ScalableMenuItem( frame.getOrCreateAction( "RELEASE-NOTES" ) );
        serviceSupportItem = new ScalableMenuItem( frame.getOrCreateAction( "SERVICE-AND-SUPPORT-CONTACT-INFO" ) );
        // The contact item's command comes from ViewerInfo.obtainCommand rather than a literal
        // name.
        contactItem = new ScalableMenuItem( frame.getOrCreateAction( ViewerInfo.obtainCommand ) );
    }

    /**
     * sets this menu bar state
     */
    @Override
    public void setViewEnabled( boolean state )
    {
        // Base items are updated first, then the data handler and the two layout items, then the
        // bar is repainted so the new state shows at once.
        applyEnabledState( state );
        getOrientationLabel().getDataHandler( (ViewingFrame)frame ).setEnabled( state );
        seriesLayoutItem.setEnabled( state );
        imageLayoutItem.setEnabled( state );
        this.getMenuBar().repaint();
    }

    @Override
    public void updateFromPreferences()
    {
        super.updateFromPreferences();
    }

    /**
     * Throws a ClassCastException if toolbar is not the ViewLinkMenu built in buildImageMenu.
     */
    public void setViewLinkMode( ViewLinkMode linkMode )
    {
        ((ViewLinkMenu)toolbar).setSelectedMode( linkMode );
    }

    public JMenu getReportsMenu()
    {
        return reportsMenu;
    }

    protected void buildReportsMenu()
    {
        reportsMenu = new WrappingMenu( reportsMenuLabel, false );
        reportsMenu.setRolloverEnabled( true );
        // Alt+R opens the reports menu from the keyboard.
        reportsMenu.setMnemonic( KeyEvent.VK_R );
        isMenuAllowed( MenuTypes.MENU_TYPE_AE, reportsMenu );
    }

    private ViewingFrame getMainframe()
    {
        // Same cast as getOrientationLabel; the frame must be a ViewingFrame.
        return (ViewingFrame)frame;
    }
}
