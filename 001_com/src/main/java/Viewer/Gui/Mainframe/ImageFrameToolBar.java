package Viewer.Gui.Mainframe;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ScalableMenuItem;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.ViewingArea.ViewportContextMenu;
import Viewer.Gui.ViewingArea.ViewportSubMenu;

/**
 * Specialization of the ViewportContextMenu used as the toolbar of an image frame. The configuration decides which
 * tools are displayed under which toolset.
 */
public class ImageFrameToolBar extends ViewportContextMenu {
    public ImageFrameToolBar(BaseImageFrame parent, String toolSetName) {
        super(parent, toolSetName);
    }

    @Override
    public void prepareItems() {
        // Toolset name and submenu mode are read again on each preparation, so configuration
        // changes apply at the next rebuild.
        toolSetName = mainframe.getPreferences().getPopupMenuMode();
        useSubmenu = mainframe.getPreferences().isCollapsed();
        submenu = new ViewportSubMenu(toolSetName, true);
        submenu.setIcon(ViewerIconLoader.loadIcon("toolbar-16.png")); //$NON-NLS-1$

        // Clears previous items so repeated preparation does not duplicate entries.
        removeAll();

        // Add any static items
        addExtraItems();

        // Now build it depending on what set has been selected
        populateMenu();
    }

    /**
     * Override to add extra menu items
     */
    protected void addExtraItems() {
        // Do nothing by default
    }

    /**
     * Override to add extra items
     */
    @Override
    protected void createMenuItems() {
        super.createMenuItems();
        // Drag-and-swap action item, created together with the inherited items.
        extraItem = new ScalableMenuItem(mainframe.getOrCreateAction("DRAG-AND-SWAP"));
    }

    /**
     * Populate the essential toolset.
     */
    @Override
    protected void addEssentialToolSet(boolean useSubmenu) {
        addMinimumToolSet(useSubmenu);

        // The same items go into the submenu or straight into this menu, depending on the flag.
        if (useSubmenu) {
            submenu.addSeparator();
            addMenu(MenuTypes.ESSENTIAL_PRIMARY_MENU, submenu);
            addMenu(MenuTypes.ESSENTIAL_SECONDARY_MENU, submenu);
            submenu.add(resetImageItem);
        } else {
            addSeparator();
            addMenu(MenuTypes.ESSENTIAL_PRIMARY_MENU, this);
            addMenu(MenuTypes.ESSENTIAL_SECONDARY_MENU, this);
            add(resetImageItem);
        }
    }

    /**
     * Populate the complete toolset, which extends the essential one.
     */
    @Override
    protected void addCompleteToolSet(boolean useSubmenu) {
        // The complete set always begins with the essential set, which itself begins with the
        // minimum set.
        addEssentialToolSet(useSubmenu);

        if (useSubmenu) {
            submenu.addSeparator();
            submenu.add(textOverlayItem);
            addMenu(MenuTypes.COMPLETE_MENU, submenu);
            submenu.add(invertItem);
            submenu.addSeparator();
            submenu.add(flipHorizontalItem);
            submenu.add(flipVerticalItem);
            submenu.add(rotateLeftItem);
            submenu.add(rotateRightItem);
            submenu.addSeparator();
            submenu.add(headerInfoItem);
        } else {
            addSeparator();
            add(textOverlayItem);
            addMenu(MenuTypes.COMPLETE_MENU, this);
            // Only the flat layout puts a separator before invert.
            addSeparator();
            add(invertItem);
            add(flipHorizontalItem);
            add(flipVerticalItem);
            add(rotateLeftItem);
            add(rotateRightItem);
            addSeparator();
            add(headerInfoItem);
        }
    }
}
