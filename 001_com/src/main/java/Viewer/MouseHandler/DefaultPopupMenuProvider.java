/*
 * Popup provider that builds the default navigation menu, or returns null when the view does not
 * qualify for one.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

import javax.swing.JPopupMenu;

final class DefaultPopupMenuProvider implements PopupMenuProvider {

    @Override
    public JPopupMenu createPopupMenu(ImageView imageView) {
        return BaseMouseHandler.createDefaultPopupMenu(imageView);
    }

}
