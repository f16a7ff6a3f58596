/*
 * Action handler that writes the whole viewing area's dump to standard error, passing 0 as the
 * second argument.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class DumpViewingAreaHandler implements ActionHandler {
    final MainframeActions owner;

    DumpViewingAreaHandler(MainframeActions owner) {
        this.owner = owner;
    }

    public void handle(ActionEvent e) {
        owner.frame.getViewingArea().dump(System.err, 0);
    }
}
