/*
 * Context menu for the viewing area that is rebuilt each time it is prepared. createMenuItems
 * builds the link-stacking radio pair, the series and image layout menus and the preferences item
 * on top of the base items. prepareItems reads the popup mode and collapse preference, makes a
 * fresh tools submenu and syncs the radio selection with the stacking session. It then clears the
 * menu, adds the builder's contributed items and a separator, and calls populateMenu. Tool sets
 * nest: complete adds to essential, which adds to minimum. Each set targets either the submenu or
 * this popup.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.IconLoader;
import MelvaVo.MenuContributor;
import MelvaVo.ScalableMenuItem;
import MelvaVo.ScalableRadioButtonMenuItem;
import MelvaVo.SeriesLayoutMenu;
import MelvaVo.ViewerLocalization;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.GridUtils.NonUniformGrid;
import Viewer.Session.PriorColourSession;
import Viewer.Session.ViewLinkMode;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;

public class ViewingPopupMenu extends ViewportContextMenu
{
	/**
	 * Creates the popup menu with the given context menu label
	 * 
	 * @param mainframe The mainframe that contains all the buttons and actions
	 * @param label The label for the popup context menu
	 */
	public ViewingPopupMenu(ViewingFrame mainframe, String label)
	{
		super(mainframe, label);
		// get the menu builder
		menuBuilder = mainframe.createPredicateSupplier().getViewingAreaHandler();
		// The adaptor lets the menu builder add its entries directly to this popup.
		menuAdaptor = new MinimalJPopupMenuAdaptor(this);
	}
	
	@Override
	public void prepareItems()
	{
		// Preferences are reread on every preparation, so mode or collapse changes take effect the
		// next time the menu opens.
		toolSetName = mainframe.getPreferences().getPopupMenuMode();
		useSubmenu = mainframe.getPreferences().isCollapsed();
		submenu = new ViewportSubMenu(toolSetName, true);
		submenu.setIcon(IconLoader.loadIcon("toolbar-16.png"));
				
        // Reflects the session's current mode in the radio pair before the items are re-added.
        autoLinkItem.setSelected((mainframe.getStackingSession().isAutoLinkedStacking()));
        manualLinkItem.setSelected(mainframe.getStackingSession().isManualLinkedStacking());
        
        // clear out the old items
        removeAll();
        // Builder-contributed entries must go in after removeAll and before populateMenu, so they
        // appear first.
        refreshMenu();
        // populate the new menu
        populateMenu();
	}

	@Override
	protected void createMenuItems()
	{
	    // Base items are created first; the items below are added alongside them.
	    super.createMenuItems();

	    extraItem = new ScalableMenuItem(mainframe.getAction("DRAG-AND-SWAP"));
	    
	    // The group keeps auto and manual linked stacking mutually exclusive.
	    ButtonGroup linkGroup = new ButtonGroup();
	    autoLinkItem = new ScalableRadioButtonMenuItem(mainframe.getAction(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand()));
	    manualLinkItem = new ScalableRadioButtonMenuItem(mainframe.getAction(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand()));
	    
	    linkGroup.add(autoLinkItem);
	    linkGroup.add(manualLinkItem);
	    
	    JMenu seriesLayoutTmp = new JMenu(seriesLayoutLabel);
	    seriesLayoutTmp.setIcon(IconLoader.loadIcon("series-layout.png"));
            // The per-monitor layouts come first, then a separator, then one item for each
            // NonUniformGrid value.
            SeriesLayoutMenu.populate("CHANGE-SERIES-LAYOUT-PER_MONITOR", seriesLayoutTmp, getMainframe());
            seriesLayoutTmp.addSeparator();
            for (NonUniformGrid grid : NonUniformGrid.values()) {
                seriesLayoutTmp.add(SeriesLayoutMenu.createLayoutItem("CHANGE-SERIES-LAYOUT-PER_MONITOR", grid.getGrid(), grid.getName(), getMainframe()));
            }
	    seriesLayoutMenu = seriesLayoutTmp;
	    
	    JMenu imageLayoutTmp = new JMenu(imageLayoutLabel);
	    imageLayoutTmp.setIcon(IconLoader.loadIcon("image-layout.png"));
	        SeriesLayoutMenu.populate("CHANGE-IMAGE-LAYOUT", imageLayoutTmp, getMainframe());
	    imageLayoutMenu = imageLayoutTmp;
	    
	    userPreferencesItem = new ScalableMenuItem(mainframe.getAction("USER-PREFERENCES"));
	}
	
	// adds the essential tools on top of the minimum tool set
    @Override
    protected void addEssentialToolSet(boolean useSubMenu)
    {
        // The minimum tool set is added first, into the same target.
        addMinimumToolSet(useSubMenu);
        // Collapsed mode sends everything into the tools submenu; otherwise items go straight into
        // this popup.
        JComponent menu = useSubMenu ? submenu : this;
        addSeparatorTo(menu);
        addMenu(MenuTypes.SYNC_MENU, (MinimalMenuInterface)menu);
        addMenu(MenuTypes.ANNOTATIONS_MENU, (MinimalMenuInterface)menu, false);
        addSeparatorTo(menu);
        addItem(menu, autoLinkItem);
        addItem(menu, manualLinkItem);
    	addSeparatorTo(menu);
        // Assumes the frame is a ViewingFrame; any other frame type fails the cast.
        addItem(menu, ((ViewingFrame)mainframe).getPriorColourSession().getScrollSyncHandler().getMenuItem());
        addMenu(MenuTypes.MPR_MENU, (MinimalMenuInterface)menu);
        addItem(menu, seriesLayoutMenu);
        addItem(menu, imageLayoutMenu);
        addSeparatorTo(menu);
        addMenu(MenuTypes.TOOLS_MENU, (MinimalMenuInterface)menu);
        addItem(menu, resetImageItem);
    }
    
    @Override
    protected void addCompleteToolSet(boolean useSubMenu)
    {
        // Builds on the essential set, which already includes the minimum set.
        addEssentialToolSet(useSubMenu);
        JComponent menu = useSubMenu ? submenu : this;
        addSeparatorTo(menu);
        
        addItem(menu, textOverlayItem);

        addMenu(MenuTypes.DISPLAY_MENU, (MinimalMenuInterface)menu, false);

        // The linked handler's menu action is fetched from the stacking session each time the set
        // is built.
        addItem(menu, mainframe.getStackingSession().getLinkedHandler().getMenuAction());
        addSeparatorTo(menu);
        addItem(menu, invertItem);
        addItem(menu, flipHorizontalItem);
        addItem(menu, flipVerticalItem);
        addItem(menu, rotateLeftItem);
        addItem(menu, rotateRightItem);

        addSeparatorTo(menu);
        addItem(menu, headerInfoItem);
        addItem(menu, userPreferencesItem);
    }

    private void refreshMenu()
    {
        // Adds the builder's entries through the adaptor, then a separator that divides them from
        // the tool set.
        ViewingFrame parent = (ViewingFrame)mainframe;
        menuBuilder.populateMenu(parent, menuAdaptor);
        addSeparator();
    }

    private ViewingFrame getMainframe()
    {
        return (ViewingFrame)mainframe;
    }
    
    protected ScalableRadioButtonMenuItem autoLinkItem;
    protected ScalableRadioButtonMenuItem manualLinkItem;
    
    protected JComponent seriesLayoutMenu;
    protected JComponent imageLayoutMenu;

    protected ScalableMenuItem userPreferencesItem;
    
    /**
     * Obtained once in the constructor from the main frame's predicate supplier.
     */
    private final MenuContributor menuBuilder;
    private final MinimalMenuInterface menuAdaptor;
    /**
     * Both labels are localized once, when the class loads.
     */
    private static final String imageLayoutLabel = ViewerLocalization
            .getLocalizedString("ViewingPopupMenuControl.ImageLayout.Menu.Label");
    private static final String seriesLayoutLabel = ViewerLocalization
            .getLocalizedString("ViewingPopupMenuControl.SeriesLayout.Menu.Label");
}
