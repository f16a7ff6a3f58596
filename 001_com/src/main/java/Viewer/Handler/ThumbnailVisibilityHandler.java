/*
 * Shows or hides a ViewingFrame's tool bar, status bar and thumbnail view together, following
 * whether its menu is showing after a menu refresh. Every command is handled the same way.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.thumbnails.ThumbnailFeature;

import java.awt.event.ActionEvent;

public class ThumbnailVisibilityHandler extends AbstractActionHandler {

    private final BaseViewerFrame frame;

    public ThumbnailVisibilityHandler(BaseViewerFrame frame) {
        this.frame = frame;
    }

    @Override
    public void executeAction(ActionEvent e) {
        toggleThumbnails();
    }

    private void toggleThumbnails() {
        // Only ViewingFrame has menus and thumbnails, so other frames are left unchanged.
        if (!(frame instanceof ViewingFrame)) {
            return;
        }

        ((ViewingFrame) frame).refreshMenus();

        // Read after refreshMenus so the state reflects the refreshed menus; each bar is toggled
        // only when it differs, so both end up matching newState.
        final boolean newState = ((ViewingFrame)frame).isMenuShowing();
        if (frame.isToolBarVisible() != newState) {
            frame.toggleToolBar();
        }
        if (frame.isStatusBarVisible() != newState) {
            frame.toggleStatusBar();
        }

        ThumbnailFeature.getThumbnailView((ViewingFrame) frame).setVisible(newState);
    }
}
