/*
 * Action handler that passes the frame's session to MemoryDiagnostics.dumpSession each time the
 * action fires.
 */
package MelvaVo;

import Viewer.Util.MemoryDiagnostics;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class PrintHandler implements ActionHandler {
    final MainframeActions owner;

    PrintHandler(MainframeActions owner) {
        this.owner = owner;
    }

    public void handle(ActionEvent e) {
        MemoryDiagnostics.dumpSession(owner.frame.getSession());
    }
}
