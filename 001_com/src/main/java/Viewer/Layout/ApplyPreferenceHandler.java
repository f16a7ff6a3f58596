/*
 * Action handler that applies the magnification stored in a preference node to a frame, then asks
 * the layout controller to apply its layout.
 */
package Viewer.Layout;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

final class ApplyPreferenceHandler implements ActionHandler {
    final BaseViewerFrame frame;
    final PreferenceNodeInterface preferenceNode;
    final ViewingAreaLayoutController onApplied;

    ApplyPreferenceHandler(BaseViewerFrame frame, PreferenceNodeInterface preferenceNode, ViewingAreaLayoutController onApplied) {
        this.frame = frame;
        this.preferenceNode = preferenceNode;
        this.onApplied = onApplied;
    }

    @Override
    public void handle(ActionEvent event) {
        // Runs before the controller's apply, so the controller acts on a frame whose
        // magnification is already updated.
        QuarterMagnificationHelper.applyMagnification(this.frame, this.preferenceNode);
        this.onApplied.apply();
    }
}
