/*
 * Action handler that writes the state of the viewing area's selected series view to standard
 * error, passing 0 as the second argument.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class DumpImageViewHandler implements ActionHandler {
    final MainframeActions owner;

    DumpImageViewHandler(MainframeActions owner) {
        this.owner = owner;
    }

    public void handle(ActionEvent e) {
        // Assumes a viewing area and a selected series view exist, since neither is checked for
        // null here.
        owner.frame.getViewingArea().getSelectedSeriesView().dumpState(System.err, 0);
    }
}
