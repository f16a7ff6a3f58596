/*
 * Supplies a popup menu built for a given image view.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

import javax.swing.JPopupMenu;

public interface PopupMenuProvider
{
    JPopupMenu createPopupMenu (ImageView imageView);
}
