/*
 * Builds an image view's context menu through QuarterMagnificationHelper from a context created
 * for that view and the extender's session preferences, asking the helper on each call.
 */
package Viewer.Layout;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.PopupMenuProvider;

import javax.swing.JPopupMenu;

class LayoutPopupMenuProvider implements PopupMenuProvider {

    final LayoutSequenceFrameExtender extender;

    LayoutPopupMenuProvider(LayoutSequenceFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public JPopupMenu createPopupMenu(ImageView imageView) {
        return QuarterMagnificationHelper.createContextMenu(QuarterMagnificationHelper.createContext(imageView),
                                                           extender.getSession().getPreferences());
    }

}
