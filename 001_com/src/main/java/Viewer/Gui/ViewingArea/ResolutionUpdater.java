/*
 * Resolution-manager hook for a CollapsiblePanel: any scale change recomputes its size and ignores
 * the component and factor passed in. The CollapsiblePanel class object is the updater id.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class ResolutionUpdater implements ResolutionManagerComponentUpdater {
    final CollapsiblePanel panel;

    ResolutionUpdater(CollapsiblePanel panel) {
        this.panel = panel;
    }

    public void updateComponent(JComponent c, ScaleFactor scaleFactor) {
        panel.updateSize();
    }

    public Object getUpdaterId() {
        return CollapsiblePanel.class;
    }
}
