/*
 * Resets the controller's pieMenu field to null when the menu turns invisible, so the controller
 * stops holding a hidden menu; becoming visible needs no action.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.RadialMenu.PieMenu;
import GuiUtilities.Util.RadialMenu.PieMenuPopupListener;

class ImagePieMenuListener implements PieMenuPopupListener {

    final ImagePieMenuController controller;

    ImagePieMenuListener(final ImagePieMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void pieMenuBecomesVisible(final PieMenu pieMenu) {
    }

    @Override
    public void pieMenuBecomesInvisible(final PieMenu pieMenu) {
        controller.pieMenu = null;
    }
}
