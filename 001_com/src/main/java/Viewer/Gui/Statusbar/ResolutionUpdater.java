/*
 * Rescales the status bar when the resolution manager reports a new scale: it reapplies font and
 * icon sizes through the view, then repaints the root panel.
 */
package Viewer.Gui.Statusbar;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class ResolutionUpdater implements ResolutionManagerComponentUpdater {
    final MainFrameStatusBarView view;

    ResolutionUpdater(MainFrameStatusBarView view) {
        this.view = view;
    }

    @Override
    public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
        view.applyScale(scaleFactor);
        view.rootPanel.repaint();
    }

    @Override
    public Object getUpdaterId() {
        // Every status bar view's updater reports this same class-based id.
        return MainFrameStatusBarView.class;
    }
}
