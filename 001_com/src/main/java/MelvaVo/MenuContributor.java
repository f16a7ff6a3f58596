package MelvaVo;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JMenu;

/**
 * Interface for a menu contributor that builds its own menu.
 */
public interface MenuContributor
{
    /**
     * Builds and returns a complete menu for the given frame.
     */
    JMenu createMenu(ViewingFrame aMainFrame);

    /**
     * Adds menu items to the provided menu.
     *
     * @param aMainFrame The application main frame.
     * @param aTargetMenu The target menu.
     */
    void populateMenu(ViewingFrame aMainFrame, MinimalMenuInterface aTargetMenu);
}
