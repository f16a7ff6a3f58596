/*
 * Lets the MPR layout UI query and drive the owning extender: enablement checks go to canShowMpr,
 * and a chosen layout type and grid go to showMprLayout for that view.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprLayoutHandler;
import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;

class MprLayoutCallbackAdapter implements MprLayoutHandler {

    final AdvancedVisualizationFrameExtender owner;

    MprLayoutCallbackAdapter(AdvancedVisualizationFrameExtender extender) {
        owner = extender;
    }

    @Override
    public boolean isEnabledFor(ImageView view) {
        return owner.canShowMpr(view);
    }

    @Override
    public void onLayoutChosen(ImageView view, MprModeLayoutType type, Grid grid) {
        owner.showMprLayout(view, type, grid);
    }

}
